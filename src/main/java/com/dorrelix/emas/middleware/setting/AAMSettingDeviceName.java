/*
 * Reads the device name with 1035 and decodes the whole reply payload as the name. setDeviceName
 * sends 1036 with the new name, then schedules a re-read 200 ms later on a Timer thread, so a
 * later reply replaces the cached name.
 */
package com.dorrelix.emas.middleware.setting;

import com.dorrelix.emas.middleware.AAMMain;

import java.util.Timer;
import java.util.TimerTask;

public class AAMSettingDeviceName extends AAMSetting {
	
	String mDeviceName;

	public AAMSettingDeviceName(short aHandle, AAMMain aMain) {
		super(aHandle, aMain, (short) 517);
	}

	public String getDeviceName() {
		return mDeviceName;
	}

	public void setDeviceName(String aDeviceName) {
		mMain.getTunnelMain().sendCommandWithString(getHandle(),
				1036, aDeviceName);
		
		// Re-read the name shortly after setting it
		final Timer timer = new Timer();
		// run executes on the Timer's own thread, not the caller's thread. cancel ends that thread
		// after this one-shot task.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				timer.cancel();
				refreshSettingData();
			}
		}, 200);
	}

	@Override
	public void refreshSettingData() {
		super.refreshSettingData();

		mMain.getTunnelMain().sendCommandWithoutParams(getHandle(),
				1035);
	}

	@Override
	public void settingDataArrived(int aCommand, byte[] aParams) {
		// aCommand is not checked. new String(byte[]) uses the platform default charset, and an
		// empty payload yields an empty name.
		mDeviceName = new String(aParams);
		mDataComplete = true;
	}
}
