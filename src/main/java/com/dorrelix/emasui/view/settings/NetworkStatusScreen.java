/*
 * Read-only display of network status: each of five values passed as intent extras is shown as the
 * summary of the preference with the same key. A missing extra leaves that summary null.
 */
package com.dorrelix.emasui.view.settings;

import android.os.Bundle;
import android.preference.Preference;

import com.dorrelix.emasui.R;

public class NetworkStatusScreen extends BaseSettingsScreen {

    /**
     * These names serve both as intent extra names and as preference keys in
     * preferences_network_status.
     */
    public static final String KEY_CONNECTION = "connection";
    public static final String KEY_IP_ADDRESS = "ipAddress";
    public static final String KEY_SUBNET_MASK = "subnetMask";
    public static final String KEY_GATEWAY_IP = "gatewayIp";
    public static final String KEY_MAC_ADDRESS = "macAddress";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences_network_status);

        Preference connectionPref = findPreference(KEY_CONNECTION);
        connectionPref.setSummary(getIntent().getStringExtra(KEY_CONNECTION));

        Preference ipAddressPref = findPreference(KEY_IP_ADDRESS);
        ipAddressPref.setSummary(getIntent().getStringExtra(KEY_IP_ADDRESS));

        Preference subnetMaskPref = findPreference(KEY_SUBNET_MASK);
        subnetMaskPref.setSummary(getIntent().getStringExtra(KEY_SUBNET_MASK));

        Preference gatewayIpPref = findPreference(KEY_GATEWAY_IP);
        gatewayIpPref.setSummary(getIntent().getStringExtra(KEY_GATEWAY_IP));

        Preference macAddressPref = findPreference(KEY_MAC_ADDRESS);
        macAddressPref.setSummary(getIntent().getStringExtra(KEY_MAC_ADDRESS));
    }
}
