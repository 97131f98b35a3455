/*
 * Builds a list of device settings on an initially empty preference screen from entries the
 * controller supplies. The controller runs between onStart and onStop. Each entry's integer key
 * rides along as the preference key and is sent back to selectSetting when the row is tapped.
 */
package com.dorrelix.emasui.view.settings;

import android.os.Bundle;
import android.preference.Preference;

import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.settings.DeviceSettingsController;

public class DeviceSettingsScreen extends BaseSettingsScreen {
    
    DeviceSettingsController mController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        addPreferencesFromResource(R.xml.preferences_empty);

        mController = new DeviceSettingsController(this);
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
    
    public void addDeviceSetting(int aKey, String aName) {
        Preference setting = new Preference(this);
        setting.setTitle(aName);
        // For example, addDeviceSetting(4, "Name") stores the key "4", and tapping the row calls
        // selectSetting(4). A key added twice yields two rows with the same key.
        setting.setKey(Integer.toString(aKey));
        setting.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            
            @Override
            public boolean onPreferenceClick(Preference aPreference) {
                mController.selectSetting(Integer.parseInt(aPreference.getKey()));
                return true;
            }
        });
        getPreferenceScreen().addPreference(setting);
    }
    
    public void clearDeviceSettings() {
        // Removes every row; entries from addDeviceSetting otherwise keep accumulating.
        getPreferenceScreen().removeAll();
    }
}
