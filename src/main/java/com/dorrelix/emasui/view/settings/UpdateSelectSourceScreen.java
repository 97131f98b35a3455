/*
 * Lists update sources as plain entries on a screen that starts empty. Sources are added through
 * addSource and removed together through clear. A click sends the clicked entry's id to the
 * UpdateSelectSourceController, which runs between onStart and onStop.
 */
package com.dorrelix.emasui.view.settings;

import android.os.Bundle;
import android.preference.Preference;

import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.settings.UpdateSelectSourceController;

public class UpdateSelectSourceScreen extends BaseSettingsScreen {

    UpdateSelectSourceController mController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_empty);
        mController = new UpdateSelectSourceController(this);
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
     * Entries appear in call order. aId is captured per entry, so each click reports its own id
     * even after later additions.
     */
    public void addSource(String aTitle, final int aId) {
        Preference preference = new Preference(this);
        preference.setTitle(aTitle);
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                mController.selectSource(aId);
                return true;
            }
        });
        getPreferenceScreen().addPreference(preference);
    }

    public void clear() {
        // Removes every added source, for example before the list is filled again.
        getPreferenceScreen().removeAll();
    }
}
