/*
 * Collects version and date strings for device components numbered 1 to 10. refreshSettingData
 * queues components 1, 3, 4 and 5 and sends a 1025 request for each. Replies to 1025 and 1026
 * begin with a component byte followed by a string, and the string is stored in the field for that
 * component. Each reply or error removes the head of the queue, and the data becomes complete once
 * the queue is empty. A version for component 1 also sends a local broadcast.
 */
package com.dorrelix.emas.middleware.setting;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dorrelix.emas.middleware.AAMMain;
import com.dorrelix.emas.tunneling.core.AATUtil;
import com.dorrelix.emas.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AAMSettingDeviceInformation extends AAMSetting {
	String mVersionMain;
	String mDateMain;
	String mVersionHostBoard;
	String mDateHostBoard;
	String mVersionSeDMPImage;
	String mDateSeDMPImage;
	String mVersionSeDMPBSL;
	String mDateSeDMPBSL;
	String mVersionSeDMPCNE;
	String mDateSeDMPCNE;
	String mVersionRFModule;
	String mDateRFModule;
	String mVersionAudioBoard;
	String mDateAudioBoard;
	String mVersionDABBoard;
	String mDateDABBoard;
	String mVersionFMBoard;
	String mDateFMBoard;
	String mVersionCD;
	String mDateCD;
	
	/**
	 * Counts outstanding replies rather than matching them: completeCurrentComponent always
	 * removes index 0, whichever component answered. With four requests, completion comes after
	 * the fourth reply or error.
	 */
	List<Short> mWaitingComponentArray = new ArrayList<Short>();
	
	public AAMSettingDeviceInformation(short aHandle, AAMMain aMain) {
		super(aHandle, aMain, (short) 513);
	}
	
	public String getVersionMain() {
		return mVersionMain;
	}

	public String getDateMain() {
		return mDateMain;
	}

	public String getVersionHostBoard() {
		return mVersionHostBoard;
	}

	public String getDateHostBoard() {
		return mDateHostBoard;
	}

	public String getVersionSeDMPImage() {
		return mVersionSeDMPImage;
	}

	public String getDateSeDMPImage() {
		return mDateSeDMPImage;
	}

	public String getVersionSeDMPBSL() {
		return mVersionSeDMPBSL;
	}

	public String getDateSeDMPBSL() {
		return mDateSeDMPBSL;
	}

	public String getVersionSeDMPCNE() {
		return mVersionSeDMPCNE;
	}

	public String getDateSeDMPCNE() {
		return mDateSeDMPCNE;
	}

	public String getVersionRFModule() {
		return mVersionRFModule;
	}

	public String getDateRFModule() {
		return mDateRFModule;
	}

	public String getVersionAudioBoard() {
		return mVersionAudioBoard;
	}

	public String getDateAudioBoard() {
		return mDateAudioBoard;
	}

	public String getVersionDABBoard() {
		return mVersionDABBoard;
	}

	public String getDateDABBoard() {
		return mDateDABBoard;
	}

	public String getVersionFMBoard() {
		return mVersionFMBoard;
	}

	public String getDateFMBoard() {
		return mDateFMBoard;
	}

	public String getVersionCD() {
		return mVersionCD;
	}

	public String getDateCD() {
		return mDateCD;
	}

	@Override
	public void refreshSettingData() {
		// Once the data is complete, later refreshes do nothing, and the base refresh is not
		// called either.
		if (mDataComplete == false) {
			super.refreshSettingData();
			
			// Clearing first makes a repeated refresh before completion restart the count at four
			// instead of adding to it.
			mWaitingComponentArray.clear();
			mWaitingComponentArray.add((short) 1);
			mWaitingComponentArray.add((short) 3);
			mWaitingComponentArray.add((short) 4);
			mWaitingComponentArray.add((short) 5);
			
			// All four requests go out back to back, without waiting for replies.
			for (Short component: mWaitingComponentArray) {				
				mMain.getTunnelMain().sendCommandWithU8(getHandle(), 1025,
						component);			
				Log.d("Test Device information", "Send version with handle 0x" + Integer.toHexString(getHandle()) 
							+ "and component " + Integer.toHexString(component));
			}
			Log.d("Test Device information", "All sent");
		}
	}
		
	@Override
	public void settingDataArrived(int aCommand, byte[] aParams) {
		ByteArrayInputStream inStream = new ByteArrayInputStream(aParams);
		DataInputStream dataStream = new DataInputStream(inStream);
		
		try {
			// The component byte is read as unsigned (0 to 255) before the command switch. For any
			// other command this byte is consumed, nothing is stored, and the queue does not
			// advance.
			short component = (short) (dataStream.readByte() & 0xff);			
			Log.d("AAMSettingDeviceInformation", "component " + component);
			switch (aCommand) {
			case 1025:
				handleVersionDataArrived(component, dataStream);
				break;
			case 1026:
				handleDateDataArrived(component, dataStream);
				break;
			}
		} catch (IOException e) {
			Log.e("AAMSettingDeviceInformation", "settingDataArrived exception");
		}
	}

	private void handleVersionDataArrived(short aComponent, DataInputStream aDataStream) throws IOException {		
		String version = AATUtil.readString(aDataStream);
		Log.d("AAMSettingDeviceInformation", "version " + version);
        // A number outside 1 to 10 stores nothing but still advances the queue below.
        switch (aComponent) {
        case 1:
        	mVersionMain = version;
            break;
        case 2:
        	mVersionHostBoard = version;
            break;
        case 3:
        	mVersionSeDMPImage = version;
            break;
        case 4:
        	mVersionSeDMPBSL = version;
            break;
        case 5:
        	mVersionSeDMPCNE = version;
        	break;
        case 6:
        	mVersionRFModule = version;
        	break;
        case 7:
        	mVersionAudioBoard = version;
        	break;
        case 8:
        	mVersionDABBoard = version;
        	break;
        case 9:
        	mVersionFMBoard = version;
        	break;
        case 10:
        	mVersionCD = version;
        	break;        
        }
              
        
		// The broadcast goes out after the field is stored, so a receiver calling getVersionMain
		// sees the new value. LocalBroadcastManager delivers it only within this process.
		if (aComponent == 1) {			
			Intent userData = new Intent();
			userData.setAction("VersionInfoReceivedNotification");
			LocalBroadcastManager.getInstance(mMain.getContext()).sendBroadcast(userData);
		}
		completeCurrentComponent();
	}

	/**
	 * refreshSettingData requests only 1025, so the date fields stay null until a 1026 reply
	 * arrives.
	 */
	private void handleDateDataArrived(short aComponent, DataInputStream aDataStream) throws IOException {		
		String date = AATUtil.readString(aDataStream);
		Log.d("AAMSettingDeviceInformation", "date " + date);
        switch (aComponent) {
        case 1:
        	mDateMain = date;
            break;
        case 2:
        	mDateHostBoard = date;
            break;
        case 3:
        	mDateSeDMPImage = date;
            break;
        case 4:
        	mDateSeDMPBSL = date;
            break;
        case 5:
        	mDateSeDMPCNE = date;
        	break;
        case 6:
        	mDateRFModule = date;
        	break;
        case 7:
        	mDateAudioBoard = date;
        	break;
        case 8:
        	mDateDABBoard = date;
        	break;
        case 9:
        	mDateFMBoard = date;
        	break;
        case 10:
        	mDateCD = date;
        	break;        
        }
        // Date replies also remove a queue entry, so they count towards the four expected replies.
        completeCurrentComponent();
	}

	@Override
	public void settingError(int aCommand, short aErrorCode) {
		completeCurrentComponent();
	}

	// Drops the oldest pending component; data is complete once none remain
	private void completeCurrentComponent() {
		// The guard means replies beyond the queue length leave mDataComplete as it is.
		if (mWaitingComponentArray.size() > 0) {
			mWaitingComponentArray.remove(0);
			mDataComplete = mWaitingComponentArray.size() == 0;
		}
	}
}
