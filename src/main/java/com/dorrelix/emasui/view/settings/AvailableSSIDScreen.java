/*
 * Lists Wi-Fi network names on an initially empty preference screen. An intent extra chooses
 * between a LocalSSIDController and an AvailableSSIDController, and both are then used only
 * through BaseSSIDController. The controller runs between onStart and onStop. It rebuilds the list
 * with deleteAllSSIDs and addSSID, and a tap on a name sends that row's index back through
 * selectSSID.
 */
package com.dorrelix.emasui.view.settings;

import android.os.Bundle;
import android.preference.Preference;

import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.settings.AvailableSSIDController;
import com.dorrelix.emasui.controller.settings.BaseSSIDController;
import com.dorrelix.emasui.controller.settings.LocalSSIDController;

public class AvailableSSIDScreen extends BaseSettingsScreen {
    
    /**
     * When this extra is true or absent the local controller is used; only an explicit false
     * selects the available-networks controller.
     */
    public final static String KEY_IS_LOCAL_SSID = "isLocalSSID";
    
    BaseSSIDController mController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        addPreferencesFromResource(R.xml.preferences_empty);
        
        boolean isLocalSSID = getIntent().getBooleanExtra(KEY_IS_LOCAL_SSID, true);
        if(isLocalSSID) {
            mController = new LocalSSIDController(this);
        } else {
            mController = new AvailableSSIDController(this);
        }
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
    
    public void deleteAllSSIDs() {
        // Clears the whole screen. Rows from addSSID otherwise keep accumulating across refreshes.
        getPreferenceScreen().removeAll();
    }
    
    public void addSSID(String aSsid, int aIndex) {
        Preference availableSSID = new Preference(this);
        availableSSID.setTitle(aSsid);
        // The index is stored as the preference key and parsed back on click. For example,
        // addSSID("Home", 2) gives the key "2", and tapping that row calls selectSSID(2).
        availableSSID.setKey(Integer.toString(aIndex));
        availableSSID.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            
            @Override
            public boolean onPreferenceClick(Preference preference) {
                mController.selectSSID(Integer.parseInt(preference.getKey()));
                return true;
            }
        });
        getPreferenceScreen().addPreference(availableSSID);
    }
}
