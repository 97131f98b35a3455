/*
 * Lists the software version of each device module in the "modules" category. A
 * DeviceInformationController runs between onStart and onStop, fills the category through
 * addComponent and addMainComponent, and empties it with clear. For a main component, the version
 * is compared with a latest-version string kept in the default shared preferences under a key
 * chosen by model name. If that string is missing or differs, the row gets a warning icon, and the
 * stored value, if any, is added to the summary.
 */
package com.dorrelix.emasui.view.settings;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;

import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.settings.DeviceInformationController;

public class DeviceInformationScreen extends BaseSettingsScreen {
    
    /**
     * Key names, with the *_CURRENT_VERSION ones being shared-preference keys. This class reads
     * only three of them: the Lyric, streamer-without-nremote and Three current-version keys.
     */
    public static final String JSON_KEY_CYRUS_UNITS = 		"CyrusUnits";
    public static final String JSON_KEY_LYRIC = 			"Lyric";
    public static final String JSON_KEY_MODEL = 			"Model";
    public static final String JSON_KEY_CURRENT_VERSION = 	"CurrentVersion";
    public static final String JSON_KEY_STREAMER = 			"Streamer";
    public static final String JSON_KEY_THREE = 			"Three";
    
    public static final String JSON_KEY_STREAMER_NO_NREMOTE =                   "StreamerNoNRemote";         
    public static final String JSON_KEY_LYRIC_CURRENT_VERSION =                 "LyricCurrentVersion";  
    public static final String JSON_KEY_STREAMER_CURRENT_VERSION =              "StreamerCurrentVersion";
    public static final String JSON_KEY_STREAMER_NO_NREMOTE_CURRENT_VERSION =   "StreamerNoNRemoteCurrentVersion";
    public static final String JSON_KEY_THREE_CURRENT_VERSION =                 "ThreeCurrentVersion";

    
    DeviceInformationController mController;
    /**
     * The category that addComponent and addMainComponent append to and clear empties.
     */
    PreferenceCategory mModulesCategory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        addPreferencesFromResource(R.xml.preferences_software);
        mController = new DeviceInformationController(this);
        
        mModulesCategory = (PreferenceCategory)findPreference("modules");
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
    
    public void addComponent(String aTitle, String aVersion, String aDate) {
        Preference modulePref = new Preference(this);
        modulePref.setTitle(aTitle);
        String version = aVersion;
        // A null date leaves the version alone; otherwise it is appended after two spaces in
        // parentheses, so "2.5" and date "D" become "2.5  (D)".
        if(aDate != null) {
            version += "  (" + aDate + ")";
        }
        modulePref.setSummary(version);
        // Version rows are display-only and cannot be clicked.
        modulePref.setSelectable(false);
        mModulesCategory.addPreference(modulePref);
    }
    
    public void addMainComponent(String aTitle, String aVersion, String aDate, String aModel) {
        Preference modulePref = new Preference(this);
        modulePref.setTitle(aTitle);
        String version = aVersion;
        // aModel and aVersion must be non-null, because isLatestVersion calls methods on both. A
        // model with no stored version also counts as not latest, so it gets the warning icon but
        // no suffix.
        if(!isLatestVersion(aModel, aVersion)) {
        	Drawable warning = (Drawable)getResources().getDrawable(R.drawable.btn_yellow_warning);
        	modulePref.setIcon(warning);
        	// This reads the same per-model key again, so the value shown is the one
        	// isLatestVersion compared against.
        	String latest = retrieveLatestVersionForModel(aModel, aVersion);
        	
        	if(latest != null) {
        		// For example, a version of "V2.114" with a stored "115" shows "V2.114 (latest:
        		// 115)".
        		version += " (latest: " + latest + ")";
        	}
        }
        modulePref.setSummary(version);
        modulePref.setSelectable(false);
        mModulesCategory.addPreference(modulePref);
    }
    
    public void clear() {
        mModulesCategory.removeAll();
    }
    
    public boolean isLatestVersion(String aModel, String aVersion) {
    	
    	SharedPreferences mSharedPrefs= PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    	
    	String version = aVersion;
    	
    	// Only the last three characters are compared. For example, "V2.114" becomes "114", which
    	// must equal the stored string exactly. Versions of three characters or fewer are compared
    	// whole.
    	if(aVersion.length() > 3) {
    		version = aVersion.substring(aVersion.length() - 3);
    	}
    	String currentVersionSaved = null;
    	// The substrings are tested in order: "Lyric", then "Stream", then "Three", and the first
    	// match wins. Any "Stream" model reads the streamer-without-nremote key. A model
    	// containing none of them leaves the value null.
    	if(aModel.contains("Lyric")) {
    		currentVersionSaved = mSharedPrefs.getString(JSON_KEY_LYRIC_CURRENT_VERSION, null);
    	}
    	else if(aModel.contains("Stream")) {
    		currentVersionSaved = mSharedPrefs.getString(JSON_KEY_STREAMER_NO_NREMOTE_CURRENT_VERSION, null);
    	}
    	else if(aModel.contains("Three")) {
    		currentVersionSaved = mSharedPrefs.getString(JSON_KEY_THREE_CURRENT_VERSION, null);
    	}
    	
    	// A missing stored value or any case-sensitive mismatch gives false.
    	return (currentVersionSaved != null && currentVersionSaved.equals(version));
    }
    
    public String retrieveLatestVersionForModel(String aModel, String aVersion) {
        
    	// Uses the same model-to-key mapping as isLatestVersion, and returns the stored string
    	// whole (not cut to three characters), or null.
    	SharedPreferences mSharedPrefs= 
    		PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    	
    	String currentVersionSaved = null;
    	if(aModel.contains("Lyric")) {
    		currentVersionSaved = mSharedPrefs.getString(JSON_KEY_LYRIC_CURRENT_VERSION, null);
    	}
    	else if(aModel.contains("Stream")) {
    		currentVersionSaved = mSharedPrefs.getString(JSON_KEY_STREAMER_NO_NREMOTE_CURRENT_VERSION, null);
    	}
    	else if(aModel.contains("Three")) {
    		currentVersionSaved = mSharedPrefs.getString(JSON_KEY_THREE_CURRENT_VERSION, null);
    	}
    	
    	return currentVersionSaved;
    	
    }
}
