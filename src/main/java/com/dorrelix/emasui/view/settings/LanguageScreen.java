/*
 * Builds a settings screen with one list for the device's language. The list starts disabled. A
 * LanguageController, created here and run between onStart and onStop, reports the current
 * language through setCurrentLanguage, which fills and enables the list. It also receives each
 * choice the user makes through selectLanguage.
 */
package com.dorrelix.emasui.view.settings;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;

import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.settings.LanguageController;

import java.util.Locale;

/**
 * The device's language. Entry values are the device's language ids 1 to 6.
 */
public class LanguageScreen extends BaseSettingsScreen {

    /**
     * Languages in the order of the device's ids, starting at 1.
     */
    private static final String[] LANGUAGES = { "en", "de", "fr", "it", "es", "nl" };

    LanguageController mController;
    ListPreference mLanguagePreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences_empty);

        mController = new LanguageController(this);

        // names and ids run in parallel: index i holds the language LANGUAGES[i] and the id i + 1,
        // so "de" at index 1 gets id "2".
        String[] names = new String[LANGUAGES.length];
        String[] ids = new String[LANGUAGES.length];
        for (int i = 0; i < LANGUAGES.length; i++) {
            Locale locale = new Locale(LANGUAGES[i]);
            // Each name is shown in its own language, so German appears as "Deutsch" whatever the
            // phone's locale is.
            names[i] = locale.getDisplayLanguage(locale);
            ids[i] = Integer.toString(i + 1);
        }
        mLanguagePreference = new ListPreference(this);
        mLanguagePreference.setTitle(R.string.setting_language);
        mLanguagePreference.setDialogTitle(R.string.setting_language);
        mLanguagePreference.setEntries(names);
        mLanguagePreference.setEntryValues(ids);
        // The device holds the value; nothing is written to the shared preferences.
        mLanguagePreference.setPersistent(false);
        // Enabled once the device's language is known.
        mLanguagePreference.setEnabled(false);
        mLanguagePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference aPreference, Object aNewValue) {
                // The value is one of the id strings built above, so it parses to 1 to 6;
                // returning true lets the list take the new value.
                mController.selectLanguage(Integer.parseInt((String) aNewValue));
                return true;
            }
        });
        getPreferenceScreen().addPreference(mLanguagePreference);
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

    public void setCurrentLanguage(int aLanguageId) {
        // setValue must come before getEntry, which looks up the entry for the current value; an
        // id not among 1 to 6 finds no entry.
        mLanguagePreference.setValue(Integer.toString(aLanguageId));
        mLanguagePreference.setSummary(mLanguagePreference.getEntry());
        mLanguagePreference.setEnabled(true);
    }
}
