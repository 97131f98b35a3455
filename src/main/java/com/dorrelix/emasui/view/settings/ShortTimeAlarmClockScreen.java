/*
 * Shows one entry that opens a 24-hour time picker starting at 0:00 and hands the picked hours and
 * minutes to a ShortTimeAlarmClockController. The controller starts and stops with the screen. The
 * dialog goes through the activity's managed-dialog calls: showDialog with DIALOG_DURATION leads
 * to onCreateDialog, which builds the picker.
 */
package com.dorrelix.emasui.view.settings;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.preference.Preference;
import android.widget.TimePicker;

import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.settings.ShortTimeAlarmClockController;

/**
 * Starts a short-time alarm: the user picks how many hours and minutes from now.
 */
public class ShortTimeAlarmClockScreen extends BaseSettingsScreen {

    /**
     * Id passed to showDialog and matched in onCreateDialog.
     */
    private static final int DIALOG_DURATION = 1;

    ShortTimeAlarmClockController mController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences_empty);

        mController = new ShortTimeAlarmClockController(this);

        Preference start = new Preference(this);
        start.setTitle(R.string.setting_short_time_alarm_clock);
        start.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference aPreference) {
                // As a managed dialog it is built once through onCreateDialog and shown again on
                // later clicks instead of being rebuilt.
                showDialog(DIALOG_DURATION);
                return true;
            }
        });
        getPreferenceScreen().addPreference(start);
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

    @Override
    protected Dialog onCreateDialog(int aId) {
        Dialog retDialog;
        switch(aId) {
        case DIALOG_DURATION :
            // The picker's hours and minutes are the duration, not a time of day.
            retDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker aView, int aHours, int aMinutes) {
                    // The picker gives hours 0 to 23 and minutes 0 to 59, so picking 1:30 passes 1
                    // and 30 as a duration.
                    mController.startShortTimeAlarm(aHours, aMinutes);
                }
            }, 0, 0, true);
            break;
        default :
            // Any other id goes to the base activity, whose default returns null.
            retDialog = super.onCreateDialog(aId);
        }
        return retDialog;
    }
}
