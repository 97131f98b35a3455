/*
 * Builds a time settings screen from two sections, each added only when the TimeController reports
 * support. The basic section sets the host date and clock, and the NTP section sets daylight
 * saving and the UTC offset. Picker dialogs are created through the Activity's managed dialog
 * calls and seeded from mCurrentTime, which setHostTime stores while refreshing the date and time
 * summaries. Chosen values go to the controller, and the public setters fill in and enable each
 * entry. The controller runs between onStart and onStop.
 */
package com.dorrelix.emasui.view.settings;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.dorrelix.emas.util.Log;
import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.settings.TimeController;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeScreen extends BaseSettingsScreen {
    TimeController mController;
    /**
     * Host time last given to setHostTime; it is null until then. Both dialog callbacks read it,
     * so a dialog must not open before the first setHostTime.
     */
    Calendar mCurrentTime;
    /**
     * Year, month and day with zero padding, used for the date summary.
     */
    SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * 24-hour pattern, so 9:05 in the evening shows as "21:05".
     */
    SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Dialog ids passed to showDialog; onCreateDialog and onPrepareDialog switch on them.
     */
    private static final int DIALOG_DATE = 1;
    private static final int DIALOG_TIME = 2;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mController = new TimeController(this);

        if(mController.isBasicTimeSupported()) {
            initBasicTime();
        }
        if(mController.isNtpTimeSupported()) {
            initNtpTime();
        }
    }

    private void initBasicTime() {
        addPreferencesFromResource(R.xml.preferences_basic_time);

        Preference date = findPreference("date");
        date.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // showDialog keeps a dialog once it is created. onCreateDialog therefore runs once
                // per id, and onPrepareDialog resets the picker to the current host time each time.
                showDialog(DIALOG_DATE);
                return true;
            }
        });
        Preference time = findPreference("time");
        time.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showDialog(DIALOG_TIME);
                return true;
            }
        });
    }

    private void initNtpTime() {
        addPreferencesFromResource(R.xml.preferences_ntp_time);

        Preference daylight = findPreference("daylightSaving");
        daylight.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                mController.changeDaylightSaving((Boolean) o);
                return true;
            }
        });

        Preference timezone = findPreference("deviationUTC");
        timezone.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // Entry values must be decimal integer strings: "-5" gives -5, and anything else
                // throws NumberFormatException.
                int utc = Integer.parseInt((String) o);
                mController.changeDeviationUTC(utc);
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

    public void setHostTime(Calendar aTime) {
        mCurrentTime = aTime;
        Log.d("","setHostTime" + mCurrentTime.get(Calendar.YEAR));
        Preference date = findPreference("date");
        // Both summaries come from the same Calendar, and this method is the only place these
        // entries are enabled.
        date.setSummary(mDateFormat.format(aTime.getTime()));
        date.setEnabled(true);
        Preference time = findPreference("time");
        time.setSummary(mTimeFormat.format(aTime.getTime()));
        time.setEnabled(true);
    }


    @Override
    protected Dialog onCreateDialog(int aId) {
        // Reads mCurrentTime before the switch, so this line also needs setHostTime to have run.
        Log.d("","onCreateDialog" + mCurrentTime.get(Calendar.YEAR));
        Dialog dialog;
            switch (aId) {
                case DIALOG_DATE: {
                    dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // monthOfYear is zero based like Calendar.MONTH, so March arrives as 2
                            // and is passed on unchanged.
                            mController.changeHostDate(year, monthOfYear, dayOfMonth);
                        }
                    }, mCurrentTime.get(Calendar.YEAR), mCurrentTime.get(Calendar.MONTH), mCurrentTime.get(Calendar.DAY_OF_MONTH));
                    break;
                }
                case DIALOG_TIME: {
                    // The final true argument selects the 24-hour picker, matching mTimeFormat.
                    dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            mController.changeHostTime(hourOfDay, minute);
                        }
                    }, mCurrentTime.get(Calendar.HOUR_OF_DAY), mCurrentTime.get(Calendar.MINUTE), true);
                    break;
                }
                default: {
                    // Ids other than the two above fall back to the Activity's default handling.
                    dialog = super.onCreateDialog(aId);
                }
            }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int aId, Dialog aDialog) {
        super.onPrepareDialog(aId, aDialog);
        // Each cast holds because onCreateDialog builds only the matching dialog type for each id.
        if (aId == DIALOG_DATE) {
            ((DatePickerDialog) aDialog).updateDate(mCurrentTime.get(Calendar.YEAR), mCurrentTime.get(Calendar.MONTH), mCurrentTime.get(Calendar.DAY_OF_MONTH));
        } else if (aId == DIALOG_TIME) {
            ((TimePickerDialog) aDialog).updateTime(mCurrentTime.get(Calendar.HOUR_OF_DAY), mCurrentTime.get(Calendar.MINUTE));
        }
    }

    public void setDaylightSaving(boolean aDaylightSaving) {
        CheckBoxPreference daylightSaving = (CheckBoxPreference) findPreference("daylightSaving");
        // setChecked does not call the change listener, so the value is not sent back to the
        // controller.
        daylightSaving.setChecked(aDaylightSaving);
        daylightSaving.setEnabled(true);
    }

    public void setDeviationUTC(int aDeviationUTC) {
        ListPreference deviationUTC = (ListPreference) findPreference("deviationUTC");
        // Selects the entry whose value is the offset as a string, so -5 selects "-5". The summary
        // then shows that entry's label, or nothing if no entry matches.
        deviationUTC.setValue(Integer.toString(aDeviationUTC));
        deviationUTC.setSummary(deviationUTC.getEntry());
        deviationUTC.setEnabled(true);
    }
}
