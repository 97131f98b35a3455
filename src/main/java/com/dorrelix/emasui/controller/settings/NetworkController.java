/*
 * Drives the network settings screen from the middleware's current network setting. updateScreen
 * enables each section only when its part of the setting exists. The show methods open sub-screens
 * whose results come back through handleActivityResult. A confirmed WLAN screen does not apply its
 * values at once: it parks them in mNewWiFiConfiguration and opens the IP screen. Only a confirmed
 * IP screen writes the IP setting and then the parked Wi-Fi setting, and cancelling the IP screen
 * drops it. A "NetworkReset" notification received between start and stop shows the reset
 * progress.
 */
package com.dorrelix.emasui.controller.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrelix.emas.middleware.AAMDeviceConnection;
import com.dorrelix.emas.middleware.setting.AAMSettingIPConfiguration;
import com.dorrelix.emas.middleware.setting.AAMSettingNetwork;
import com.dorrelix.emas.middleware.setting.AAMSettingNetworkStatus;
import com.dorrelix.emas.middleware.setting.AAMSettingWiFiConfiguration;
import com.dorrelix.emas.tunneling.core.AATUtil;
import com.dorrelix.emas.util.Log;
import com.dorrelix.emasui.R;
import com.dorrelix.emasui.view.settings.BaseSettingsScreen;
import com.dorrelix.emasui.view.settings.IpConfigurationScreen;
import com.dorrelix.emasui.view.settings.NetworkScreen;
import com.dorrelix.emasui.view.settings.NetworkStatusScreen;
import com.dorrelix.emasui.view.settings.WlanConfigurationScreen;

public class NetworkController extends BaseSettingsController {
	public static final int CONFIGURATION_IP = 1;
	public static final int CONFIGURATION_WLAN = 2;
	
	NetworkScreen mView;
	AAMSettingNetwork mSetting;
	BroadcastReceiver mNetworkResetReceiver;
	
	/**
	 * Wi-Fi values waiting for the IP step to be confirmed. It is null when no WLAN change is
	 * pending.
	 */
	AAMSettingWiFiConfiguration mNewWiFiConfiguration;
	
	public NetworkController(NetworkScreen aView) {
		mView = aView;
		// Expects the middleware's current setting to be the network setting, otherwise the cast
		// fails. reinitCurrentSetting repeats the same lookup.
		mSetting = (AAMSettingNetwork) mMiddleware.getSettings().getCurrentSetting();
		mNetworkResetReceiver = new BroadcastReceiver() {		
			@Override
			public void onReceive(Context context, Intent intent) {
				mView.showResetProgress(R.string.device_reset_text);
			}
		};
	}
	
	@Override
	public void start() {
		super.start();
		mMiddleware.getNotification().receive(mNetworkResetReceiver, "NetworkReset");
	}
	
	@Override
	public void stop() {
		super.stop();
		mMiddleware.getNotification().cancelReceive(mNetworkResetReceiver);
	}

	@Override
	BaseSettingsScreen getView() {
		return mView;
	}

	@Override
	protected void reinitCurrentSetting() {
		mSetting = (AAMSettingNetwork) mMiddleware.getSettings().getCurrentSetting();
	}

	@Override
	protected void updateScreen() {
		super.updateScreen();
		// Until the setting's data is complete, no section and no reset action is enabled here.
		if (!mSetting.isDataComplete()) {
			return;
		}
		// Each section needs its own sub-object, so the matching show method is only reachable for
		// parts that exist. The reset action needs only complete data.
		if (mSetting.getNetworkStatus() != null) {
			mView.enableNetworkStatus();
		}
		if (mSetting.getIPConfiguration()!= null) {
			mView.enableIpSettings();
		}
		if (mSetting.getWiFiConfiguration() != null) {
			mView.enableWlanSettings();
		}
		mView.enableResetNetwork();
	}

	public void showNetworkInfo() {
		Intent intent = new Intent(mView, NetworkStatusScreen.class);
		AAMSettingNetworkStatus networkStatus = mSetting.getNetworkStatus();
		// The text has two lines: the network in use, then the IP connection status. For example,
		// used network 2 with status 2 gives the wireless text, a newline and the DHCP text.
		intent.putExtra("connection", prepareConnectionInfo(networkStatus));
		intent.putExtra("ipAddress", AATUtil.ipToString(networkStatus.getIp()));
		intent.putExtra("subnetMask", AATUtil.ipToString(networkStatus.getSubnetMask()));
		intent.putExtra("gatewayIp", AATUtil.ipToString(networkStatus.getGateway()));
		intent.putExtra("macAddress", mMiddleware.getDeviceConnection().getConnectedDevice().getMac());
		mView.startActivity(intent );
	}
	
	private String prepareConnectionInfo(AAMSettingNetworkStatus aNetworkStatus) {
		String usedNetwork = getUsedNetworkString(aNetworkStatus.getUsedNetwork());
		String ipConnectionStatus = getIpConnectionStatusString(aNetworkStatus.getIpConnectionStatus());
		return usedNetwork +"\n" + ipConnectionStatus;
	}

	private String getUsedNetworkString(int aUsedNetwork) {
		String string;
		// 1 means wired and 2 means wireless. Any other value, including 0, shows the unknown
		// text.
		switch (aUsedNetwork) {
		case 1:
			string = mView.getResources().getString(R.string.settings_network_connection_wired);
			break;
		case 2:
			string = mView.getResources().getString(R.string.settings_network_connection_wireless);
			break;			
		default:
			string = mView.getResources().getString(R.string.setting_unknown);
			break;
		}
		return string;
	}

	private String getIpConnectionStatusString(int aIpConnectionStatus) {
		String string;
		// 1 means manual, 2 means DHCP and 3 means auto. Anything else shows the unknown text.
		switch (aIpConnectionStatus) {
		case 1:
			string = mView.getResources().getString(R.string.settings_network_connection_ip_manual);
			break;
		case 2:
			string = mView.getResources().getString(R.string.settings_network_connection_ip_dhcp);
			break;
		case 3:
			string = mView.getResources().getString(R.string.settings_network_connection_ip_auto);
			break;
		default:
			string = mView.getResources().getString(R.string.setting_unknown);
			break;
		}
		return string;		
	}
	
	public void showIpSettings() {
		Intent intent = new Intent(mView, IpConfigurationScreen.class);
		AAMSettingIPConfiguration config = mSetting.getIPConfiguration();
		intent.putExtra("dhcp", config.isDhcp());
		intent.putExtra("ip", AATUtil.ipToString(config.getIp()));
		intent.putExtra("subnetMask", AATUtil.ipToString(config.getNetmask()));
		intent.putExtra("gateway", AATUtil.ipToString(config.getGateway()));
		intent.putExtra("dns1", AATUtil.ipToString(config.getDns1()));
		intent.putExtra("dns2", AATUtil.ipToString(config.getDns2()));
		// The request code tells handleActivityResult which screen returned.
		mView.startActivityForResult(intent, CONFIGURATION_IP );
	}

	public void showWlanSettings() {
		Intent intent = new Intent(mView, WlanConfigurationScreen.class);
		// isLan is true only when the network in use is 1, the wired value in
		// getUsedNetworkString. Reading it needs the network status to be present.
		intent.putExtra("isLan", mSetting.getNetworkStatus().getUsedNetwork() == 1);
		AAMSettingWiFiConfiguration config = mSetting.getWiFiConfiguration();
		intent.putExtra("security", config.getSecurity());
		intent.putExtra("cipher", config.getCipher());
		intent.putExtra("ssid", config.getSSID());
		intent.putExtra("wepKey", config.getWEPKeyIndex());
		mView.startActivityForResult(intent, CONFIGURATION_WLAN );
	}

	public void handleActivityResult(int aRequestCode, int aResultCode,
			Intent aData) {
		
		if (aResultCode == Activity.RESULT_OK) {
			switch (aRequestCode) {
			case CONFIGURATION_IP:
				updateIpConfiguration(aData);
				break;
			case CONFIGURATION_WLAN:
				updateWlanConfiguration(aData);
				break;
			default:
				break;
			}
		} else {  // Configuration screen was not confirmed
			// A cancelled WLAN screen needs no cleanup, because mNewWiFiConfiguration is set only
			// after a confirmed one. A cancelled IP screen discards any pending Wi-Fi values.
			switch (aRequestCode) {
			case CONFIGURATION_IP:
				cancelIpConfiguration();
				break;
			default:
				break;
			}
			
		}
	}

	private void updateIpConfiguration(Intent aData) {
		// A missing dhcp extra counts as DHCP on. Each address string is converted back to the
		// middleware's IP form before the new IP configuration is stored.
		boolean dhcp = aData.getBooleanExtra("dhcp", true);
		String ip = aData.getStringExtra("ip");
		Log.d("NteworkController", "updateIpConfiguration IP: " + ip);
		String mask = aData.getStringExtra("subnetMask");
		String gateway = aData.getStringExtra("gateway");
		String dns1 = aData.getStringExtra("dns1");
		String dns2 = aData.getStringExtra("dns2");
		mSetting.setIPConfiguration(new AAMSettingIPConfiguration(dhcp, AAMDeviceConnection.stringToIp(ip), AAMDeviceConnection.stringToIp(mask), 
										AAMDeviceConnection.stringToIp(gateway), AAMDeviceConnection.stringToIp(dns1), AAMDeviceConnection.stringToIp(dns2)));
		// The pending Wi-Fi values are applied after the IP configuration and then cleared, so
		// they are written only once.
		if (mNewWiFiConfiguration != null) {
			mSetting.setWiFiConfiguration(mNewWiFiConfiguration);
			mNewWiFiConfiguration = null;
		}
	}

	private void cancelIpConfiguration() {
		mNewWiFiConfiguration = null;
	}
	
	private void updateWlanConfiguration(Intent aData) {
		String ssid = aData.getStringExtra("ssid");
		// When extras are missing, the defaults are security 0, cipher 1 and key index 0.
		short security = aData.getShortExtra("security", (short) 0);
		short cipher = aData.getShortExtra("cipher", (short) 1);
		short wepKey = aData.getShortExtra("wepKey", (short) 0);
		String password = aData.getStringExtra("password");
		mNewWiFiConfiguration = new AAMSettingWiFiConfiguration(security, cipher, ssid, wepKey, password);
		// Opens the IP step at once with the current IP values. The Wi-Fi change takes effect only
		// when that screen returns OK.
		showIpSettings();
	}

	public void resetNetwork() {
		mSetting.resetNetwork();
	}

	public void updateWiFiActive(boolean aActive) {
		mSetting.setSettingWiFiActive(aActive);
	}


}
