/*
 * Base for screen controllers that turn middleware notifications into UI reactions and pass user
 * choices back to the middleware. start registers three broadcast receivers with the middleware
 * notification service under connection, error and busy names, and stop cancels the same
 * instances, so the two calls must be paired. Each receiver reads its intent extras and calls a
 * protected hook that subclasses override; here only the connection and connection-error hooks do
 * anything, by showing toasts. The remaining public methods send message answers, a busy check and
 * standby text between the UI and the shared middleware object.
 */
package com.dorrelix.emasui.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dorrelix.emas.middleware.AAMMain;
import com.dorrelix.emas.middleware.AAMMessage;
import com.dorrelix.emas.util.Log;
import com.dorrelix.emasui.EmasApplication;
import com.dorrelix.emasui.R;

/**
 * Sub-controller class superclass
 *
 */
public abstract class BaseController {

	/**
	 * One receiver instance per event; start registers these same objects and stop cancels them,
	 * so they must not be replaced between the two calls.
	 */
	ConnectionReceiver mConnectionReceiver;
	ErrorReceiver mErrorReceiver;
	BusyReceiver mBusyReceiver;

	/**
	 * Taken from the application once at construction and shared by every method here and in
	 * subclasses.
	 */
	protected AAMMain mMiddleware;

	public BaseController() {
		mConnectionReceiver = new ConnectionReceiver();
		mErrorReceiver = new ErrorReceiver();
		mBusyReceiver = new BusyReceiver();
		mMiddleware = EmasApplication.getMiddleware();
	}

	/**
	 * Activate the controller receivers
	 */
	public void start() {
		mMiddleware.getNotification().receive(mConnectionReceiver,
				"DeviceConnectionChanged");
		mMiddleware.getNotification().receive(mErrorReceiver,
				"Error");
		mMiddleware.getNotification().receive(mBusyReceiver,
				"Busy");
	}

	/**
	 * Deactivate the controller receivers
	 */
	public void stop() {
		mMiddleware.getNotification().cancelReceive(mConnectionReceiver);
		mMiddleware.getNotification().cancelReceive(mErrorReceiver);
		mMiddleware.getNotification().cancelReceive(mBusyReceiver);
	}

	//
	// ConnectionReceiver
	//

	/**
	 * Connection receiver class implements device connection changed event handling
	 */
	private class ConnectionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context aContext, Intent aIntent) {
			// A missing extra reads as 0, which handleConnectionChanged treats like any unlisted
			// state: it logs and shows no toast.
			int state = aIntent.getIntExtra("AAMConnectionState", 0);
			handleConnectionChanged(state);
		}
	}

	/**
	 * handle connection changed event
	 * @param aState integer that specifies connection state to be handled
	 */
	protected void handleConnectionChanged(int aState) {
		Log.d(getClass().getSimpleName(), "handleConnectionChanged state="+aState);
		// 0 means no message; only state 1 picks a string, so state 2, for example, is logged and
		// shows nothing.
		int messageId = 0;
		switch (aState) {
		case 1:
			messageId = R.string.state_connecting;
			break;
		default:
		}
		if(messageId != 0) {
			Log.d(getClass().getSimpleName(), "makeText");
			Toast.makeText(mMiddleware.getContext(), messageId, Toast.LENGTH_SHORT).show();
		}
	}

	//
	// ErrorReceiver
	//

	/**
	 * Error receiver class implements error event handling 
	 */
	private class ErrorReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context aContext, Intent aIntent) {
			// Missing int extras default to 0, which matches no case in handleError, so an intent
			// without a source is ignored; the string extras may be null.
			int source = aIntent.getIntExtra("AAMErrorSource", 0);
			int code = aIntent.getIntExtra("AAMErrorCode", 0);
			Log.d("UI", "ERROR "+code);
			String description = aIntent.getStringExtra("AAMErrorDescription");
			int operationId = aIntent.getIntExtra("AAMOperationID", 0);
			String operation = aIntent.getStringExtra("AAMOperation");
			handleError(source, code, description, operationId, operation);
		}
	}

	/**
	 * handle error event
	 * @param aSource Source of the error
	 * @param aCode Error code
	 * @param aDescription Error description
	 * @param aOperationId Operation ID
	 * @param aOperation Operation name
	 */
	protected void handleError(int aSource, int aCode, String aDescription, int aOperationId, String aOperation) {

		// Dispatches on the source value to one hook per source; unlisted sources, including 0,
		// fall through with no action.
		switch(aSource) {
		case 3:
			handleConnectionError(aCode, aDescription);
			break;
		case 4:
			handleDeviceDiscoveryError(aCode, aDescription);
			break;
		case 1:
			handleNetAPIError(aCode, aDescription, aOperationId, aOperation);
			break;
		case 5:
			handleNetAPILayerError(aCode, aDescription);
			break;
		case 6:
			handleTunnelLayerError(aCode, aDescription);
			break;
		case 7:
			handleSettingsError(aCode, aDescription);
			break;
		case 2:
			handleDeviceError(aCode, aDescription, aOperationId);
			break;

		}
	}

	protected void handleConnectionError(int aCode, String aDescription) {
		Log.d(getClass().getSimpleName(), "handleConnectionError");
		// Code 4 shows the not-master text; every other code, including 0, shows the generic
		// cannot-connect text.
		if(aCode == 4) {
			Toast.makeText(mMiddleware.getContext(),
					R.string.error_not_master,
					Toast.LENGTH_LONG).show();
		}
		else {
			Toast.makeText(mMiddleware.getContext(), R.string.error_can_not_connect, Toast.LENGTH_LONG)
			.show();
		}
	}

	protected void handleDeviceDiscoveryError(int aCode, String aDescription) {	}

	protected void handleNetAPIError(int aCode, String aDescription, int aOperationId, String aOperation) {    }

	protected void handleDeviceError(int aCode, String aDescription, int aOperationId) {    }

	protected void handleNetAPILayerError(int aCode, String aDescription) {	}

	protected void handleTunnelLayerError(int aCode, String aDescription) {	}

	protected void handleSettingsError(int aCode, String aDescription) { }

	private class BusyReceiver extends BroadcastReceiver {

		//
		// BroadcastReceiver
		//

		@Override
		public void onReceive(Context aContext, Intent aIntent) {
			boolean busy = aIntent.getBooleanExtra("AAMBusy", false);
			Log.d("UI", "BUSY "+busy);
			handleBusy(busy);
		}
	}

	/**
	 * Empty hook; BusyReceiver calls it with the AAMBusy extra, which is false when missing.
	 */
	protected void handleBusy(boolean aBusy) { }

	//
	// actions
	//

	public void userActivity() { }

	public void checkBusy() {
		// Sends parameterless tunnel command 18 with -1 cast to short; nothing is returned to the
		// caller.
		mMiddleware.getTunnelMain().sendCommandWithoutParams((short) -1, 18);
	}

	public AAMMessage getCurerntMessage() {
		return mMiddleware.getMessage();
	}

	public void messageYes() {
		Log.d("BaseController", "messageYes");
		// The four message actions differ only in the code passed to dismissSimple: 1 here, then
		// 2, 10 and 11 below.
		mMiddleware.getMessage().dismissSimple(1);
	}

	public void messageNo() {
		Log.d("BaseController", "messageNo");
		mMiddleware.getMessage().dismissSimple(2);
	}

	public void messageReturnToBrowse() {
		Log.d("BaseController", "messageReturnToBrowse");
		mMiddleware.getMessage().dismissSimple(10);
	}

	public void messageReturnToSourceScr() {
		Log.d("BaseController", "messageReturnToSourceScr");
		mMiddleware.getMessage().dismissSimple(11);
	}

	public void dismissMessage(String aValue) {
		Log.d("BaseController", "dismissMessage "+aValue);
		// Dismisses with the given string first. If the current browse path contains the checked
		// marker and the connected device's model name contains the checked text, it also
		// dismisses with 10, as messageReturnToBrowse does; a connected device is required once
		// the path check passes.
		mMiddleware.getMessage().dismissString(aValue);

		// Airable browsing on Stream models also returns to browse
		if(mMiddleware.getBrowse().getCurrentBrowsePath() != null && mMiddleware.getBrowse().getCurrentBrowsePath().contains("Airable") && mMiddleware.getDeviceConnection().getConnectedDevice().getModelName().contains("Stream")) {
			mMiddleware.getMessage().dismissSimple(10);
		}
	}

	/**
	 * @return standby indicator text
	 */
	public String getStandbyIndicator() {
		String hostName = mMiddleware.
		                    getDeviceConnection().
		                        getConnectedDevice().
		                            getFriendlyName();
		// A null or empty friendly name falls back to the default standby text; otherwise the name
		// is formatted into the standby string.
		if(hostName != null && hostName.length() > 0) {
			return mMiddleware.getContext().getResources().getString(R.string.state_standby, hostName);
		}
		else {
			return mMiddleware.getContext().getResources().getString(R.string.state_standby_default);
		}
	}
}
