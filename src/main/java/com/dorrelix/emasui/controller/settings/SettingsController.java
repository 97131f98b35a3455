/*
 * Enables or disables the device settings part of the settings screen according to the
 * middleware's current state. The check runs once on start and again on each "StateChanged"
 * notification between start and stop. Two further methods send requests through the tunnel, one
 * without parameters and one with a single byte.
 */
package com.dorrelix.emasui.controller.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrelix.emas.util.Log;
import com.dorrelix.emasui.controller.BaseController;
import com.dorrelix.emasui.view.settings.SettingsScreen;

public class SettingsController extends BaseController {
	
	SettingsScreen mView;
	StateChangeReceiver mStateChangeReceiver = new StateChangeReceiver(); 
	
	public SettingsController(SettingsScreen aView) {
		mView = aView;
	}
	
	@Override
	public void start() {
		super.start();
		mMiddleware.getNotification().receive(mStateChangeReceiver, "StateChanged");
		// Applies the current state right away instead of waiting for the next notification.
		updateDeviceSettings();
	}
	
	@Override
	public void stop() {
		super.stop();
		mMiddleware.getNotification().cancelReceive(mStateChangeReceiver);		
	}
	
	private void updateDeviceSettings() {
		
		int state = mMiddleware.getCurrentState();
		// device settings are unavailable in states 0, 1 and 254
		boolean enabled = state != 0 && state != 1 &&
							state != 254;
		mView.setDeviceSettingsEnabled(enabled);
	}
	
	public void getAirableMaxStreamBitrate() {
		mMiddleware.getTunnelMain().sendCommandWithoutParams((short)-1, 0x001C);

	}
	
	public void getDeviceInfoSetting() {
        // Sends the same command and argument as OnlineServicesSettingsController.getAirableInfo.
        mMiddleware.getTunnelMain().sendCommandWithU8((short)-1, 0x0401, (short)0x01);
	}
	
	
	private class StateChangeReceiver extends BroadcastReceiver {		
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("SettingsController", "STATE_CHANGED");		
			updateDeviceSettings();
		}
	}


}
