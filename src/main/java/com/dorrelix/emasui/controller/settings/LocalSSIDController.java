/*
 * Lists the Wi-Fi networks found by a scan and hands the chosen one back to the calling screen.
 * start registers a receiver for scan-result broadcasts and starts a scan when Wi-Fi is on. Each
 * broadcast makes updateScreen rebuild the list from the manager's results and keep them in
 * mScanResults. selectSSID reads the entry at the chosen list index and finishes the screen with
 * its SSID, security level and cipher as extras. stop must follow start, because it unregisters
 * that same receiver.
 */
package com.dorrelix.emasui.controller.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.dorrelix.emasui.view.settings.AvailableSSIDScreen;

import java.util.List;

public class LocalSSIDController extends BaseSSIDController {
	
	AvailableSSIDScreen mView;
	WifiManager mWiFiManager;
	BroadcastReceiver mAvailableSSIDReceiver;
	/**
	 * Set only by updateScreen. The indices passed to the view match positions in this list, and
	 * selectSSID relies on that match.
	 */
	List<ScanResult> mScanResults;
	
	public LocalSSIDController(AvailableSSIDScreen aView) {
		mView = aView;
		mWiFiManager = (WifiManager) mView.getSystemService(Context.WIFI_SERVICE);
		mAvailableSSIDReceiver = new BroadcastReceiver() {	
			@Override
			public void onReceive(Context context, Intent intent) {
				updateScreen();
			}
		};
		
	}
	
	@Override
	public void start() {
		super.start();
		// The receiver is registered before the scan starts, so the results broadcast from this
		// scan is not missed. When Wi-Fi is off no scan is started here, but later scan broadcasts
		// still refresh the list.
		mView.registerReceiver(mAvailableSSIDReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		// Scan only when WiFi is turned on
		if (mWiFiManager.isWifiEnabled()) {
			mWiFiManager.startScan();
			mView.setProgressBarIndeterminateVisibility(true);
		}
	}

	@Override
	public void stop() {
		super.stop();
		mView.unregisterReceiver(mAvailableSSIDReceiver);
	}

	@Override
	public void selectSSID(int aIndex) {
		ScanResult result = mScanResults.get(aIndex);
		Intent intent = new Intent();
		short security = getScanResultSecurity(result); 
		intent.putExtra("security", security);
		// An open network, security 0, gets no cipher extra.
		if (security != 0) {
			short cipher = getScanResultCipher(result, security);
			intent.putExtra("cipher", cipher);
		}
		intent.putExtra("ssid", result.SSID);
		mView.setResult(Activity.RESULT_OK, intent);
		mView.finish();
	}

	public static short getScanResultSecurity(ScanResult aScanResult) {
		short security = 0;
		final String cap = aScanResult.capabilities;
		final String[] securityModes = { "WEP", "WPA", "WPA2" };
		short[] securityModeValues = { 1, 2, 3 };
		// The modes are walked from the end so WPA2 is tested before WPA, which is a substring of
		// it. Capabilities "[WPA2-PSK-CCMP]" give 3, not 2, and no match leaves 0.
		for (int i = securityModes.length - 1; i >= 0; i--) {
			if (cap.contains(securityModes[i])) {
				security = securityModeValues[i];
				break;
			}
		}
		return security;
	}

    public static short getScanResultCipher(ScanResult aScanResult, short aSecurity) {
    	String securityStr = "";
    	switch (aSecurity) {
    	case 1:
    		securityStr = "WEP";
    		break;
    	case 2:
    		securityStr = "WPA";
    		break;
    	case 3:
    		securityStr = "WPA2";
    		break;
    	}
        final String[] cypherModes = { "TKIP+CCMP", "CCMP", "TKIP" };
        short[] securityModeValues = { 2, 1, 0 };
        short cipher = -1;
        // Patterns are tried in order and the first hit wins. TKIP+CCMP comes first because
        // "WPA2-PSK-TKIP+CCMP" also contains "WPA2-PSK-TKIP". With security 3, "[WPA2-PSK-CCMP]"
        // gives 1, and no match returns -1.
        for (int i = 0; i < cypherModes.length; ++i) {
            String cap = securityStr + "-PSK-" + cypherModes[i];
            if (aScanResult.capabilities.contains(cap)) {
                cipher = securityModeValues[i];
                break;
            }
        }
        return cipher;
    }

	private void updateScreen() {
		mView.setProgressBarIndeterminateVisibility(false);
		mView.deleteAllSSIDs();
		int index = 0;
		// Replaces the stored list on every broadcast, so the list indices always refer to the
		// latest scan.
		mScanResults = mWiFiManager.getScanResults();
		for (ScanResult result : mScanResults) {
			mView.addSSID(result.SSID, index++);
		}
	}

}
