/*
 * Network settings menu with four entries: status, IP settings, WLAN settings and reset. Each
 * click goes to a NetworkController created in onCreate, whose work runs between onStart and
 * onStop. The controller turns entries on through the enable methods, and results from screens it
 * opened come back through onActivityResult.
 */
package com.dorrelix.emasui.view.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.settings.NetworkController;

public class NetworkScreen extends BaseSettingsScreen {

    /**
     * Created in onCreate and then used by the click listeners and lifecycle callbacks, so it must
     * exist before the first onStart.
     */
    NetworkController mController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences_network);

        mController = new NetworkController(this);

        // These string keys must match preferences_network; each listener returns true to mark the
        // click as handled.
        findPreference("networkStatus").setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        mController.showNetworkInfo();
                        return true;
                    }
                });

        findPreference("ipSettings").setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        mController.showIpSettings();
                        return true;
                    }
                });

        findPreference("wlanSettings").setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        mController.showWlanSettings();
                        return true;
                    }
                });

        findPreference("resetNetwork").setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        mController.resetNetwork();
                        return true;
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Starting and stopping the controller with the visible lifecycle keeps its work limited
        // to when the screen is on display.
        mController.start();
    }

    @Override
    public void onStop() {
        super.onStop();

        mController.stop();
    }

    /**
     * This class only ever enables these entries and never disables them.
     */
    public void enableNetworkStatus() {
        findPreference("networkStatus").setEnabled(true);
    }

    public void enableIpSettings() {
        findPreference("ipSettings").setEnabled(true);
    }

    public void enableWlanSettings() {
        findPreference("wlanSettings").setEnabled(true);
    }

    public void enableResetNetwork() {
        findPreference("resetNetwork").setEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the controller, whatever the request code, without calling the base
        // class.
        mController.handleActivityResult(requestCode, resultCode, data);
    }
}
