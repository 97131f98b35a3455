/*
 * Builds the settings hub as four plain entries, each opening its screen by intent. A
 * SettingsController, run between onStart and onStop, enables or disables the device settings
 * entry through setDeviceSettingsEnabled.
 */
package com.dorrelix.emasui.view.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.settings.SettingsController;
import com.dorrelix.emasui.view.AboutScreen;

/**
 * The settings hub: device settings, app settings, online services and about.
 */
public class SettingsScreen extends BaseSettingsScreen {

    SettingsController mController;
    Preference mDeviceSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences_empty);

        mController = new SettingsController(this);
        // The online services screen reads the stream bitrate and the device version, so both
        // are asked for here, before it opens.
        mController.getAirableMaxStreamBitrate();
        mController.getDeviceInfoSetting();

        // Only this entry is kept in a field, since setDeviceSettingsEnabled is the one call that
        // changes an entry after creation.
        mDeviceSettings = addEntry(R.string.settings_device_settings, DeviceSettingsScreen.class);
        addEntry(R.string.settings_app_settings, AppSettingsScreen.class);
        addEntry(R.string.settings_online_services, OnlineServicesSettingsScreen.class);
        addEntry(R.string.about_title, AboutScreen.class);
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

    public void setDeviceSettingsEnabled(boolean aEnabled) {
        mDeviceSettings.setEnabled(aEnabled);
    }

    /**
     * Entries appear in the order of the calls; a click starts the given activity class through
     * the entry's intent, with no click listener needed.
     */
    private Preference addEntry(int aTitle, Class<?> aScreen) {
        Preference entry = new Preference(this);
        entry.setTitle(aTitle);
        entry.setIntent(new Intent(this, aScreen));
        getPreferenceScreen().addPreference(entry);
        return entry;
    }
}
