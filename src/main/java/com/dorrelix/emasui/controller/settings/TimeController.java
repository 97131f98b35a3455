/*
 * Maps a time settings group onto the time screen. reinitCurrentSetting takes the basic-time and
 * NTP children by capability id, and either may be null. updateScreen shows host time as a
 * Calendar and, while basic time is available, arms a one-second one-shot refresh; it also shows
 * daylight saving and UTC deviation. The change methods rebuild a full time value from the current
 * one, replacing only the edited fields.
 */
package com.dorrelix.emasui.controller.settings;

import com.dorrelix.emas.middleware.setting.AAMSettingBasicTime;
import com.dorrelix.emas.middleware.setting.AAMSettingBasicTimeInfo;
import com.dorrelix.emas.middleware.setting.AAMSettingGroup;
import com.dorrelix.emas.middleware.setting.AAMSettingNTPTime;
import com.dorrelix.emasui.view.settings.BaseSettingsScreen;
import com.dorrelix.emasui.view.settings.TimeScreen;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

public class TimeController extends BaseSettingsController {
	private final static int REFRESH_PERIOD = 1000;

	TimeScreen mView;

	AAMSettingBasicTime mBasicTimeSetting;
	AAMSettingNTPTime mNtpTimeSetting;

	Timer mRefreshTimer;

	public TimeController(TimeScreen aView) {
		mView = aView;
		reinitCurrentSetting();
	}

	@Override
	BaseSettingsScreen getView() {
		return mView;
	}

	@Override
	protected void reinitCurrentSetting() {
		AAMSettingGroup timeGroup = (AAMSettingGroup) mMiddleware.getSettings().getCurrentSetting();

		mBasicTimeSetting = (AAMSettingBasicTime) timeGroup
				.getChildByCapId((short) 515);

		mNtpTimeSetting = (AAMSettingNTPTime) timeGroup
				.getChildByCapId((short) 516);
	}

	@Override
	protected void updateScreen() {
		super.updateScreen();

		if (isBasicTimeSupported() && mBasicTimeSetting.isDataComplete()) {
			AAMSettingBasicTimeInfo timeInfo = mBasicTimeSetting.getHostTime();
			// The setting holds a one-based month while GregorianCalendar counts from zero, so a
			// stored month 3 becomes index 2, March.
			Calendar calendar = new GregorianCalendar(timeInfo.getYear(),
					timeInfo.getMonth() - 1, timeInfo.getDay(),
					timeInfo.getHour(), timeInfo.getMinute(),
					timeInfo.getSecond());
			mView.setHostTime(calendar);
			// The refresh repeats only while updates keep finding complete basic-time data.
			scheduleRefreshTime();
		}

		if (isNtpTimeSupported() && mNtpTimeSetting.isDataComplete()) {
			mView.setDaylightSaving(mNtpTimeSetting.isDaylightSaving());
			mView.setDeviationUTC(mNtpTimeSetting.getDeviationUTC());
		}
	}

	/* ************************************************************************************************
	 * Getting data from GUI controls
	 **************************************************************************************************
	 */
	public void changeHostTime(int aHour, int aMinute) {
		AAMSettingBasicTimeInfo currentTime = mBasicTimeSetting.getHostTime();
		// Seconds reset to zero and the date is copied from the current host time; hour and minute
		// are narrowed to byte.
		AAMSettingBasicTimeInfo newTime = new AAMSettingBasicTimeInfo(
				(byte) aHour, (byte) aMinute, (byte) 0,
				currentTime.getYear(),
				currentTime.getMonth(), 
				currentTime.getDay());
		mBasicTimeSetting.setHostTime(newTime);
	}
	
	public void changeHostDate(int aYear, int aMonth, int aDay) {
		AAMSettingBasicTimeInfo currentTime = mBasicTimeSetting.getHostTime();
		// The incoming month is taken as zero-based, so 0 is stored as 1, which mirrors the minus
		// one in updateScreen. Hour and minute are kept, and seconds reset to zero.
		AAMSettingBasicTimeInfo newTime = new AAMSettingBasicTimeInfo(
				currentTime.getHour(),
				currentTime.getMinute(),
				(byte) 0, 
				(short) aYear, 
				(byte) (aMonth + 1),
				(byte) (aDay));

		mBasicTimeSetting.setHostTime(newTime);
	}
	
	public void changeDaylightSaving(boolean aDaylightSaving) {
		mNtpTimeSetting.setDaylightSaving(aDaylightSaving);
	}
	
	public void changeDeviationUTC(int aDeviationUTC) {
		mNtpTimeSetting.setDeviationUTC(aDeviationUTC);
	}

	private void scheduleRefreshTime() {
		if (mRefreshTimer != null) {
			mRefreshTimer.cancel();
		}

		// A local final reference lets the task cancel its own Timer, ending that Timer's thread,
		// before it clears the field and requests fresh data.
		final Timer timer = new Timer();
		mRefreshTimer = timer;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				mRefreshTimer = null;
				mBasicTimeSetting.refreshSettingData();
			}
		}, REFRESH_PERIOD);
	}

	public boolean isBasicTimeSupported() {
		return mBasicTimeSetting != null;
	}

	public boolean isNtpTimeSupported() {
		return mNtpTimeSetting != null;
	}
}
