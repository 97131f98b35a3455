/*
 * Edits one WLAN configuration as an Android preference screen and returns the edited values to
 * its caller. onCreate loads the preference layout and fills it from the launching Intent through
 * initPreferences. An overflow menu item opens AvailableSSIDScreen, and a successful result from
 * it is passed through initPreferences again, overwriting the fields. Choosing a security mode
 * turns the cipher, WEP key index and password fields on or off through handleSecurityChange. Save
 * puts every field into a RESULT_OK Intent and then finishes; cancel finishes without setting a
 * result.
 */
package com.dorrelix.emasui.view.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dorrelix.emasui.R;

public class WlanConfigurationScreen extends BaseSettingsScreen {
  /** Request id of the activity responsible to pick an available SSID */
  private static final int REQUEST_AVAILABLE_SSID = 1;

  /** Intent extra key: SSID */
  public static final String KEY_SSID = "ssid";
  /** Intent extra key: Security */
  public static final String KEY_SECURITY = "security";
  /** Intent extra key: Cipher */
  public static final String KEY_CIPHER = "cipher";
  /** Intent extra key: Key index */
  public static final String KEY_WEP_KEY_INDEX = "wepKey";
  /** Intent extra key: Password */
  public static final String KEY_PASSWORD = "password";
  /** Intent extra key: is LAN */
  public static final String KEY_IS_LAN = "isLan";
  
  /**
   * Taken from the KEY_IS_LAN extra and passed on to the SSID picker as "isLocalSSID".
   */
  boolean mIsLanConnection;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    addPreferencesFromResource(R.xml.preferences_wlan_settings);

    Intent intent = getIntent();
    // When the caller supplies no KEY_IS_LAN extra, the screen treats the connection as LAN.
    mIsLanConnection = intent.getBooleanExtra(KEY_IS_LAN, true);
    initPreferences(intent);
  }
  
  /**
   * Fills the fields from either the launching Intent or the SSID picker's result, so both must
   * use these extra keys. Each call registers the change listeners again.
   */
  private void initPreferences(Intent data) {
    /* SSID */
    String ssid = data.getStringExtra(KEY_SSID);
    final EditTextPreference ssidPreference = (EditTextPreference) findPreference(KEY_SSID);
    ssidPreference.setText(ssid);
    ssidPreference.setSummary(ssid);
    ssidPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
      public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning true lets the preference store the new text itself; the summary only mirrors
        // it.
        preference.setSummary((String) newValue);
        return true;
      }
    });

    /* Security */
    short security = data.getShortExtra(KEY_SECURITY, (short) 0);
    ListPreference securityPreference = (ListPreference) findPreference(KEY_SECURITY);
    // Values are kept as the decimal text of the short, so they must match the entry values in the
    // XML. getEntry then gives the matching label for the summary.
    securityPreference.setValue(Short.toString(security));
    securityPreference.setSummary(securityPreference.getEntry());
    securityPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
      public boolean onPreferenceChange(Preference preference, Object newValue) {
        ListPreference listPreference = (ListPreference) preference;

        listPreference.setValue((String) newValue);
        listPreference.setSummary(listPreference.getEntry());

        handleSecurityChange(Short.parseShort((String) newValue));

        // The value has already been set by hand, so returning false stops the framework from
        // storing it a second time. The enabled fields still follow the new mode.
        return false;
      }
    });

    /* Cipher (-1 when not supplied) */
    short cipher = data.getShortExtra(KEY_CIPHER, (short) -1);
    // When no cipher extra is present, the cipher preference keeps its current value, and this
    // call attaches no listener to it.
    if (cipher != -1) {
      ListPreference cypherPreference = (ListPreference) findPreference(KEY_CIPHER);
      cypherPreference.setValue(Short.toString(cipher));
      cypherPreference.setSummary(cypherPreference.getEntry());
      cypherPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
        public boolean onPreferenceChange(Preference preference, Object newValue) {
          ListPreference listPreference = (ListPreference) preference;

          listPreference.setValue((String) newValue);
          listPreference.setSummary(listPreference.getEntry());

          return false;
        }
      });
    }

    /* Key index */
    short keyIndex = data.getShortExtra(KEY_WEP_KEY_INDEX, (short) 0);
    ListPreference wepPreference = (ListPreference) findPreference(KEY_WEP_KEY_INDEX);
    wepPreference.setValue(Short.toString(keyIndex));
    wepPreference.setSummary(wepPreference.getEntry());
    wepPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
      public boolean onPreferenceChange(Preference preference, Object newValue) {
        ListPreference listPreference = (ListPreference) preference;

        listPreference.setValue((String) newValue);
        listPreference.setSummary(listPreference.getEntry());

        return false;
      }
    });

    /* Enable the fields matching the security mode */
    handleSecurityChange(security);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater mi = getMenuInflater();
    mi.inflate(R.menu.save_cancel, menu);

    // This item is added in code without an id, so its own click listener handles it instead of
    // the switch in onOptionsItemSelected.
    MenuItem miSub = menu.add(R.string.settings_network_wlan_available_ssids);
    miSub.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        getAvailableSSIDs();
        return true;
      }
    });
    // Keeps the SSID picker entry in the overflow menu rather than on the action bar.
    MenuItemCompat.setShowAsAction(miSub, MenuItemCompat.SHOW_AS_ACTION_NEVER);

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = false;

    switch (item.getItemId()) {
      case R.id.save:
        // The result must be set before finish() so that the caller receives it.
        saveResult();
        finish();
        handled = true;
        break;

      case R.id.cancel:
        // No result is set here, so the caller receives Android's default RESULT_CANCELED.
        finish();
        handled = true;
        break;
    }

    if (!handled) {
      // Any item other than save and cancel goes to the base class.
      handled = super.onOptionsItemSelected(item);
    }

    return handled;
  }

  /**
   * Turns the string list values back into shorts under the same keys that initPreferences reads,
   * and adds the SSID and password text.
   */
  private void saveResult() {
    Intent data = new Intent();

    /* SSID */
    EditTextPreference ssid = (EditTextPreference) findPreference(KEY_SSID);
    data.putExtra(KEY_SSID, ssid.getText());

    /* Security */
    ListPreference security = (ListPreference) findPreference(KEY_SECURITY);
    data.putExtra(KEY_SECURITY, Short.parseShort(security.getValue()));

    /* Cipher */
    ListPreference cipher = (ListPreference) findPreference(KEY_CIPHER);
    data.putExtra(KEY_CIPHER, Short.parseShort(cipher.getValue()));

    /* Key index */
    ListPreference wepKey = (ListPreference) findPreference(KEY_WEP_KEY_INDEX);
    data.putExtra(KEY_WEP_KEY_INDEX, Short.parseShort(wepKey.getValue()));

    /* Password */
    EditTextPreference password = (EditTextPreference) findPreference(KEY_PASSWORD);
    data.putExtra(KEY_PASSWORD, password.getText());

    setResult(Activity.RESULT_OK, data);
  }

  /**
   * Maps the security mode to the enabled fields. Mode 0 disables all three; mode 1 enables all
   * three, including the WEP key index; modes 2 and 3 enable cipher and password but disable the
   * key index. Any other value leaves the fields as they are. For example, mode 3 gives cipher on,
   * key index off and password on.
   */
  private void handleSecurityChange(short security) {
    Preference cipher = findPreference(KEY_CIPHER);
    Preference wepKey = findPreference(KEY_WEP_KEY_INDEX);
    Preference password = findPreference(KEY_PASSWORD);

    switch (security) {
      case 2:
      case 3:
        cipher.setEnabled(true);
        wepKey.setEnabled(false);
        password.setEnabled(true);
        break;

      case 1:
        cipher.setEnabled(true);
        wepKey.setEnabled(true);
        password.setEnabled(true);
        break;

      case 0:
        cipher.setEnabled(false);
        wepKey.setEnabled(false);
        password.setEnabled(false);
        break;
    }
  }

  private void getAvailableSSIDs() {
    Intent i = new Intent(this, AvailableSSIDScreen.class);
    // The picker reads this flag under its own literal key, not under KEY_IS_LAN.
    i.putExtra("isLocalSSID", mIsLanConnection);
    startActivityForResult(i, REQUEST_AVAILABLE_SSID);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Other requests and cancelled picks are ignored. An OK result reloads every field, and any
    // extra it lacks falls back to the defaults; a missing security extra, for example, becomes 0
    // and disables the dependent fields.
    if ((requestCode == REQUEST_AVAILABLE_SSID) && (resultCode == Activity.RESULT_OK)) {
      initPreferences(data);
    }
  }
}
