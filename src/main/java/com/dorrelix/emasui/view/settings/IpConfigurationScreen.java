/*
 * Shows and edits a device's IP settings (DHCP on or off, address, subnet mask, gateway and two
 * DNS servers), all passed in as extras of the launching intent, and returns the edited values to
 * the caller. onCreate copies each extra into the preference with the same key and shows text
 * values as summaries. Save packs every field back into a result intent under the same keys before
 * closing, while Cancel closes without setting any result. The key constants therefore serve as
 * intent extra names, result extra names and preference keys in the XML at once.
 */
package com.dorrelix.emasui.view.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dorrelix.emasui.R;

public class IpConfigurationScreen extends BaseSettingsScreen {

    /**
     * Each key must match a preference key in preferences_ip_settings, because findPreference
     * would return null otherwise and the cast-and-use below would throw.
     */
    public static final String KEY_DHCP = "dhcp";
    public static final String KEY_IP = "ip";
    public static final String KEY_SUBNET_MASK = "subnetMask";
    public static final String KEY_GATEWAY = "gateway";
    public static final String KEY_DNS1 = "dns1";
    public static final String KEY_DNS2 = "dns2";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences_ip_settings);

        Intent intent = getIntent();
        // A caller that omits the DHCP extra gets the box checked, because the default here is
        // true.
        boolean dhcp = intent.getBooleanExtra(KEY_DHCP,true);
        CheckBoxPreference dhcpPref = (CheckBoxPreference)findPreference(KEY_DHCP);
        dhcpPref.setChecked(dhcp);

        // One listener is shared by all five text fields, so a summary always shows the latest
        // edited text. Returning true lets the preference keep the new value, which saveResult
        // later reads back.
        final Preference.OnPreferenceChangeListener changeListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                preference.setSummary((String)newValue);
                return true;
            }
        };

        // A missing string extra arrives as null, leaving the field and its summary empty.
        String ip = intent.getStringExtra(KEY_IP);
        EditTextPreference ipPref = (EditTextPreference)findPreference(KEY_IP);

        ipPref.setText(ip);
        ipPref.setSummary(ip);
        ipPref.setOnPreferenceChangeListener(changeListener);

        String subnetMask = intent.getStringExtra(KEY_SUBNET_MASK);
        EditTextPreference subnetMaskPref = (EditTextPreference)findPreference(KEY_SUBNET_MASK);
        subnetMaskPref.setText(subnetMask);
        subnetMaskPref.setSummary(subnetMask);
        subnetMaskPref.setOnPreferenceChangeListener(changeListener);

        String gateway = intent.getStringExtra(KEY_GATEWAY);
        EditTextPreference gatewayPref = (EditTextPreference)findPreference(KEY_GATEWAY);
        gatewayPref.setText(gateway);
        gatewayPref.setSummary(gateway);
        gatewayPref.setOnPreferenceChangeListener(changeListener);

        String dns1 = intent.getStringExtra(KEY_DNS1);
        EditTextPreference dns1Pref = (EditTextPreference)findPreference(KEY_DNS1);
        dns1Pref.setText(dns1);
        dns1Pref.setSummary(dns1);
        dns1Pref.setOnPreferenceChangeListener(changeListener);

        String dns2 = intent.getStringExtra(KEY_DNS2);
        EditTextPreference dns2Pref = (EditTextPreference)findPreference(KEY_DNS2);
        dns2Pref.setText(dns2);
        dns2Pref.setSummary(dns2);
        dns2Pref.setOnPreferenceChangeListener(changeListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.save_cancel, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save and cancel ids come from R.menu.save_cancel, which is inflated in
        // onCreateOptionsMenu, and any other id (such as the home button) goes to the base class.
        boolean retVal = false;

        switch (item.getItemId()) {
            case R.id.save:
                // setResult must run before finish so the caller receives RESULT_OK with the data.
                // Cancel skips it, so the caller sees the default RESULT_CANCELED.
                saveResult();
                finish();
                retVal = true;
                break;

            case R.id.cancel:
                finish();
                retVal = true;
                break;

            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }

        return retVal;
    }

    /**
     * Reads the current widget state rather than the original extras, so edits made on this screen
     * are what the caller gets back. The DHCP flag goes back as a boolean and the other five
     * values go back as strings.
     */
    private void saveResult() {
        Intent intent = new Intent();
        CheckBoxPreference dhcpPref = (CheckBoxPreference)findPreference(KEY_DHCP);
        intent.putExtra(KEY_DHCP, dhcpPref.isChecked());

        EditTextPreference ipPref = (EditTextPreference)findPreference(KEY_IP);
        intent.putExtra(KEY_IP, ipPref.getText());

        EditTextPreference subnetMaskPref = (EditTextPreference)findPreference(KEY_SUBNET_MASK);
        intent.putExtra(KEY_SUBNET_MASK, subnetMaskPref.getText());

        EditTextPreference gatewayPref = (EditTextPreference)findPreference(KEY_GATEWAY);
        intent.putExtra(KEY_GATEWAY, gatewayPref.getText());

        EditTextPreference dns1Pref = (EditTextPreference)findPreference(KEY_DNS1);
        intent.putExtra(KEY_DNS1, dns1Pref.getText());

        EditTextPreference dns2Pref = (EditTextPreference)findPreference(KEY_DNS2);
        intent.putExtra(KEY_DNS2, dns2Pref.getText());


        setResult(RESULT_OK, intent);
    }
}
