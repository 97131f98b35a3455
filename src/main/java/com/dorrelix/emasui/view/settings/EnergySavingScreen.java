/*
 * Ties an energy-saving checkbox to an EnergySavingController, which runs between onStart and
 * onStop. User changes go to the controller as a Boolean, and the controller reports the device
 * state back through setEnergySaving. A warning dialog with the controller's message is shown
 * while the screen is being created.
 */
package com.dorrelix.emasui.view.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.settings.EnergySavingController;

public class EnergySavingScreen extends BaseSettingsScreen {
    
    EnergySavingController mController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        addPreferencesFromResource(R.xml.preferences_energy_saving);
        
        mController = new EnergySavingController(this);
        
        Preference energySavingPref = findPreference("energySaving");
        energySavingPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Returning true lets the checkbox show the new state immediately, before
                // setEnergySaving confirms it.
                mController.setEnergySaving((Boolean)newValue);
                return true;
            }
        });
        
        // This runs on every onCreate, including a re-creation after a configuration change, and
        // before onStart has started the controller.
        showWarningDialog(mController.getWarningMessage());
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
    
    public void setEnergySaving(boolean aEnergySaving) {
        CheckBoxPreference energySavingPref = (CheckBoxPreference)findPreference("energySaving");
        energySavingPref.setChecked(aEnergySaving);
        // The checkbox becomes usable only once the controller has reported a value.
        energySavingPref.setEnabled(true);
    }
}
