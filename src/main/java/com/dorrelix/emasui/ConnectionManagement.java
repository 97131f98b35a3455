package com.dorrelix.emasui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dorrelix.emas.middleware.AAMDeviceConnection;
import com.dorrelix.emas.middleware.AAMInfoSingleDevice;
import com.dorrelix.emas.middleware.AAMMain;
import com.dorrelix.emas.util.Log;
import com.dorrelix.emasui.view.DiscoveryScreen;
import com.dorrelix.emasui.view.SplashScreen;

/**
 * Keeps the app connected to a device. Every screen reports its start, stop, resume and pause
 * here. When the app comes to the front without a connection the splash screen opens; when the
 * splash ends (startDiscovery) or the connection is lost while the app is in front, the discovery
 * screen opens with the "auto" extra and stays until the device is connected (state 4), when its
 * controller returns home. While a reconnect is awaited (a software update restarts the device)
 * no discovery screen opens: discovery runs here and the same device is connected again.
 */
public class ConnectionManagement {

	AAMMain mMiddleware;
	AAMDeviceConnection mDeviceConnection;
	Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Screens started and not yet stopped; 0 means the app is in the background. The splash only
	 * reports resume and pause, so it does not count.
	 */
	int mStartedCount;
	/**
	 * The screen resumed last; new screens are started from it.
	 */
	Activity mCurrentActivity;
	/**
	 * Set by close() when the user leaves the app, so the disconnect that follows opens no
	 * discovery screen.
	 */
	boolean mClosed;
	volatile boolean mReconnectAwaited;
	/**
	 * Discovery started here for an awaited reconnect, and the device that is awaited.
	 */
	boolean mReconnectDiscovery;
	AAMInfoSingleDevice mAwaitedDevice;

	ConnectionManagement(AAMMain aMiddleware) {
		mMiddleware = aMiddleware;
		mDeviceConnection = aMiddleware.getDeviceConnection();
		mMiddleware.getNotification().receive(new ConnectionReceiver(), "DeviceConnectionChanged");
		mMiddleware.getNotification().receive(new DiscoveredDevicesReceiver(), "DiscoveredDevicesChanged");
	}

	public void start(Activity aActivity) {
		mStartedCount++;
		// The app comes to the front. Without any connection the splash opens; the discovery
		// screen itself needs none.
		if (mStartedCount == 1) {
			mClosed = false;
			if (mDeviceConnection.getConnectionState() == 0 && !(aActivity instanceof DiscoveryScreen)) {
				aActivity.startActivity(new Intent(aActivity, SplashScreen.class));
			}
		}
	}

	public void stop(Activity aActivity) {
		mStartedCount--;
		if (mCurrentActivity == aActivity) {
			mCurrentActivity = null;
		}
	}

	public void resume(Activity aActivity) {
		mCurrentActivity = aActivity;
	}

	public void pause(Activity aActivity) {
	}

	/**
	 * The user leaves the app: the device is disconnected.
	 */
	public void close() {
		mClosed = true;
		mReconnectAwaited = false;
		stopReconnectDiscovery();
		mDeviceConnection.disconnect();
	}

	/**
	 * Called by the splash when it ends; may run on any thread.
	 */
	public void startDiscovery() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				showDiscovery();
			}
		});
	}

	/**
	 * Set while a software update runs, so the device is connected again when it restarts.
	 * May be called on any thread.
	 */
	public void setReconnectAwaited(boolean aAwaited) {
		mReconnectAwaited = aAwaited;
		if (!aAwaited) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					stopReconnectDiscovery();
				}
			});
		}
	}

	private void showDiscovery() {
		Activity activity = mCurrentActivity;
		if (activity != null && !(activity instanceof DiscoveryScreen)) {
			Intent intent = new Intent(activity, DiscoveryScreen.class);
			intent.putExtra("auto", true);
			activity.startActivity(intent);
		}
	}

	private void handleConnectionChanged(int aState) {
		Log.d("ConnectionManagement", "connection state " + aState);
		switch (aState) {
			case 0:
				if (mReconnectAwaited) {
					startReconnectDiscovery();
				}
				// In the background (the splash counts as such) nothing opens; the splash opens the
				// discovery screen itself when it ends.
				else if (mStartedCount > 0 && !mClosed) {
					showDiscovery();
				}
				break;
			case 4:
				stopReconnectDiscovery();
				break;
			default:
				break;
		}
	}

	private void startReconnectDiscovery() {
		if (!mReconnectDiscovery && mDeviceConnection.getConnectingDevice() != null) {
			mReconnectDiscovery = true;
			mAwaitedDevice = mDeviceConnection.getConnectingDevice();
			mDeviceConnection.discoverDevices();
		}
	}

	private void stopReconnectDiscovery() {
		if (mReconnectDiscovery) {
			mReconnectDiscovery = false;
			mDeviceConnection.cancelDiscoverDevices();
		}
	}

	/**
	 * Connects the awaited device when discovery finds it again. A device back under another IP
	 * (or an unexpected one) is connected by the middleware itself, so only the same IP is
	 * connected here.
	 */
	private void handleDiscoveredDevicesChanged() {
		if (!mReconnectDiscovery || mDeviceConnection.getConnectionState() != 0
				|| mAwaitedDevice.getMac() == null) {
			return;
		}
		for (AAMInfoSingleDevice device : mDeviceConnection.getDiscoveredDevices()) {
			if (mAwaitedDevice.getMac().equals(device.getMac())
					&& mAwaitedDevice.getIp().equals(device.getIp())
					&& !mAwaitedDevice.isUnexpectedIp()) {
				Log.i("ConnectionManagement", "reconnect " + device.getIp());
				mDeviceConnection.connect(device);
				break;
			}
		}
	}

	private class ConnectionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context aContext, Intent aIntent) {
			handleConnectionChanged(aIntent.getIntExtra("AAMConnectionState", 0));
		}
	}

	private class DiscoveredDevicesReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context aContext, Intent aIntent) {
			handleDiscoveredDevicesChanged();
		}
	}
}
