/*
 * Ties a single auto-standby checkbox to an AutoStandbyController, which runs between onStart and
 * onStop. User changes go to the controller as a Boolean. The controller pushes the device's state
 * back through setAutoStandby.
 */
package com.dorrelix.emasui.view.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.settings.AutoStandbyController;

public class AutoStandbyScreen extends BaseSettingsScreen {
    
    AutoStandbyController mController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        addPreferencesFromResource(R.xml.preferences_auto_standby);

        mController = new AutoStandbyController(this);
        
        Preference autoStandbyPref = findPreference("autoStandby");
        autoStandbyPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// A checkbox delivers its new state as a Boolean. Returning true lets the checkbox
				// keep the change at once, before the device confirms it.
				mController.updateAutoStandby((Boolean)newValue);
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
    
    public void setAutoStandby(boolean aEnabled) {
        // Called by the controller with the device's current value; looking the checkbox up by key
        // each time means no field is needed.
        CheckBoxPreference autoStandbyPref = (CheckBoxPreference)findPreference("autoStandby");
        autoStandbyPref.setChecked(aEnabled);
        // Enables the checkbox once a real value has been reported.
        autoStandbyPref.setEnabled(true);
    }
}
