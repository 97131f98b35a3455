/*
 * Builds a sound settings screen whose sections appear only when the SoundController reports them
 * as supported. Each section is appended from its own XML resource in the fixed order balance,
 * basic tone, extended options, volume limitation. User edits go out through change listeners to
 * the controller, while the public set, add and clear methods fill in values, ranges and list
 * options and enable the controls. The volume limitation section also keeps its state in the
 * default shared preferences and restores the checkbox and slider from them when the screen is
 * created. The controller is started in onStart and stopped in onStop.
 */
package com.dorrelix.emasui.view.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;

import com.dorrelix.emas.util.Log;
import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.settings.SoundController;

import java.util.List;

public class SoundScreen extends BaseSettingsScreen {
    /**
     * Key under which the checkbox state is saved. It differs from the checkbox's own preference
     * key, so the listener in initAppVolumeLimitation writes it explicitly.
     */
    public static final String PREFS_VOLUME_LIMIT_ENABLED = "appVolumeLimitationEnabled";
    /**
     * Key for the saved maximum. The value is stored as a decimal string and parsed back with
     * Integer.valueOf when the screen is created.
     */
    public static final String PREF_APP_MAX_VOLUME= "maxAppVolume";
    SharedPreferences mSharedPrefs;
    /**
     * Each control field stays null unless its section was added in onCreate. The matching setter
     * may therefore only be called when the controller reports that section as supported.
     */
    SeekBarPreference mBalanceControl;
    SeekBarPreference mBassControl;
    SeekBarPreference mTrebleControl;
    SeekBarPreference mMiddleControl;
    PreferenceCategory mExtendedSound;
    CheckBoxPreference  mLimitationEnabledControl;
    SeekBarPreference  mMaxAppVolumeControl;
    SoundController mController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before initAppVolumeLimitation runs, since it reads the saved limit
        // from here.
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Created before any init method, because the support checks below and every listener use
        // it.
        mController = new SoundController(this);

        if(mController.isBalanceControlSupported()) {
            initBalanceControl();
        }
        if(mController.isBasicSoundSupported()) {
            initBasicSoundSetting();
        }
        if(mController.isExtendedSoundSupported()) {
            initExtendedSoundSetting();
        }
        if(mController.isAppVolumeLimitationSupported()) {
            initAppVolumeLimitation();
        }
    }

    private void initBalanceControl() {
        addPreferencesFromResource(R.xml.preferences_balance_control);
        mBalanceControl = (SeekBarPreference) findPreference("balanceControl");
        mBalanceControl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // The value comes from the control rather than from the listener argument o;
                // returning true lets the framework accept the change.
                mController.updateBalance((Integer) mBalanceControl.getCurrentValue());
                return true;
            }
        });
    }

    private void initBasicSoundSetting() {
        addPreferencesFromResource(R.xml.preferences_basic_sound);

        mBassControl = (SeekBarPreference) findPreference("bass");
        mBassControl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                mController.updateBass((Integer) mBassControl.getCurrentValue());
                return true;
            }
        });
        mTrebleControl = (SeekBarPreference) findPreference("treble");
        mTrebleControl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                mController.updateTreble((Integer) mTrebleControl.getCurrentValue());
                return true;
            }
        });
        mMiddleControl = (SeekBarPreference) findPreference("middle");
        mMiddleControl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                mController.updateMiddle((Integer) mMiddleControl.getCurrentValue());
                return true;
            }
        });
    }

    private void initExtendedSoundSetting() {
        addPreferencesFromResource(R.xml.preferences_extended_sound);
        // Holds the list entries that addSoundSetting adds and clearSoundSettings removes.
        mExtendedSound = (PreferenceCategory) findPreference("extendedSound");
    }


    private void initAppVolumeLimitation() {
        addPreferencesFromResource(R.xml.preferences_volume_limitation);

        // Defaults used when nothing was saved: unchecked and a limit of 0.
        Boolean previousAppVolumeLimitationEnabled = false;
        int previousAppMaxVolume = 0;

        // The contains checks only choose which message is logged; when a key is absent, the
        // defaults above stay in place.
        if (mSharedPrefs.contains(PREFS_VOLUME_LIMIT_ENABLED)) {
            previousAppVolumeLimitationEnabled = mSharedPrefs.getBoolean(PREFS_VOLUME_LIMIT_ENABLED, false);
            Log.d("VolumeLimit","appVolumeLimitationEnabled =" + Boolean.toString(previousAppVolumeLimitationEnabled));
        }
        else {
            Log.d("VolumeLimit","appVolumeLimitationEnabled not found");
        }

        if (mSharedPrefs.contains(PREF_APP_MAX_VOLUME)) {
            String value = mSharedPrefs.getString(PREF_APP_MAX_VOLUME, null);
            if (value == null) {
                previousAppMaxVolume = 0;
            } else {
                // Parses the saved string, so "15" gives 15; a string that is not a decimal
                // integer throws NumberFormatException here.
                previousAppMaxVolume = Integer.valueOf(value);
                Log.d("VolumeLimit"," maxAppVolume=" + Integer.toString(previousAppMaxVolume));
            }
        }
        else {
            Log.d("VolumeLimit","pref not found");
        }
        Log.d("VolumeLimit","appVolumeLimitationEnabled =" + Boolean.toString(previousAppVolumeLimitationEnabled));
        Log.d("VolumeLimit"," maxAppVolume=" + Integer.toString(previousAppMaxVolume));

        mLimitationEnabledControl = (CheckBoxPreference) findPreference("limitationEnabled");
        // Restored before the listener is attached, and setChecked does not call the change
        // listener. Restoring therefore neither reports to the controller nor rewrites the saved
        // key.
        mLimitationEnabledControl.setChecked(previousAppVolumeLimitationEnabled);

        mLimitationEnabledControl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // The controller is told first, as for the limit below; the state is then saved.
                mController.enableMaxAppVolume((Boolean) o);
                SharedPreferences.Editor editor = mSharedPrefs.edit();
                editor.putBoolean(PREFS_VOLUME_LIMIT_ENABLED, (Boolean) o);
                editor.apply();
                return true;
            }
        });

        mMaxAppVolumeControl = (SeekBarPreference) findPreference("maxAppVolume");
        // Seeds the slider with the saved limit; setMaxAppVolume can later replace its range and
        // value.
        mMaxAppVolumeControl.setDefaultValue(previousAppMaxVolume);
        mMaxAppVolumeControl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // The same current value is sent to the controller and then saved as a string, the
                // form that is read back when the screen is next created.
                mController.updateMaxAppVolume(mMaxAppVolumeControl.getCurrentValue());
                SharedPreferences.Editor editor = mSharedPrefs.edit();
                editor.putString(PREF_APP_MAX_VOLUME, String.valueOf(mMaxAppVolumeControl.getCurrentValue()));
                editor.apply();
                return true;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreate has built every supported section, so the controls exist before the
        // controller is started.
        mController.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        mController.stop();
    }

    public void clearSoundSettings() {
        // Requires the extended section to exist. It removes only the list entries and leaves the
        // category on screen for new ones.
        mExtendedSound.removeAll();
    }

    /**
     * aKey is both a string resource id for the title and the setting id: 42 becomes the key "42",
     * which the listener parses back to 42. The two lists are paired by index, label with stored
     * value.
     */
    public void addSoundSetting(final int aKey, int aCurrentValue, List<String> aOptionsList, List<String> aOptionsListValues) {
        ListPreference preference=new ListPreference(this);
        preference.setKey(Integer.toString(aKey));
        preference.setTitle(aKey);
        preference.setDialogTitle(aKey);
        preference.setEntries(aOptionsList.toArray(new String[0]));
        preference.setEntryValues(aOptionsListValues.toArray(new String[0]));
        // The current value must equal one of the entry values as a string; otherwise getEntry on
        // the next line returns null and the summary is empty.
        preference.setValue(Integer.toString(aCurrentValue));
        preference.setSummary(preference.getEntry());
        // Choices are not written to shared preferences, so the shown value comes only from
        // aCurrentValue.
        preference.setPersistent(false);
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference aPreference, Object aNewValue) {
                // Sends the setting id back as an int and the chosen entry value as a string.
                mController.changeSoundSetting(Integer.parseInt(aPreference.getKey()), (String) aNewValue);
                return true;
            }
        });
        mExtendedSound.addPreference(preference);
    }

    /**
     * Parameters come in the order max, min, value, unlike setBass, setTreble and setMiddle, which
     * take value, min, max. The summary shows the raw value, so a balance of -3 shows "-3".
     */
    public void setBalance(int aMax, int aMin, short aBalance) {
        mBalanceControl.setMaxValue(aMax);
        mBalanceControl.setMinValue(aMin);
        mBalanceControl.setDefaultValue(aBalance);
        mBalanceControl.setSummary(Short.toString(aBalance));
        // The control is enabled only here, after its range and value are set.
        mBalanceControl.setEnabled(true);
    }

    public void setBass(int aValue, int aMin, int aMax) {
        mBassControl.setDefaultValue(aValue);
        mBassControl.setMinValue(aMin);
        mBassControl.setMaxValue(aMax);
        mBassControl.setSummary(Integer.toString(aValue));
        mBassControl.setEnabled(true);
    }

    public void setTreble(int aValue, int aMin, int aMax) {
        mTrebleControl.setDefaultValue(aValue);
        mTrebleControl.setMinValue(aMin);
        mTrebleControl.setMaxValue(aMax);
        mTrebleControl.setSummary(Integer.toString(aValue));
        mTrebleControl.setEnabled(true);
    }

    public void setMiddle(int aValue, int aMin, int aMax) {
        mMiddleControl.setDefaultValue(aValue);
        mMiddleControl.setMinValue(aMin);
        mMiddleControl.setMaxValue(aMax);
        mMiddleControl.setSummary(Integer.toString(aValue));
        mMiddleControl.setEnabled(true);
    }

    public void setLimitationEnabled(boolean aEnabled) {
        // setChecked does not call the listener, so the saved preference key is not rewritten
        // here.
        mLimitationEnabledControl.setChecked(aEnabled);
        mLimitationEnabledControl.setEnabled(true);

    }

    /**
     * Parameters come in the order min, max, current. The saved preference changes only when the
     * user moves the slider.
     */
    public void setMaxAppVolume(int aMin, int aMax, int aCurrent) {
        mMaxAppVolumeControl.setMaxValue(aMax);
        mMaxAppVolumeControl.setMinValue(aMin);
        mMaxAppVolumeControl.setDefaultValue(aCurrent);
        mMaxAppVolumeControl.setSummary(Integer.toString(aCurrent));
        mMaxAppVolumeControl.setEnabled(true);
    }
}
