/*
 * Lets the user choose a DAB band from a list. The chosen entry's value string is parsed to an int
 * and sent to a BasicDABController. The controller runs between onStart and onStop and reports the
 * current band back through setCurrentBand.
 */
package com.dorrelix.emasui.view.settings;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;

import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.settings.BasicDABController;

public class BasicDABScreen extends BaseSettingsScreen {
    
    BasicDABController mController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        addPreferencesFromResource(R.xml.preferences_basic_dab);

        mController = new BasicDABController(this);
        
        ListPreference bandPref = (ListPreference)findPreference("band");
        bandPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // ListPreference hands over its entry value as a String, so every entry value must
                // be an integer string or parseInt throws NumberFormatException.
                int bandId = Integer.parseInt((String)newValue);
                mController.selectBand(bandId);
                // Returning true lets the list store the choice at once; its summary is only
                // refreshed when setCurrentBand is called.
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
    
    public void setCurrentBand(int aBandId) {
        ListPreference bandPref = (ListPreference)findPreference("band");
        // For example, setCurrentBand(1) selects the entry whose value is "1". getEntry then
        // returns that entry's label for the summary, or null if no entry value matches.
        bandPref.setValue(Integer.toString(aBandId));
        bandPref.setSummary(bandPref.getEntry());
        bandPref.setEnabled(true);
    }
}
