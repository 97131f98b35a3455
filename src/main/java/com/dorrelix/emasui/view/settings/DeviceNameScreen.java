/*
 * Edits the device's name with a text preference. A typed name goes to a DeviceNameController as a
 * String. The controller runs between onStart and onStop and reports the current name through
 * setDeviceName.
 */
package com.dorrelix.emasui.view.settings;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;

import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.settings.DeviceNameController;

public class DeviceNameScreen extends BaseSettingsScreen {
    
    DeviceNameController mController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        addPreferencesFromResource(R.xml.preferences_device_name);
        mController = new DeviceNameController(this);
        
        
        Preference deviceName = findPreference("deviceName");
        deviceName.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Returning true keeps the typed text in the preference, but the summary is not
                // updated here; it changes only when setDeviceName is called.
                mController.changeDeviceName((String)newValue);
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
    
    public void setDeviceName(String aName) {
        EditTextPreference deviceNamePref = (EditTextPreference)findPreference("deviceName");
        // setText seeds the edit dialog with the reported name, and the summary repeats it so it
        // shows without opening the dialog.
        deviceNamePref.setText(aName);
        deviceNamePref.setSummary(aName);
        // The field is enabled only after a name has been reported.
        deviceNamePref.setEnabled(true);
    }
}
