package com.dorrelix.emas.middleware.setting;

import android.content.Intent;

import com.dorrelix.emas.middleware.AAMMain;
import com.dorrelix.emas.tunneling.core.AATUtil;
import com.dorrelix.emas.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * The class for update setting
 */
public class AAMSettingUpdate extends AAMSetting {

	/** the update sources. */
	int[] mUpdateSources;
	
	/** the update state (if > 0 an update is running)*/
	int mUpdateState;
	
	/** the selected update source */
	int mSelectedUpdateSource;
	
	/** the percentage total for update process */
	int mPercentageDoneTotal;
	
	/** the update process additional state (enum) or percentage of step x */
	int mDetail;
	
	/** the invalid source identifier */
	public final static int ERROR_INVALID_SOURCE = 0x47;
	
	/** the no file identifier */
	public final static int ERROR_NO_FILE = 0x48;
			
	
	/**
	 * Constructor
	 * @param aHandle the handle
	 * @param aMain the main class
	 */
	public AAMSettingUpdate(short aHandle, AAMMain aMain) {
		super(aHandle, aMain, (short) 771);	
	}
	
	/**
	 * Starts a update with given update source
	 * @param aUpdateSource the update source
	 */
	public void startUpdate(int aUpdateSource) {
		// The source id is narrowed to one byte by the U8 call.
		mMain.getTunnelMain().sendCommandWithU8(getHandle(), 1545, (short)aUpdateSource);
	}
	
	/**
	 * Sends the update info command
	 * @param aSourceId the source id
	 */
	public void getUpdateInfo(int aSourceId) {
		// The answer arrives as command 1544 in settingDataArrived, or as an error code in
		// settingError.
		mMain.getTunnelMain().sendCommandWithU8(getHandle(), 1544, (short)aSourceId);
	}
		
	/**
	 * Notifies that update info has arrived
	 * @param aSource the source for this info
	 * @param aInfo the update info 
	 */
	public void notifyUpdateSourceInfo(int aSource, AAMSettingUpdateInfo aInfo) {
		// Success and error are both sent under the name UpdateSourceInfo. Receivers tell them
		// apart by which extra is present.
		Intent userData = new Intent();
		userData.putExtra("AAMUpdateSourceId", aSource);
		userData.putExtra("AAMUpdateSourceInfo", aInfo.getBundle());
		mMain.getNotification().send("UpdateSourceInfo", userData);
	}
	
	/**
	 * Notifies that update source info is not available 
	 * @param aErrorCode the error code reported by the device
	 */
	public void notifyUpdateSourceInfoError(int aErrorCode) {
		Intent userData = new Intent();
		userData.putExtra("AAMUpdateSourceInfoError", aErrorCode);
		mMain.getNotification().send("UpdateSourceInfo", userData);
	}
	
	/**
	 * Notifies the update state
	 */
	public void notifyUpdateState() {
		Intent userData = new Intent();
		userData.putExtra("AAMUpdateState", mUpdateState);
		mMain.getNotification().send("UpdateState", userData);
	}
	
	/**
	 * Gets the update sources
	 * @return the update sources, null if data is not yet available
	 */
	public int[] getUpdateSources() {
		return mUpdateSources;
	}
	
	/**
	 * Gets the update state (if > 0 an update is running)
	 * @return the update status
	 */
	public int getUpdateState() {
		return mUpdateState;
	}
	
	/**
	 * Gets the selected update source
	 * @return the update source
	 */
	public int getSelectedUpdateSource() {
		return mSelectedUpdateSource;
	}
	
	/**
	 * Gets the percentage total for update process
	 * @return the percentage total for update process
	 */
	public int getPercentageDoneTotal() {
		return mPercentageDoneTotal;
	}
	
	/**
	 * Gets the update process additional state (enum) or percentage of step x
	 * @return the detailed update process value
	 */
	public int getDetail() {
		return mDetail;
	}
	
	/** {@inheritDoc} **/
    @Override
	public void refreshSettingData() {
		super.refreshSettingData();
		mMain.getTunnelMain().sendCommandWithoutParams(getHandle(), 1543);	
	}
	
	/** {@inheritDoc} **/
	@Override
	public void settingDataArrived(int aCommand, byte[] aParams) {
		ByteArrayInputStream instream = new ByteArrayInputStream(aParams);
		DataInputStream dataStream = new DataInputStream(instream);
		// Replies are routed by command code, and any other code is ignored. Only the source list
		// sets mDataComplete; info and state replies never do.
		switch(aCommand) {
		case 1544:
			try {
				handleUpdateInfoData(dataStream);
			} catch (IOException e) {
				Log.e("AAMSettingAutoStandby", "settingDataArrived exception");
			}
			break;
		case 1546:
			try {
				handleUpdateStateData(dataStream);
			} catch (IOException e) {
				Log.e("AAMSettingAutoStandby", "settingDataArrived exception");
			}
			break;
		case 1543:
			try {
				handleUpdateSourcesData(dataStream);
			} catch (IOException e) {
				Log.e("AAMSettingAutoStandby", "settingDataArrived exception");
			}
			break;
		}
	}
	
	/**
	 * Handles update source data
	 * @param aDataStream the stream with source data
	 * @throws IOException io error occured
	 */
	private void handleUpdateSourcesData(DataInputStream aDataStream) throws IOException {
		// Layout is one unsigned count byte, then that many unsigned source bytes. For example, 02
		// 01 03 gives {1, 3}, and a count of 0 gives an empty array, not null.
		int state = 0;
		int count = aDataStream.readByte() & 0xff;
		// The array is replaced before the loop. A short reply leaves it partly zero-filled, with
		// mDataComplete unchanged.
		mUpdateSources = new int[count];
		for (int i=0; i<count; i++) {
			state = aDataStream.readByte() & 0xff;
			mUpdateSources[i] = state;
		}
		mDataComplete = true;
	}
	
	/**
	 * Handles update info data
	 * @param aDataStream the stream with details data
	 * @throws IOException io error occured
	 */
	private void handleUpdateInfoData(DataInputStream aDataStream) throws IOException {
		// Layout is a source byte, major, minor and year as signed 16-bit values, month and day as
		// signed bytes, then a string. Nothing is stored in fields. The result only goes out as a
		// notification, and a short reply sends none.
		AAMSettingUpdateInfo info = new AAMSettingUpdateInfo();
		int sourceId = aDataStream.readByte() & 0xff;
		info.setVersionMajor(aDataStream.readShort());
		info.setVersionMinor(aDataStream.readShort());
		info.setYear(aDataStream.readShort());
		info.setMonth(aDataStream.readByte());
		info.setDay(aDataStream.readByte());
		info.setSuffix(AATUtil.readString(aDataStream));
		notifyUpdateSourceInfo(sourceId, info);
	}
	
	/**
	 * Handles update state data
	 * @param aDataStream the stream with state data
	 * @throws IOException io error occured
	 */
	private void handleUpdateStateData(DataInputStream aDataStream) throws IOException {
		// Values are read as signed bytes, so 0xFF becomes -1. Each field is assigned as it is
		// read, so a short reply leaves earlier fields updated and sends no notification.
		mSelectedUpdateSource = aDataStream.readByte();
		mUpdateState = aDataStream.readByte();
		mPercentageDoneTotal = aDataStream.readByte();
		mDetail = aDataStream.readShort();
		// The notification carries only mUpdateState. Source, percentage and detail are available
		// through the getters.
		notifyUpdateState();
	}
	
	/** {@inheritDoc} **/
	@Override
	public void settingError(int aCommand, short aError) {
		// Only these two codes become UpdateSourceInfo error notifications, whichever command
		// failed. All other codes go to the base handling.
		switch (aError) {
		case ERROR_INVALID_SOURCE:
			notifyUpdateSourceInfoError(ERROR_INVALID_SOURCE);
			break;
		case ERROR_NO_FILE:
			notifyUpdateSourceInfoError(ERROR_NO_FILE);
			break;
		default:
			super.settingError(aCommand, aError);
		}
	}	
	
}
