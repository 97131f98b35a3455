/*
 * Starts a short-time alarm on the middleware's current short-time alarm setting.
 * reinitCurrentSetting re-reads that setting when it changes.
 */
package com.dorrelix.emasui.controller.settings;

import com.dorrelix.emas.middleware.setting.AAMSettingShortTimeAlarmClock;
import com.dorrelix.emasui.view.settings.BaseSettingsScreen;
import com.dorrelix.emasui.view.settings.ShortTimeAlarmClockScreen;

public class ShortTimeAlarmClockController extends BaseSettingsController {
	
	ShortTimeAlarmClockScreen mView;
	AAMSettingShortTimeAlarmClock mSetting;

	public ShortTimeAlarmClockController(ShortTimeAlarmClockScreen aView) {
		mView = aView;
		mSetting = (AAMSettingShortTimeAlarmClock) mMiddleware.getSettings().getCurrentSetting();
	}

	@Override
	BaseSettingsScreen getView() {
		return mView;
	}

	@Override
	protected void reinitCurrentSetting() {
		mSetting = (AAMSettingShortTimeAlarmClock) mMiddleware.getSettings().getCurrentSetting();
	}

	public void startShortTimeAlarm(int aHours, int aMinutes) {
		// Passes the total in minutes, so 1 hour 30 minutes gives 90. No range check is made here,
		// so minutes above 59 are simply added on.
		mSetting.startShortTimeAlarm(aHours * 60 + aMinutes);
	}
	
}
