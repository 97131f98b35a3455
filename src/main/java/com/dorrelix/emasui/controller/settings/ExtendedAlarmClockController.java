/*
 * Extends the basic alarm-clock controller with alarm source, volume, active weekdays and an alarm
 * test, all driven through an AAMSettingExtendedAlarmClock1. updateScreen first lets the parent
 * update, then fills the view once the data is complete. Sources and days travel to and from the
 * view as strings, "handle:suffix" and weekday indices "0" to "6", and the change* methods parse
 * those strings back into setting objects. This class keeps its own typed mView and mSetting,
 * refreshed in reinitCurrentSetting after the parent's. stop ends a running alarm test so it does
 * not keep running once the screen stops.
 */
package com.dorrelix.emasui.controller.settings;

import com.dorrelix.emas.middleware.AAMSource;
import com.dorrelix.emas.middleware.setting.AAMSettingActiveWeekdays;
import com.dorrelix.emas.middleware.setting.AAMSettingAlarmSource;
import com.dorrelix.emas.middleware.setting.AAMSettingExtendedAlarmClock1;
import com.dorrelix.emas.util.Log;
import com.dorrelix.emasui.R;
import com.dorrelix.emasui.view.settings.ExtendedAlarmClockScreen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ExtendedAlarmClockController  extends BasicAlarmClockController {
    /**
     * A source with handle -1 is labelled with the beep string instead of being looked up among
     * the middleware sources.
     */
    public static final short ALARM_HANDLE_BEEP = -1;

    ExtendedAlarmClockScreen mView;
    AAMSettingExtendedAlarmClock1 mSetting;

    public ExtendedAlarmClockController(ExtendedAlarmClockScreen aView) {
        super(aView);
        this.mView = aView;
        this.mSetting = (AAMSettingExtendedAlarmClock1) mMiddleware.getSettings().getCurrentSetting();
    }
    
    @Override
    protected void reinitCurrentSetting() {
        super.reinitCurrentSetting();
        this.mSetting = (AAMSettingExtendedAlarmClock1) mMiddleware.getSettings().getCurrentSetting();
    }
    
    /**
     * The parent's stop runs first; the test is then stopped only if it is running, so a plain
     * stop sends nothing extra to the setting.
     */
    @Override
    public void stop() {
    	super.stop();
    	
    	if(this.mSetting.isAlarmTestRunning()) {
    		this.mSetting.stopAlarmTest();
    	}
    }
    
	@Override
	protected void updateScreen() {
		super.updateScreen();
        if (this.mSetting.isDataComplete())
        {
        	updateAlarmSources();
        	updateActiveAlarmSource();
        	mView.setAlarmVolume(mSetting.getVolume(), mSetting.getVolumeMin(), mSetting.getVolumeMax());
        	updateActiveDays();
        	mView.setTestAlarmTitle(mSetting.isAlarmTestRunning() ? R.string.settings_ex_alarm_stop_test : R.string.settings_ex_alarm_start_test);
        }
	}
	
	private void updateAlarmSources() {
		List<String> entries = new ArrayList<String>();
		List<String> entryValues = new ArrayList<String>();
		
		for (AAMSettingAlarmSource alarmSource : mSetting.getAlarmSourceList())
		{
			String alarmSourceName = null;
			if (alarmSource.getHandle() == ALARM_HANDLE_BEEP)
			{
				alarmSourceName = mView.getResources().getString(R.string.settings_ex_alarm_beep);
			}
			else
			{
				AAMSource source = mMiddleware.getSources().getSourceForHandle(alarmSource.getHandle());
    			// A handle unknown to the middleware leaves the name null, so the source is left
    			// out of both lists and entries stays aligned with entryValues.
    			if (source != null)
    			{
    				alarmSourceName = source.getCustomName();
    			}
			}
			
			if (alarmSourceName != null)
			{
				// Example: handle 7, suffix 2 and name "Radio" give label "Radio 2" and value
				// "7:2". Suffix 0 keeps the label and gives "7:0", and the beep source gives
				// "-1:0".
				if (alarmSource.getSuffix() != 0)
				{
					alarmSourceName += (" " + alarmSource.getSuffix());
				}
				
				entries.add(alarmSourceName);
				entryValues.add(String.format("%d:%d", alarmSource.getHandle(), alarmSource.getSuffix()));
				
			}
		}
		
		mView.setAlarmSources(entries.toArray(new String[0]), entryValues.toArray(new String[0]));
	}
	
	private void updateActiveAlarmSource() {
		// Built in the same "handle:suffix" format as entryValues, so the view can match the
		// active source against the list.
		short alarmSourceId = mSetting.getActiveAlarmSource().getHandle();
		int alarmSourceSuffix = mSetting.getActiveAlarmSource().getSuffix();
		
		mView.setActiveAlarmSource(String.format("%d:%d", alarmSourceId, alarmSourceSuffix));
	}
	
	private void updateActiveDays() {
		// Monday maps to "0" and Sunday to "6". changeActiveDays reads the same mapping back and
		// passes Sunday first to the AAMSettingActiveWeekdays constructor.
		Set<String> values = new HashSet<String>();
		
		final AAMSettingActiveWeekdays weekdays = mSetting.getActiveWeekdays();
		if (weekdays.isSunday())
		{
			values.add("6");
		}
		if (weekdays.isMonday())
		{
			values.add("0");
		}
		if (weekdays.isTuesday())
		{
			values.add("1");
		}
		if (weekdays.isWednesday())
		{
			values.add("2");
		}
		if (weekdays.isThursday())
		{
			values.add("3");
		}
		if (weekdays.isFriday())
		{
			values.add("4");
		}
		if (weekdays.isSatuday())
		{
			values.add("5");
		}
		
		mView.setActiveDays(values);
	}
	
	public void changeActiveSource(String aSourceValue) {
        // Only values that split into exactly two parts are applied. "-1:0" parses to handle -1,
        // and non-numeric parts throw NumberFormatException.
        String[] alarmSourceData = aSourceValue.split(":");
        if (alarmSourceData.length == 2)
        {
        	short handle = Short.parseShort(alarmSourceData[0]);
        	int suffix = Integer.parseInt(alarmSourceData[1]);
        	
        	Log.d("ExtendedAlarmClockController", "changeActiveSource " + handle + ":" + suffix);
        	mSetting.setActiveAlarmSource(new AAMSettingAlarmSource(handle, suffix));
        }
	}
	
	public void changeVolume(int aVolume) {
		Log.d("ExtendedAlarmClockController", "changeVolume " + aVolume);
		mSetting.setVolume(aVolume);
	}
	
	/**
	 * contains uses equals, so only String elements match. A set of other types, such as Integers,
	 * matches no day and clears every weekday.
	 */
	public void changeActiveDays(Set<?> aActiveDays) {
		AAMSettingActiveWeekdays weekdays = new AAMSettingActiveWeekdays(aActiveDays.contains("6"), 
																		 aActiveDays.contains("0"), 
																		 aActiveDays.contains("1"), 
																		 aActiveDays.contains("2"), 
																		 aActiveDays.contains("3"), 
																		 aActiveDays.contains("4"), 
																		 aActiveDays.contains("5"));
		mSetting.setActiveWeekdays(weekdays);
	}
	
	/**
	 * Toggles the test; the button title follows the new state on the next updateScreen.
	 */
	public void testAlarm() {
		if(mSetting.isAlarmTestRunning()) {
			mSetting.stopAlarmTest();
		} else {
			mSetting.startAlarmTest();
		}
	}
}
