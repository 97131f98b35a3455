/*
 * Lets the user pair remotes and lists the remotes already paired. The pairing entry sends a start
 * request to an AudivoRemoteController. The controller runs between onStart and onStop. It reports
 * back through setRemoteConnected, clearPairedRemotes, addPairedRemote and setStartPairingEnabled,
 * which update the pairing entry and the registeredRemotes category. An options menu with two
 * device actions appears only when the controller allows it.
 */
package com.dorrelix.emasui.view.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.settings.AudivoRemoteController;

public class AudivoRemoteScreen extends BaseSettingsScreen {
    
    AudivoRemoteController mController;
    PreferenceCategory mRegisteredRemotes;
    Preference mStartPairing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Unlike most screens here, the controller is created before super.onCreate runs, so it
    	// already exists during the base class's creation step.
    	mController = new AudivoRemoteController(this);
        super.onCreate(savedInstanceState);
        
        addPreferencesFromResource(R.xml.preferences_remotes);

    	mStartPairing = findPreference("startPairing");
    	mStartPairing.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				mController.startPairing();
				// Returning false reports the click as not consumed, so the preference's own click
				// handling still runs after the pairing request.
				return false;
			}
		});
    	
    	// This category is the container that clearPairedRemotes empties and addPairedRemote
    	// fills.
    	mRegisteredRemotes = (PreferenceCategory)findPreference("registeredRemotes");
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
    
    @Override
    public boolean onCreateOptionsMenu(Menu aMenu) {
    	// Returning false keeps the menu hidden, so neither the reinit-RF action nor the
    	// delete-paired-remotes action is reachable unless isMenuAlloed returns true.
    	boolean shown = false;
        if (mController.isMenuAlloed()) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.preferences_remotes, aMenu);
            shown = true;
        }
        return shown;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem aItem) {
        // Starts as true for the two known items; any other id takes the result of the superclass
        // handler.
        boolean handled = true;
        switch (aItem.getItemId()) {
        case R.id.reinitRF :
            mController.reinitRFModule();
            break;
        case R.id.deletePairedRemotes :
            mController.deletePairedRemotes();
            break;
        default :
            handled = super.onOptionsItemSelected(aItem);
            break;
        }
        return handled;
    }
    
    public void setRemoteConnected(boolean aConnected) {
    	// The summary switches between the connected and not-connected string resources. The
    	// pairing entry's enabled state is set separately by setStartPairingEnabled.
    	mStartPairing.setSummary(aConnected ? R.string.settings_remotes_connected : R.string.settings_remotes_not_connected);
    }
    
    public void clearPairedRemotes() {
    	// Removes every row. Rows added by addPairedRemote pile up until this is called, so a full
    	// refresh needs this call first.
    	mRegisteredRemotes.removeAll();
    }
    
    public void addPairedRemote(String aTitle, String aDetails) {
    	// Each remote is a fresh keyless Preference with no click listener, so the row only shows
    	// its title and details and does nothing when tapped.
    	Preference remote = new Preference(this);
    	remote.setTitle(aTitle);
    	remote.setSummary(aDetails);
    	mRegisteredRemotes.addPreference(remote);
    }
    
    public void setStartPairingEnabled(boolean aEnabled) {
    	mStartPairing.setEnabled(aEnabled);
    }
}
