/*
 * One checkbox controls the single-active-source setting through SingleActiveSourceController.
 * User changes go to the controller, which runs between onStart and onStop, and the controller
 * pushes the device's current value back through setSingleActiveSource.
 */
package com.dorrelix.emasui.view.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.settings.SingleActiveSourceController;

public class SingleActiveSourceScreen extends BaseSettingsScreen {

    SingleActiveSourceController mController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences_single_active_source);

        mController = new SingleActiveSourceController(this);

        findPreference("singleActiveSource").setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // The new value is passed on as the checkbox's Boolean state, and
                        // returning true lets the box show it right away.
                        mController.updateSingleActiveSource((Boolean)newValue);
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

    /**
     * Shows the value reported by the device and enables the box. setChecked does not call the
     * change listener, so showing this value does not send it back to the controller.
     */
    public void setSingleActiveSource(boolean enabled) {
        CheckBoxPreference singleActiveSourcePref =
                (CheckBoxPreference)findPreference("singleActiveSource");

        singleActiveSourcePref.setChecked(enabled);
        singleActiveSourcePref.setEnabled(true);
    }
}
