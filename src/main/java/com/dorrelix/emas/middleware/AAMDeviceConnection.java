/*
 * Tracks discovery results, the connection to one device and the master role negotiated with it.
 * connect runs doConnect on a new thread, which closes any previous link and, after 500 ms on a
 * timer, opens the NetAPI link and records the local IP. Master messages are matched against a
 * random request id and that IP to move mConnectionState. Dropping to state 0 clears the connected
 * device and reconnects to a waiting device that discovery finds under the same MAC. Each change
 * is broadcast through the main notification hub.
 */
package com.dorrelix.emas.middleware;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrelix.emas.middleware.setting.AAMSetting;
import com.dorrelix.emas.middleware.setting.AAMSettingDeviceName;
import com.dorrelix.emas.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AAMDeviceConnection {
	
	public static final String FILTER_MANUFACTURER = "AAMFilterManufacturer";
	public static final String FILTER_MODEL = "AAMFilterModel";

	// Default NetAPI port
	static public int DEFAULT_NETAPI_PORT = 15555;

	/**
	 * Interval in milliseconds between checks for running commands during the grace period.
	 */
	private static int MASTER_GRACE_REFRESH_PERIOD = 500;
	/**
	 * The grace period is abandoned after 30 seconds if commands are still running.
	 */
	private static int MASTER_GRACE_TIMEOUT = 30*1000;
	
	int mCustomPort = DEFAULT_NETAPI_PORT;
	
	AAMMain mMain;
	List<AAMInfoSingleDevice> mDiscoveredDevices;
	
	/**
	 * 0 means idle and 1 means connecting; isConnected treats every other value as connected.
	 * Values 2 to 5 are set by the master handshake.
	 */
	int mConnectionState;
	AAMInfoSingleDeviceExtended mConnectedDevice;
	/**
	 * Kept after a failed connect so connectToAwaitedDevice can retry once discovery reports the
	 * device's MAC.
	 */
	AAMInfoSingleDevice mConnectingDevice;
	AAMNetworkConnectionStatus mConnectionStatus;
	
	short mMasterRequestId;
	/**
	 * Local socket address of the link, compared with the IP carried in master messages.
	 */
	byte[] mAppIp;
	
	Timer mMasterGraceTimer;
	Thread mMasterGraceThread;
	Timer mConnectTimer;

	public AAMDeviceConnection(AAMMain aMain) {
		
		mMain = aMain;
		mConnectionState = 0;
		// Synchronized because discovery and connect threads can both reach the list.
		mDiscoveredDevices = Collections.synchronizedList(new ArrayList<AAMInfoSingleDevice>());
		
		mMain.getNotification().receive(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent aIntent) {
				// The broadcast carries the short handle of the setting that changed.
				short handle = aIntent.getExtras().getShort("AAMSetting");
				handleSettingsDataChanged(handle);
			}
		}, "SettingsDataChanged");
	}
	
	/**
	 * Connect to the device on a separate thread.
	 * @param aDevice
	 */
	public void connect(final AAMInfoSingleDevice aDevice) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				doConnect(aDevice);
			}
		}).start();
	}

	/**
	 * Synchronized so overlapping connect threads run one at a time, and each one cancels the
	 * timer the previous one scheduled.
	 */
	private synchronized void doConnect(final AAMInfoSingleDevice aDevice) {
		
		// Make sure that previous connection (if any) is closed
		disconnect();
		
		// Connect after a short delay
		if (mConnectTimer != null) mConnectTimer.cancel();
		final Timer timer = new Timer();
		mConnectTimer = timer;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Cancelling inside the task lets the one-shot timer's thread end.
				timer.cancel();
				// Set before the state change so listeners told about state 1 can read the device.
				mConnectingDevice = aDevice;
				setConnectionState(1);
				int error = mMain.getNetAPIMain().connect(aDevice.getIp(), mCustomPort);
				
				if (error == 0) {
					try {
					    mAppIp = mMain.getNetAPIMain().getTransport().getLocalAddress();
					} catch (IOException e) {
						Log.e("AAMDeviceConnection", "IP Error - no socket connection: 1");
					}
					
					setConnectedDevice(new AAMInfoSingleDeviceExtended(mMain, aDevice));
					
				} else {
					// Returning to state 0 also runs connectToAwaitedDevice, so a failed attempt
					// can be retried at a new IP.
					mMain.getNotification().sendError(3, 3);
					setConnectionState(0);
				}
			}
		}, 500L);
		
	}
	
	/**
	 * Disconnect currently connected device
	 */
	public void disconnect() {
		// Only closes the NetAPI link; mConnectionState is not changed here.
		if (mConnectionState != 0) mMain.getNetAPIMain().disconnect();
	}
	
	public boolean isConnected() {
		return mConnectionState != 0 &&
				mConnectionState != 1;
	}
	
	/**
	 * Start the device discovery
	 */
	public void discoverDevices() {
		mDiscoveredDevices.clear();
		mMain.getDeviceConnectionCheck().clearCheckResult();
		mMain.getDiscoveryMain().startDiscovery();
	}
	
	public void cancelDiscoverDevices() {
		mMain.getDiscoveryMain().stopDiscovery();
		mMain.getDeviceConnectionCheck().cancel();
	}
	
	public void setCustomPort(int aPort) {
		mCustomPort = aPort;
	}
	
	public void notifyDiscoveredDevicesChanged() {
		mMain.getNotification().send("DiscoveredDevicesChanged");
	}
	
	public void notifyDeviceConnectionChanged() {
		Intent userData = new Intent();
		userData.putExtra("AAMConnectionState", mConnectionState);
		mMain.getNotification().send("DeviceConnectionChanged", userData);		
	}
	
	public void requestMaster() {
		// Math.random() times 65535 gives 0 to 65534, and the short cast wraps values above 32767.
		// For example, 40000 becomes -25536. Later matches compare the same short, so they stay
		// exact.
		mMasterRequestId = (short) (Math.random() * 65535);
		mMain.getTunnelMain().sendCommandWithU16(((short) 0xffff), 6, mMasterRequestId);
		setConnectionState(3);
	}
	
	public void resignMaster() {
		Log.d("AAM", "resignMaster");
		mMain.getTunnelMain().sendCommandWithU16(((short) 0xffff), 10, mMasterRequestId);
	}
	
	public void setDeviceFilter(List<Map<String, Object>> aFilter) {
		
		// Convert to the discovery filter format
		List<Map<String, Object>> discoveryFilter = new ArrayList<Map<String, Object>>();
		// Only the two keys are renamed, and a key missing from the input item is carried over as
		// null.
		for (Map<String, Object> filterItem : aFilter) {
			Map<String, Object> discoveryFilterItem = new HashMap<String, Object>();
			discoveryFilterItem.put("AADFilterManufacturer", filterItem.get(AAMDeviceConnection.FILTER_MANUFACTURER));
			discoveryFilterItem.put("AADFilterModel", filterItem.get(AAMDeviceConnection.FILTER_MODEL));
			discoveryFilter.add(discoveryFilterItem);
		}
		mMain.getDiscoveryMain().setDeviceFilter(discoveryFilter);
	}

	public void refreshConnectionStatus() {
		
		// Command 70038 is sent only when the device has a descriptor for capability 545. The
		// reply arrives later through setConnectionStatus.
		AAMDescriptor descriptor = mConnectedDevice.getDescriptor(545);
		
		if (descriptor != null) {
			
			mMain.getNetAPIMain().sendCommandWithoutParams(70038);
		}
	}
	
	public void notifyConnectionStatusRefreshed() {
		mMain.getNotification().send("ConnectionStatusRefreshed");
	}
	
	public void assignedMaster(short aRequestId, byte[] aIp) {
		// Both the request id and the local IP must match; an assignment to anyone else moves the
		// state to 2.
		if (aRequestId == mMasterRequestId && Arrays.equals(aIp, getAppIp())) {
			setConnectionState(4);
		} else {
			setConnectionState(2);
		}
	}

	public void requestedResignMaster(short aRequestId, byte[] aIp) {
		Log.d("AAM", "requestedResignMaster");
		// Resigns only while holding the role (state 4) and only for this app's own request.
		if (getConnectionState() == 4 &&
			aRequestId == mMasterRequestId && Arrays.equals(aIp, getAppIp())) {
			resignMaster();
		}
	}
	
	public void resignedMaster(short aRequestId, byte[] aIp) {
		if (aRequestId == mMasterRequestId && Arrays.equals(aIp, getAppIp())) {
			setConnectionState(2);
		}
	}
	
	public int getConnectionState() {
		return mConnectionState;
	}
	
	public AAMInfoSingleDevice getConnectingDevice() {
		return mConnectingDevice;
	}
	
	public AAMInfoSingleDeviceExtended getConnectedDevice() {
		return mConnectedDevice;
	}
	
	public AAMInfoSingleDevice[] getDiscoveredDevices() {
		synchronized (mDiscoveredDevices) {
			// Holding the list's lock keeps size and toArray consistent with each other while
			// other threads add devices.
			AAMInfoSingleDevice [] deviceArray = new AAMInfoSingleDevice[mDiscoveredDevices.size()];
			return mDiscoveredDevices.toArray(deviceArray);
		}
	}
	
	public AAMNetworkConnectionStatus getConnectionStatus() {
		return mConnectionStatus;
	}
	
	public int getCustomPort() {
		return mCustomPort;
	}

	public byte[] getAppIp() {
		return mAppIp;
	}

	public static byte[] stringToIp(String aIp) {
		byte[] ip = null;
		if (aIp != null) {
			// Returns null unless there are exactly four dot-separated parts. Parts above 127 wrap
			// in the byte cast, so "192" is stored as -64, and a part that is not a number throws
			// NumberFormatException.
			String[] ipArray = aIp.split("\\.");
			if (ipArray.length == 4) {
				ip = new byte[4];
				for (int i=0;  i<ipArray.length; i++) {
					ip[i] = (byte) Integer.parseInt(ipArray[i]);
				}
			}
		}
		
		return ip;
	}
	
	protected void setConnectionState(int aState) {
		// Repeating the current state does nothing and sends no notification.
		if (aState != mConnectionState) {
			mConnectionState = aState;
			
			if (mConnectionState == 0) {
				mConnectedDevice = null;
				mConnectionStatus = null;
				connectToAwaitedDevice();
			}
			
			notifyDeviceConnectionChanged();
		}
	}
	
	private void connectToAwaitedDevice() {
		// if there is a device that awaits connection check and connect to it
		if (mConnectingDevice != null && mConnectingDevice.getMac() != null && mConnectionState == 0) {
			AAMInfoSingleDevice discoveredDevice = getDiscoveredDeviceByMac(mConnectingDevice.getMac());
			if (discoveredDevice != null && (mConnectingDevice.isUnexpectedIp() || !mConnectingDevice.getIp().equals(discoveredDevice.getIp()))) {
				Log.i("AAMDeviceConnection", "connectToAwaitedDevice");
				connect(discoveredDevice);
			}
		}
	}
	
	AAMInfoSingleDevice getDiscoveredDeviceByMac(String aMac) {
		// Iterating a synchronized list requires holding its lock by hand. aMac must not be null.
		synchronized (mDiscoveredDevices) {
			for (AAMInfoSingleDevice device : mDiscoveredDevices) {
				if (aMac.equals(device.getMac())) {
					return device;
				}
			}
		}
		return null;
	}

	protected void setConnectedDevice(AAMInfoSingleDeviceExtended aDevice) {
		mConnectedDevice = aDevice;
	}

	protected void setDiscoveredDevices(List<AAMInfoSingleDevice> aDiscoveredDevices) {
		// The given list replaces the current one as it is; the awaited-device check then runs
		// against the new contents.
		mDiscoveredDevices = aDiscoveredDevices;
		connectToAwaitedDevice();
		notifyDiscoveredDevicesChanged();
	}
	
	protected void addDiscoveredDevice(AAMInfoSingleDevice aDevice) {
		// Check that the device isn't already in the list
		if (!mDiscoveredDevices.contains(aDevice)) {
			mDiscoveredDevices.add(aDevice);
			connectToAwaitedDevice();
			notifyDiscoveredDevicesChanged();
		}
	}

	protected void setConnectionStatus(AAMNetworkConnectionStatus aStatus) {
		mConnectionStatus = aStatus;
		notifyConnectionStatusRefreshed();
	}

	public void requestMasterGracePeriod() {
		Log.d("AAM", "requestMasterGracePeriod");
		// The state moves to 5, then a worker polls every 500 ms until no NetAPI commands are
		// running, cancels the timeout and resigns.
		mMain.getTunnelMain().sendCommandWithoutParams(((short) 0xffff), 9);
		setConnectionState(5);
		
		mMasterGraceThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (mMain.getNetAPIMain().getCommandsRunning() != 0) {
						Log.d("AAM", "CommandsRunning " + mMain.getNetAPIMain().getCommandsRunning());
						Thread.sleep(MASTER_GRACE_REFRESH_PERIOD);
					}
					
					mMasterGraceTimer.cancel();
					resignMaster();
				} catch (InterruptedException e) {
					// Interrupted by the 30-second timeout, so the role is not resigned by this
					// thread.
					Log.e("AAM", "Master grace period timeout");					
				}
			}
		});
		
		// Timeout with 30s
		final Timer graceTimer = new Timer();
		// The timer is stored before the worker starts, because the worker cancels it through this
		// field.
		mMasterGraceTimer = graceTimer;
		mMasterGraceTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Log.d("AAM", "MasterGrace TIMEOUT");
				// Interrupting wakes the worker from its sleep and ends the loop.
				mMasterGraceThread.interrupt();
				graceTimer.cancel();
			}
		}, MASTER_GRACE_TIMEOUT);
		mMasterGraceThread.start();
	}	
	
	private void handleSettingsDataChanged(short aHandle) {
	
		AAMSetting setting = mMain.getSettings().getSettingForHandle(aHandle);
		// DeviceName?
		if (setting instanceof AAMSettingDeviceName) {
			AAMSettingDeviceName settingDeviceName = (AAMSettingDeviceName) setting;
			
			if (mConnectedDevice != null) mConnectedDevice.setFriendlyName(settingDeviceName.getDeviceName());
			if (mConnectingDevice != null) mConnectingDevice.setFriendlyName(settingDeviceName.getDeviceName());
			
			notifyConnectedDeviceNameChanged();
		}
	}
	
	private void notifyConnectedDeviceNameChanged() {
		mMain.getNotification().send("DeviceNameChanged");
	}

}
