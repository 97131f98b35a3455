/*
 * Sleep-timer screen built on a ListPreference of minute values. A selection starts the timer
 * through SleepTimerController, which runs between onStart and onStop. The controller then reports
 * the remaining time or an off state, which update the summary and enable the list.
 */
package com.dorrelix.emasui.view.settings;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;

import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.settings.SleepTimerController;

public class SleepTimerScreen extends BaseSettingsScreen {

    ListPreference mSleepTimerPreference;
    SleepTimerController mController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences_sleep_timer);

        mController = new SleepTimerController(this);

        mSleepTimerPreference = (ListPreference)findPreference("sleepTimer");
        mSleepTimerPreference.setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // Entry values must be integer strings, or parseInt throws. The parsed
                        // number is passed straight to the controller as the remaining minutes.
                        int remainingMinutes = Integer.parseInt((String)newValue);
                        mController.startSleepTimer(remainingMinutes);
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

    public void setCurrentSleepTime(int minutes) {
        // Formats the remaining minutes with a resource template, so 15 shows the template filled
        // with 15.
        String remainingTimeText = getResources().getString(
                R.string.settings_sleep_timer_remaining, minutes);
        mSleepTimerPreference.setSummary(remainingTimeText);
        mSleepTimerPreference.setEnabled(true);
    }

    public void setCurrentSleepTimeOff() {
        // Selects the entry whose value is "0" and shows its label as the summary. getEntry
        // returns null if no entry has that value.
        mSleepTimerPreference.setValue(Integer.toString(0));
        mSleepTimerPreference.setSummary(mSleepTimerPreference.getEntry());
        mSleepTimerPreference.setEnabled(true);
    }
}
