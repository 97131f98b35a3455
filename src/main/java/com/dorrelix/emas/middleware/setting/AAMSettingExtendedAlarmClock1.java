/*
 * Extends the basic alarm clock with alarm sources, volume, active weekdays and an alarm test.
 * After the base refresh, 1551 starts a reply chain. The source list reply sends 1552. The active
 * source reply sends 1554 and 1558. The weekdays reply marks the data complete. Replies 1556 and
 * 1557 set the test flag, and 1547 and 1549 go to the base handler with the completion state
 * preserved.
 */
package com.dorrelix.emas.middleware.setting;

import com.dorrelix.emas.middleware.AAMMain;
import com.dorrelix.emas.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AAMSettingExtendedAlarmClock1 extends AAMSettingBasicAlarmClock {
	/**
	 * The same list instance is cleared and refilled on each 1551 reply, and getAlarmSourceList
	 * returns that instance.
	 */
	List<AAMSettingAlarmSource> mAlarmSourceList = new ArrayList<AAMSettingAlarmSource>();
	AAMSettingAlarmSource mActiveAlarmSource;
	int mVolume;
	int mVolumeMin;
	int mVolumeMax;
	
	AAMSettingActiveWeekdays mActiveWeekdays;
	
	boolean mAlarmTestRunning;
	
	public AAMSettingExtendedAlarmClock1(short aHandle, AAMMain aMain) {
		super(aHandle, aMain);
		// Overwrites the capability id only after super(...) returns.
		mCapabilityId = 786;
	}
	
	public List<AAMSettingAlarmSource> getAlarmSourceList() {
		return mAlarmSourceList;
	}

	public AAMSettingAlarmSource getActiveAlarmSource() {
		return mActiveAlarmSource;
	}

	public int getVolume() {
		return mVolume;
	}
	
	public int getVolumeMin() {
		return mVolumeMin;
	}

	public int getVolumeMax() {
		return mVolumeMax;
	}

	public AAMSettingActiveWeekdays getActiveWeekdays() {
		return mActiveWeekdays;
	}

	public boolean isAlarmTestRunning() {
		return mAlarmTestRunning;
	}

	public void setActiveAlarmSource(AAMSettingAlarmSource aActiveAlarmSource) {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        DataOutputStream dataStream = new DataOutputStream(outStream);       
        try
        {
            // The handle and suffix are each written as 2 big-endian bytes. The int suffix keeps
            // its low 16 bits, which matches the unsigned read in the handlers.
            dataStream.writeShort(aActiveAlarmSource.getHandle());
            dataStream.writeShort(aActiveAlarmSource.getSuffix());  
            mMain.getTunnelMain().sendSettingsCommand(getHandle(),
    				1553, outStream.toByteArray());
            
        } 
        catch (IOException e) 
        {
            Log.e("AAMSettingExtendedAlarmClock1", "setActiveAlarmSource exception");
        }	
	}

	public void setVolume(int aVolume) {
		mMain.getTunnelMain().sendCommandWithU16(getHandle(),
				1555, aVolume);
	}	

	public void setActiveWeekdays(AAMSettingActiveWeekdays aActiveWeekdays) {
		Log.d("AAMSettingExtendedAlarmClock1", "setActiveWeekdays " + aActiveWeekdays.getBitfield());
		mMain.getTunnelMain().sendCommandWithU8(getHandle(),
				1559, (short) aActiveWeekdays.getBitfield());	
	}	

	/**
	 * mAlarmTestRunning changes only when the device answers with 1556, not when this is called.
	 */
	public void startAlarmTest() {
		mMain.getTunnelMain().sendCommandWithoutParams(getHandle(),
				1556);	
	}	

	public void stopAlarmTest() {
		mMain.getTunnelMain().sendCommandWithoutParams(getHandle(),
				1557);	
	}	
	
	@Override
	public void refreshSettingData() {
		super.refreshSettingData();
		
		mMain.getTunnelMain().sendCommandWithoutParams(getHandle(),
				1551);
	}
	
	@Override
	public void settingDataArrived(int aCommand, byte[] aParams) {
		// dataStream stays null when aParams is null. The 1556 and 1557 branches never read it.
		DataInputStream dataStream = null;
		if (aParams != null) {
			ByteArrayInputStream inStream = new ByteArrayInputStream(aParams);
			dataStream = new DataInputStream(inStream);
		}
		
		switch (aCommand) {
		case 1551:
			try {
				handleAlarmSourcesData(dataStream);
			} catch (IOException e) {
				Log.e("AAMSettingExtendedAlarmClock1", "settingDataArrived exception");
			}
			break;
		case 1552:
			try {
				handleActiveAlarmSourceData(dataStream);
			} catch (IOException e) {
				Log.e("AAMSettingExtendedAlarmClock1", "settingDataArrived exception");
			}
			break;
		case 1554:
			try {
				handleAlarmVolumeData(dataStream);
			} catch (IOException e) {
				Log.e("AAMSettingExtendedAlarmClock1", "settingDataArrived exception");
			}
			break;
		case 1558:
			try {
				handleActiveDaysData(dataStream);
			} catch (IOException e) {
				Log.e("AAMSettingExtendedAlarmClock1", "settingDataArrived exception");
			}
			break;
			
		case 1556:
			try {
				mAlarmTestRunning = true;
			} catch (Exception e) {
				Log.e("AAMSettingExtendedAlarmClock1", "settingDataArrived exception");
			}
			break;
			
		case 1557:
			try {
				mAlarmTestRunning = false;
			} catch (Exception e) {
				Log.e("AAMSettingExtendedAlarmClock1", "settingDataArrived exception");
			}
			break;


		case 1547:
		case 1549:
			// The base class must not change the completion state here
			boolean dataComplete = mDataComplete;
			// For example, if the chain has not yet reached 1558, mDataComplete is false before
			// this call and is restored to false afterwards, whatever the base handler set.
			super.settingDataArrived(aCommand, aParams);
			mDataComplete = dataComplete;
			break;	
		}
	}
	
	private void handleAlarmSourcesData(DataInputStream aDataStream) throws IOException {
		// Clearing comes first, so a truncated payload leaves a partial list, and the exception
		// skips the 1552 request, stopping the chain.
		mAlarmSourceList.clear();
		// The mask makes the count unsigned, so 0xFFFF gives 65535. A count of 0 leaves an empty
		// list and still sends 1552.
		int count = aDataStream.readShort() & 0xffff;
		for (int i = 0; i < count; i++) {
			short handle = aDataStream.readShort();
			// The handle stays a signed short, while the suffix is widened to 0 to 65535.
			int suffix = aDataStream.readShort() & 0xffff;
			mAlarmSourceList.add(new AAMSettingAlarmSource(handle, suffix));
		}
		mMain.getTunnelMain().sendCommandWithoutParams(getHandle(),
				1552);
	}

	private void handleActiveAlarmSourceData(DataInputStream aDataStream) throws IOException {
		short handle = aDataStream.readShort();
		int suffix = aDataStream.readShort() & 0xffff;
		mActiveAlarmSource = new AAMSettingAlarmSource(handle, suffix);
		// Both follow-ups go out only after the active source is stored: 1554 first, then 1558.
		mMain.getTunnelMain().sendCommandWithoutParams(getHandle(),
				1554);
		mMain.getTunnelMain().sendCommandWithoutParams(getHandle(),
				1558);
	}
	
	private void handleAlarmVolumeData(DataInputStream aDataStream) throws IOException {
		// Three unsigned shorts, each 0 to 65535. This reply does not affect completion, which
		// depends only on 1558.
		mVolume = aDataStream.readShort() & 0xffff;
		mVolumeMin = aDataStream.readShort() & 0xffff;
		mVolumeMax = aDataStream.readShort() & 0xffff;
	} 
	
	private void handleActiveDaysData(DataInputStream aDataStream) throws IOException {
		// readByte is signed, so a bitfield byte of 0x80 is passed as -128. Completion is set here
		// because 1558 is the last request in the chain.
		mActiveWeekdays = new AAMSettingActiveWeekdays(aDataStream.readByte());
		mDataComplete = true;
	}	
}
