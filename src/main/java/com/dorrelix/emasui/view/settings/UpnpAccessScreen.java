/*
 * Shows one checkbox for UPnP access. User changes go to the UpnpAccessController, while
 * setUpnpAccess sets the box and enables it. The controller runs between onStart and onStop.
 */
package com.dorrelix.emasui.view.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.settings.UpnpAccessController;

public class UpnpAccessScreen extends BaseSettingsScreen {

    UpnpAccessController mController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_upnp_access);

        mController = new UpnpAccessController(this);
        findPreference("upnpAccess").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // The checkbox value arrives as a Boolean, and returning true keeps the box's new
                // state.
                mController.setUpnpAccess((Boolean) o);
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

    public void setUpnpAccess(boolean aAllowed) {
        CheckBoxPreference preference = (CheckBoxPreference)findPreference("upnpAccess");
        // setChecked does not call the change listener, so this update is not sent back to the
        // controller.
        preference.setChecked(aAllowed);
        preference.setEnabled(true);
    }
}
