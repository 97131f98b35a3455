/*
 * Shows the app settings and passes two user actions to an AppSettingsController. Clicking the
 * clear-cache entry asks the controller to clear the cache and then disables that entry. Clicking
 * the play-my-files checkbox passes its checked state to the controller. The screen has no onStart
 * or onStop hooks, so nothing here starts or stops the controller.
 */
package com.dorrelix.emasui.view.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.settings.AppSettingsController;

public class AppSettingsScreen extends BaseSettingsScreen {
    
    private final boolean CLEAR_CACHE_SUPPORTED = true;
    AppSettingsController mController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_app_settings);
        // The controller is built only after the preference layout is loaded, and before the click
        // listeners that call it are attached.
        mController = new AppSettingsController(this);
        
        Preference clearCache = findPreference("clearCache");
        clearCache.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            
            @Override
            public boolean onPreferenceClick(Preference preference) {
                mController.clearCache();
                // The entry stays disabled for the rest of this screen's life, so the cache can be
                // cleared at most once per visit.
                preference.setEnabled(false);
                return true;
            }
        });
        
        Preference playMyFiles = findPreference("playMyFiles");
        playMyFiles.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            
            @Override
            public boolean onPreferenceClick(Preference aPreference) {
                // A checkbox toggles itself before the click listener runs, so isChecked already
                // gives the state the user just chose.
                CheckBoxPreference playMyFiles = (CheckBoxPreference)aPreference;
                mController.playMyFiles(playMyFiles.isChecked());
                return true;
            }
        });
    }
}
