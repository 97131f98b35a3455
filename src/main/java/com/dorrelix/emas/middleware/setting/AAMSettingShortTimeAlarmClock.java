package com.dorrelix.emas.middleware.setting;

import com.dorrelix.emas.middleware.AAMMain;
import com.dorrelix.emas.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Starts a short-time alarm on the device and mirrors only whether it is running. The running flag
 * comes from the device reply, never from starting the alarm.
 */
public class AAMSettingShortTimeAlarmClock extends AAMSetting {

	boolean mTimerRunning;
	
	public AAMSettingShortTimeAlarmClock(short aHandle, AAMMain aMain) {
		super(aHandle, aMain, (short) 787);	
	}
	
	/**
	 * Starts the short-time alarm.
	 * @param aMinutes the alarm duration in minutes
	 */
	public void startShortTimeAlarm(int aMinutes) {
	    Log.d("AAMSettingShortTimeAlarmClock", "startShortTimeAlarm "+aMinutes);
	    // The minutes go out as a U16 parameter. mTimerRunning is not changed here; it changes
	    // only when a later reply is parsed.
	    mMain.getTunnelMain().sendCommandWithU16(getHandle(), 1560, aMinutes);
	}

	/**
	 * Returns whether the short-time alarm is running on the device.
	 * @return true if the short-time alarm is running on the device, false else.
	 */
	public boolean isTimerRunning() {
		return mTimerRunning;
	}

	@Override
	public void refreshSettingData() {
		super.refreshSettingData();
		mMain.getTunnelMain().sendCommandWithoutParams(getHandle(), 1568);	
	}

	@Override
	public void settingDataArrived(int aCommand, byte[] aParams) {
		ByteArrayInputStream instream = new ByteArrayInputStream(aParams);
		DataInputStream dataStream = new DataInputStream(instream);
		try {
			// An empty reply throws EOFException, which leaves both mTimerRunning and
			// mDataComplete unchanged.
			mTimerRunning = dataStream.readBoolean();
			mDataComplete = true;
		} catch (IOException e) {
			Log.e("AAMSettingSleepTimer", "settingDataArrived exception");
		}
	}
	
}
