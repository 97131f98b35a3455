/*
 * Drives the device discovery screen. start installs a manufacturer filter from resources, starts
 * discovery and listens for "DiscoveredDevicesChanged", refreshing the screen's list on each
 * notification. The connection state number selects a disconnected icon, a timer-driven connecting
 * animation, or a connected icon with the device IP. selectDevice connects to an entry of the last
 * received list, and reaching state 4 sends the user home. stop cancels discovery, the receiver
 * and the animation timer.
 */
package com.dorrelix.emasui.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.Toast;

import com.dorrelix.emas.middleware.AAMDeviceConnection;
import com.dorrelix.emas.middleware.AAMInfoSingleDevice;
import com.dorrelix.emas.util.Log;
import com.dorrelix.emasui.R;
import com.dorrelix.emasui.view.DiscoveryScreen;
import com.dorrelix.emasui.view.MainScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DiscoveryController extends BaseController {

	private static final int FRAME_SWITCH_DELAY = 150;

	private DiscoveryScreen mView;
	private AAMDeviceConnection mDeviceConnection;
	/**
	 * Null until the first discovery notification arrives; selectDevice indexes into it.
	 */
	AAMInfoSingleDevice[] mDeviceList;

	/**
	 * Decoded on first need and reused in later connecting phases.
	 */
	List<Bitmap> mConnectingFrameList = new ArrayList<Bitmap>();
	ArrayList<AAMInfoSingleDevice> mLocalSourceArray;
	int mCurrentConnectingFrame;
	Timer mFrameSwitchTimer;
	/**
	 * Bound to the thread that constructs the controller, so runnables posted from the timer
	 * thread run there, where the view calls are made.
	 */
	Handler mHandler = new Handler();

	private BroadcastReceiver mMessageReceiver = new DiscoveredDevicesChangeReceiver();


	private class DiscoveredDevicesChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context aContext,
							  Intent aIntent) {
			mDeviceList = mDeviceConnection.getDiscoveredDevices();
			mView.updateDeviceList(mDeviceList);
			// The spinner is hidden on the first update, even though more devices may still
			// arrive.
			mView.setProgressIndicator(false);
		}

	}


	public DiscoveryController(DiscoveryScreen aView) {
		mView = aView;

		mDeviceConnection = mMiddleware.getDeviceConnection();

		// With "auto" set, the screen closes at once in either of the two state combinations
		// tested below.
		boolean autoDiscover = mView.getIntent().getBooleanExtra("auto", false);
		if(autoDiscover && mDeviceConnection.getConnectionState() == 4)
			mView.finish();
		if(autoDiscover && mMiddleware.getCurrentState() == 12 && mDeviceConnection.getConnectionState() == 2)
			mView.finish();
	}

	@Override
	public void start() {
		super.start();
		setupFilter();
		mDeviceConnection.discoverDevices();
		mMiddleware.getNotification().receive(
				mMessageReceiver,
				"DiscoveredDevicesChanged");
		mView.setProgressIndicator(true);
		updateConnectionState();
	}

	@Override
	public void stop() {
		super.stop();
		mDeviceConnection.cancelDiscoverDevices();
		mMiddleware.getNotification().cancelReceive(mMessageReceiver);
		if (mFrameSwitchTimer != null) {
			mFrameSwitchTimer.cancel();
			mFrameSwitchTimer = null;
		}
	}

	public void selectDevice(int aIndex) {
		if (aIndex < mDeviceList.length) {
			mDeviceConnection.connect(mDeviceList[aIndex]);
			mView.setProgressIndicator(true);
			Toast.makeText(
					mMiddleware.getContext(),
					"Connecting...", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void handleConnectionChanged(int aState) {
		// The displayed state is read fresh from the middleware rather than taken from aState.
		updateConnectionState();
		// 4: connected
		if (aState == 4) {
			MainScreen.goHome(mView);
		}
	}

	@Override
	protected void handleConnectionError(int aCode, String aDescription) {
		// Keeps the base handling and also stops the spinner, so a failed connect does not leave
		// it running.
		super.handleConnectionError(aCode, aDescription);
		mView.setProgressIndicator(false);
	}

	@Override
	protected void handleTunnelLayerError(int aCode, String aDescription) {
		// Only this code together with this middleware state leads home; other tunnel errors
		// change nothing here.
		if(aCode == -4 &&
			mMiddleware.getCurrentState() == 12){
			MainScreen.goHome(mView);
		}
	}


	private void setupFilter() {
		List<Map<String, Object>> filterList =
				new ArrayList<>();

		String[] manufacturerArray = mView.getResources().
				getStringArray(R.array.manufacturers);

		// Builds one filter map per manufacturer string, each keyed by "AAMFilterManufacturer". An
		// empty resource array sends an empty filter list.
		for (String manufacturer : manufacturerArray) {
			Map<String, Object> filter =
					new HashMap<>();
			filter.put("AAMFilterManufacturer",
					manufacturer);
			filterList.add(filter);
		}

		mDeviceConnection.setDeviceFilter(filterList);
	}

	private void updateConnectionState() {

		switch (mMiddleware.getDeviceConnection().getConnectionState()) {
			case 0:
				handleNotConnectedState();
				break;
			// transitional states show the connecting animation
			case 1:
			case 2:
			case 3:
			case 5:
				handleConnectingState();
				break;
			case 4:
				handleConnectedState();
				break;
			// Any other state value leaves the screen unchanged.
			default:
				break;
		}

	}

	private void handleNotConnectedState() {
		if (mFrameSwitchTimer != null) {
			mFrameSwitchTimer.cancel();
			mFrameSwitchTimer = null;
		}
		mView.setConnectionStateImage(R.drawable.ic_state_disconnected);
		mView.setConnectionInfo(R.string.connection_state_not_connected);
	}

	private void handleConnectingState() {
		// The null check stops repeated calls in connecting states from starting a second timer,
		// and the frame index resets only when a new timer starts. The info text is still
		// refreshed on every call.
		if (mFrameSwitchTimer == null) {
			loadConnectingFrameList();
			mCurrentConnectingFrame = 0;
			mView.setConnectionStateImage(R.drawable.ic_state_connecting_01);

			mFrameSwitchTimer = new Timer();
			// The Timer runs on its own thread, so each tick is posted to mHandler. Ticks start
			// immediately and repeat every 150 ms.
			mFrameSwitchTimer.schedule(new TimerTask() {
										   @Override
										   public void run() {
											   mHandler.post(new Runnable() {
												   public void run() {
													   switchConnectionFrame();
												   }
											   });
										   }
									   }, 0, FRAME_SWITCH_DELAY
					/*delay in millisec*/);
		}
		// Requires getConnectingDevice to return a device whenever a connecting state is reported.
		setConnectingInfo(R.string.connection_state_connecting,
				mMiddleware.getDeviceConnection().getConnectingDevice().getIp());
	}

	private void switchConnectionFrame() {
		// The state is checked again on each tick because a tick can land after the state has
		// moved on; outside the connecting states the frame stays as it is.
		switch (mMiddleware.getDeviceConnection().getConnectionState()) {
			case 1:
			case 2:
			case 3:
			case 5:
				doSwitchConnectionFrame();
				break;
		}
	}

	private void doSwitchConnectionFrame() {
		// Cycles through the seven frames, wrapping from index 6 back to 0, so one full cycle
		// takes 7 × 150 ms = 1050 ms.
		mCurrentConnectingFrame++;
		if (mCurrentConnectingFrame == mConnectingFrameList.size()) {
			mCurrentConnectingFrame = 0;
		}

		mView.setConnectionStateImage(
				mConnectingFrameList.get(mCurrentConnectingFrame));
	}

	private void handleConnectedState() {
		if (mFrameSwitchTimer != null) {
			mFrameSwitchTimer.cancel();
			mFrameSwitchTimer = null;
		}
		// When no device info is present, the code logs and leaves the image and text as they
		// were, apart from stopping the animation.
		if(mMiddleware.getDeviceConnection().getConnectedDevice() == null){
			Log.d("DiscoveryController", "Connected state, but no connected device info in AAM");
		}
		else {
			mView.setConnectionStateImage(R.drawable.ic_state_connected_02);
			if (mMiddleware.getDeviceConnection().getConnectedDevice().getIp() != null)
				setConnectingInfo(R.string.connection_state_connected,
						mMiddleware.getDeviceConnection().getConnectedDevice().getIp());
			else
				Log.d("DiscoveryController", "Connected state, bt no device IP");
		}
	}

	private void setConnectingInfo(int aResId, String aIp) {
		// The resource string takes the IP as its format argument.
		String connectingInfo = mView.getResources().getString(aResId, aIp);
		mView.setConnectionInfo(connectingInfo);
	}

	private void loadConnectingFrameList() {
		// The size check means the frames are decoded only the first time.
		if (mConnectingFrameList.size() == 0) {
			Resources resources = mView.getResources();
			mConnectingFrameList.add(
					BitmapFactory.decodeResource
							(resources, R.drawable.ic_state_connecting_01));
			mConnectingFrameList.add(
					BitmapFactory.decodeResource
							(resources, R.drawable.ic_state_connecting_02));
			mConnectingFrameList.add(
					BitmapFactory.decodeResource
							(resources, R.drawable.ic_state_connecting_03));
			mConnectingFrameList.add(
					BitmapFactory.decodeResource
							(resources, R.drawable.ic_state_connecting_04));
			mConnectingFrameList.add(
					BitmapFactory.decodeResource
							(resources, R.drawable.ic_state_connecting_05));
			mConnectingFrameList.add(
					BitmapFactory.decodeResource
							(resources, R.drawable.ic_state_connecting_06));
			mConnectingFrameList.add(
					BitmapFactory.decodeResource
							(resources, R.drawable.ic_state_connecting_07));
		}
	}

}
