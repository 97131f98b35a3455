/*
 * Edits a basic alarm: an enable checkbox and a time entry that opens a 24-hour time picker. A
 * BasicAlarmClockController runs between onStart and onStop and reports values through
 * setAlarmEnabled and setAlarmTime. setAlarmTime also records the hour and minute that seed the
 * picker. A time the user picks goes only to the controller, and the summary changes when the
 * controller reports it back. ExtendedAlarmClockScreen inherits this class and reuses mController.
 */
package com.dorrelix.emasui.view.settings;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.TimePicker;

import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.settings.BasicAlarmClockController;

public class BasicAlarmClockScreen extends BaseSettingsScreen {
    
    /**
     * The id passed to showDialog; onCreateDialog and onPrepareDialog both branch on it.
     */
    private static final int DIALOG_TIME = 1;
    
    BasicAlarmClockController mController;
    /**
     * The last alarm time the controller reported, used to seed the picker. Both are 0 until
     * setAlarmTime is first called, because int fields start at zero.
     */
    int mAlarmHour;
    int mAlarmMinute;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        addPreferencesFromResource(R.xml.preferences_basic_alarm_clock);
        
        mController = new BasicAlarmClockController(this);
        
        Preference enableAlarm = findPreference("enableAlarm");
        enableAlarm.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            
            @Override
            public boolean onPreferenceChange(Preference aPreference, Object newValue) {
                mController.changeAlarmEnabled((Boolean)newValue);
                return true;
            }
        });
        
        Preference time = findPreference("time");
        time.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // A managed dialog is built once through onCreateDialog and passed through
                // onPrepareDialog each time it is shown.
                showDialog(DIALOG_TIME);
                return true;
            }
        });
    }
    
    @Override
    public void onStart() {
        super.onStart();
        mController.start();
    }
    
    @Override
    public void onStop() {
        super.onStop();
        mController.stop();
    }
    
    public void setAlarmEnabled(boolean aEnabled) {
        CheckBoxPreference alarmEnabled = (CheckBoxPreference)findPreference("enableAlarm");
        alarmEnabled.setChecked(aEnabled);
        alarmEnabled.setEnabled(true);
    }
    
    public void setAlarmTime(byte aHour, byte aMinute) {
        // The byte arguments widen to int so they can feed TimePickerDialog directly.
        mAlarmHour = aHour;
        mAlarmMinute = aMinute;
        
        Preference time = findPreference("time");
        // %02d zero-pads both parts; hour 7 and minute 5 give "07:05". The bytes are boxed because
        // %d needs an object argument.
        time.setSummary(String.format("%02d:%02d", Byte.valueOf(aHour), Byte.valueOf(aMinute)));
        time.setEnabled(true);
    }
    
    @Override
    protected Dialog onCreateDialog(int aId) {
        Dialog retDialog;
        switch(aId) {
        case DIALOG_TIME :
            retDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // The picked time is forwarded unchanged. This listener touches neither the
                    // summary nor mAlarmHour and mAlarmMinute.
                    mController.changeAlarmTime(hourOfDay, minute);
                }
            }, mAlarmHour, mAlarmMinute, true);
            break;
        default :
            // Any other id is left to the Activity's default handling.
            retDialog = super.onCreateDialog(aId);
        }
        return retDialog;
    }
    
    @Override
    protected void onPrepareDialog(int aId, Dialog aDialog) {
        super.onPrepareDialog(aId, aDialog);
        if (aId == DIALOG_TIME) {
            ((TimePickerDialog)aDialog).updateTime(mAlarmHour, mAlarmMinute);
        }
    }
}
