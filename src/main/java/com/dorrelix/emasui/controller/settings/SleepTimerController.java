/*
 * Shows and drives a sleep timer setting. updateScreen shows the remaining minutes while the timer
 * runs, or an off state otherwise, and startSleepTimer hands a new duration to the setting. While
 * the timer runs, each update arms a one-shot one-second timer that asks the setting to refresh
 * its data.
 */
package com.dorrelix.emasui.controller.settings;

import com.dorrelix.emas.middleware.setting.AAMSettingSleepTimer;
import com.dorrelix.emasui.view.settings.BaseSettingsScreen;
import com.dorrelix.emasui.view.settings.SleepTimerScreen;

import java.util.Timer;
import java.util.TimerTask;

public class SleepTimerController extends BaseSettingsController {
	private static final int REFRESH_PERIOD = 1000;
	
	Timer mRefreshTimer;
	SleepTimerScreen mView;
	AAMSettingSleepTimer mSetting;
	
	public SleepTimerController(SleepTimerScreen aView) {
		mView = aView;
		mSetting = (AAMSettingSleepTimer) mMiddleware.getSettings().getCurrentSetting();
	}
	
	@Override
	protected void updateScreen() {
		super.updateScreen();
		
		if (mSetting.isDataComplete()) {
			if (mSetting.isTimerRunning()) {
				mView.setCurrentSleepTime(mSetting.getRemainingMinutes());
				// This is re-armed on every update that sees a running timer, so refreshes
				// continue only as long as updates keep reporting one.
				scheduleRefreshTime();
			} else {
				mView.setCurrentSleepTimeOff();
			}
		}
	}
	
	public void startSleepTimer(int aMinutes) {
		mSetting.startSleepTimer(aMinutes);
	}
	
	@Override
	BaseSettingsScreen getView() {
		return mView;
	}
	
	@Override
	protected void reinitCurrentSetting() {
		mSetting = (AAMSettingSleepTimer) mMiddleware.getSettings().getCurrentSetting();
	}
	
	private void scheduleRefreshTime() {
		// Cancelling any earlier Timer leaves at most one refresh pending.
		if (mRefreshTimer != null) {
			mRefreshTimer.cancel();
		}
		
		mRefreshTimer = new Timer();
		final Timer timer = mRefreshTimer;
		mRefreshTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The task cancels its own Timer, which ends that Timer's thread, and clears the
				// field before requesting fresh data.
				timer.cancel();
				mRefreshTimer = null;
				mSetting.refreshSettingData();
			}
		}, REFRESH_PERIOD);
	}
}
