/*
 * Shows a software update screen whose start entry begins an update through the UpdateController.
 * The public methods set the source, version info, progress or error in entry summaries. While the
 * controller reports an update running, the Home button and the Back key are swallowed, so the
 * screen stays open.
 */
package com.dorrelix.emasui.view.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.view.MenuItem;

import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.settings.UpdateController;

public class UpdateScreen extends BaseSettingsScreen {

    public static final String KEY_SOURCE_ID = "source_id";
    UpdateController mController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_update);
        mController = new UpdateController(this);
        findPreference("start").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                mController.startUpdate();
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

    /*
     * Make sure that while Software update is running the Home button is ignored.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem aItem) {
        // Returning true marks Home as handled, so no navigation happens. Other items, and Home
        // while no update is running, go to the default handling.
        return (aItem.getItemId() == android.R.id.home && mController.isUpdateRunning()) ?
                true : super.onOptionsItemSelected(aItem);
    }

    /*
     * Make sure that while SW update back key is disabled
     */
    @Override
    public void onBackPressed() {
        // While an update runs, the press is ignored entirely.
        if (!mController.isUpdateRunning()) {
            super.onBackPressed();
        }
    }

    public void setSource(String aTitle) {
        findPreference("source").setSummary(aTitle);
    }

    public void setUpdateInfo(String aInfo) {
        findPreference("version").setSummary(aInfo);
    }

    public void enableStartUpdate(boolean aEnable) {
        findPreference("start").setEnabled(aEnable);
    }

    public void setUpdateProgress(String aProgress) {
        // Progress and errors share the start entry's summary, so whichever is set last is shown.
        findPreference("start").setSummary(aProgress);
    }

    public void setUpdateError(int aDetail) {
        // aDetail fills the argument of the error string resource.
        findPreference("start").setSummary(getResources().getString(R.string.update_state_error, aDetail));
    }

}
