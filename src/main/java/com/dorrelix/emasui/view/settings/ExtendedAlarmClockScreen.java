/*
 * Adds four settings to the basic alarm screen: an alarm source list, a volume seek bar, an
 * active-days multi-select and a test-alarm button. super.onCreate loads the basic layout,
 * attaches its listeners and creates a BasicAlarmClockController. This onCreate then appends the
 * extended layout and replaces mController with an ExtendedAlarmClockController. The inherited
 * listeners and the onStart and onStop hooks read the field each time they run, so they all use
 * the extended controller. The controller fills the added preferences through the setters below.
 */
package com.dorrelix.emasui.view.settings;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;

import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.settings.ExtendedAlarmClockController;

import java.util.Set;

public class ExtendedAlarmClockScreen extends BasicAlarmClockScreen {
    
    /**
     * Day values are the strings "0" to "6", the same form setActiveDays builds with
     * Integer.toString from a position in the short-day array.
     */
    public final static String MONDAY = "0";
    public final static String TUESDAY = "1";
    public final static String WEDNESDAY = "2";
    public final static String THURSDAY = "3";
    public final static String FRIDAY = "4";
    public final static String SATUDAY = "5";
    public final static String SUNDAY = "6";
    
    /**
     * The text placed between day names in the active-days summary.
     */
    public final static String DAY_SEPARATOR = ", ";
    
    ListPreference mSourcePreference;
    SeekBarPreference mVolumePreference;
    MultiSelectListPreference mActiveDaysPreference;
    Preference mTestAlarmPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        addPreferencesFromResource(R.xml.preferences_extended_alarm_clock);
        // This replacement must follow super.onCreate. Each listener below casts mController to
        // the extended type and relies on it.
        mController = new ExtendedAlarmClockController(this);
        
        mSourcePreference = (ListPreference)findPreference("source");
        mSourcePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                ((ExtendedAlarmClockController)mController).changeActiveSource((String)newValue);
                return true;
            }
        });
        
        mVolumePreference = (SeekBarPreference)findPreference("volume");
        mVolumePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The volume is read from the preference itself rather than from newValue
                ((ExtendedAlarmClockController)mController).changeVolume(mVolumePreference.getCurrentValue());
                return true;
            }
        });
        
        mActiveDaysPreference = (MultiSelectListPreference)findPreference("activeDays");
        mActiveDaysPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                ((ExtendedAlarmClockController)mController).changeActiveDays((Set<String>)newValue);
                return true;
            }
        });
        
        mTestAlarmPreference = (Preference)findPreference("testAlarm");
        mTestAlarmPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ((ExtendedAlarmClockController)mController).testAlarm();
                return true;
            }
        });
    }
    
    public void setAlarmSources(CharSequence[] aSources, CharSequence[] aSourceValues) {
        // Labels and values are parallel arrays, so they must have the same length; the value at
        // each position belongs to the label at that position.
        mSourcePreference.setEntries(aSources);
        mSourcePreference.setEntryValues(aSourceValues);
    }
    
    public void setActiveAlarmSource(String aSourceValue) {
        // getEntry finds the label among the values set by setAlarmSources. Called before that
        // method, or with an unknown value, it leaves the summary empty.
        mSourcePreference.setValue(aSourceValue);
        mSourcePreference.setSummary(mSourcePreference.getEntry());
    }
    
    public void setAlarmVolume(int aVolume, int aMin, int aMax) {
        // The reported volume and its bounds are handed to the seek bar, and the summary shows the
        // number as plain text, so 12 shows "12".
        mVolumePreference.setDefaultValue(aVolume);
        mVolumePreference.setMinValue(aMin);
        mVolumePreference.setMaxValue(aMax);
        mVolumePreference.setSummary(Integer.toString(aVolume));
    }
    
    public void setActiveDays(Set<String> aValues) {
        mActiveDaysPreference.setValues(aValues);
        StringBuffer buf = new StringBuffer();
        String[] weekDays = getResources().getStringArray(R.array.settings_ex_alarm_clock_active_days_short);
        // Names are added in array order, not set order. With a Monday-first array, the set
        // {"4","0"} gives "Mon, Fri". Values that are not array positions are skipped, and an
        // empty set gives an empty summary.
        for(int i = 0; i < weekDays.length; ++i) {
            if(aValues.contains(Integer.toString(i))) {
                // The separator goes only before the second and later names, so there is never a
                // leading ", ".
                if(buf.length() != 0) {
                    buf.append(DAY_SEPARATOR);
                }
                buf.append(weekDays[i]);
            }
        }
        mActiveDaysPreference.setSummary(buf.toString());
    }
    
    public void setTestAlarmTitle(int aTitleRes) {
        // Takes a string resource id, not literal text.
        mTestAlarmPreference.setTitle(aTitleRes);
    }
}
