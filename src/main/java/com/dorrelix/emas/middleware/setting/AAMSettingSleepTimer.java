package com.dorrelix.emas.middleware.setting;

import com.dorrelix.emas.middleware.AAMMain;
import com.dorrelix.emas.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class AAMSettingSleepTimer extends AAMSetting {

	boolean mTimerRunning;
	
	int mRemainingMinutes;
	
	public AAMSettingSleepTimer(short aHandle, AAMMain aMain) {
		super(aHandle, aMain, (short) 788);	
	}
	
	/**
	 * Starts the Sleep-Timer.
	 * @param aMinTilChange
	 */
	public void startSleepTimer(int aMinTilChange) {
		// Neither mTimerRunning nor mRemainingMinutes changes here; both follow the next reply.
		mMain.getTunnelMain().sendCommandWithU16(getHandle(), 1562, aMinTilChange);
	}

	/**
	 * Returns whether the sleep-timer is running on the device.
	 * @return true if the sleep-timer is running on the device, false else.
	 */
	public boolean isTimerRunning() {
		return mTimerRunning;
	}

	/** Get the remaining minutes for the sleep-timer expires. 
	* @return remaining minutes for the sleep-timer expires. */
	public int getRemainingMinutes() {
		return mRemainingMinutes;
	}
	
	@Override
	public void refreshSettingData() {
		super.refreshSettingData();
		mMain.getTunnelMain().sendCommandWithoutParams(getHandle(), 1561);	
	}

	@Override
	public void settingDataArrived(int aCommand, byte[] aParams) {
		ByteArrayInputStream instream = new ByteArrayInputStream(aParams);
		DataInputStream dataStream = new DataInputStream(instream);
		try {
			// The reply is a flag byte, then a big-endian 16-bit count. If only the flag arrives,
			// mTimerRunning is already updated while mDataComplete stays false.
			mTimerRunning = dataStream.readBoolean();
			// Masking keeps the minutes in 0 to 65535, so a raw 0xFFFF reads as 65535 rather than
			// -1.
			mRemainingMinutes = dataStream.readShort() & 0xffff;
			mDataComplete = true;
		} catch (IOException e) {
			Log.e("AAMSettingSleepTimer", "settingDataArrived exception");
		}
	}
	
}
