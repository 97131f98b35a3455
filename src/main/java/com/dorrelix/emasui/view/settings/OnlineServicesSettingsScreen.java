/*
 * Online-services settings screen: a stream-quality list and two sign-up entries, backed by
 * OnlineServicesSettingsController. onCreate asks the controller for Airable info, selects the
 * saved quality and wires the listeners. It then enables or disables the sign-up entries from the
 * controller's Airable state, and re-checks that state whenever versionInfoReceived is called. The
 * controller's own work runs between onStart and onStop.
 */
package com.dorrelix.emasui.view.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;

import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.settings.OnlineServicesSettingsController;

public class OnlineServicesSettingsScreen extends BaseSettingsScreen {

    /**
     * The list preference and both sign-up preferences are looked up once in onCreate and kept, so
     * that later state changes can update them without looking them up again.
     */
    ListPreference mStreamQualityListPreference;
    Preference mTidalSignupTrialPreference;
    Preference mQobuzSignupTrialPreference;
    OnlineServicesSettingsController mController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences_online_services_settings);

        mController = new OnlineServicesSettingsController(this);

        mController.getAirableInfo();

        mTidalSignupTrialPreference = findPreference("tidalSignup");
        mQobuzSignupTrialPreference = findPreference("qobuzSignup");

        mStreamQualityListPreference = (ListPreference)findPreference("streamQualitySetting");
        // The value returned by the controller is used directly as an entry index. When it is 5,
        // no index is set and the list keeps whatever value it already holds.
        int savedBitrate = mController.getMaxStreamBitrate();
        if (savedBitrate != 5) {
            mStreamQualityListPreference.setValueIndex(mController.getMaxStreamBitrate());
        }
        mStreamQualityListPreference.setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // Entry values must be numeric strings within short range, or parseShort
                        // throws.
                        short optionId = Short.parseShort((String)newValue);
                        mController.setMaxStreamBitrate(optionId);
                        return true;
                    }
                });

        // Click listeners are attached at creation time; an entry responds once it is enabled.
        mTidalSignupTrialPreference.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        mController.handleFreeTrial();
                        return true;
                    }
                });

        mQobuzSignupTrialPreference.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        mController.launchQobuzSignup();
                        return true;
                    }
                });
        updatePreferenceEnabled();
    }

    /**
     * Any incoming version info triggers a re-check of the sign-up entries; the intent's content
     * is not read here.
     */
    public void versionInfoReceived(Intent intent) {
        updatePreferenceEnabled();
    }

    /**
     * Both entries are re-evaluated here, as the Airable info may arrive after onCreate.
     */
    private void updatePreferenceEnabled() {
        // Both entries always share one enabled state.
        if (mController.isAirableEnabled()) {
            mTidalSignupTrialPreference.setEnabled(true);
            mQobuzSignupTrialPreference.setEnabled(true);
        } else {
            mTidalSignupTrialPreference.setEnabled(false);
            mQobuzSignupTrialPreference.setEnabled(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        mController.start();
    }

    @Override
    protected void onStop() {
        super.onStop();

        mController.stop();
    }

}
