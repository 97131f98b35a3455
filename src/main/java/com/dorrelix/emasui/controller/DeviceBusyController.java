/*
 * Shows the long operation dialog while registered for "Busy" notifications, which are only
 * logged. stop unregisters the receiver and clears the middleware's busy flag; the operation ends
 * through complete or stop.
 */
package com.dorrelix.emasui.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrelix.emas.util.Log;
import com.dorrelix.emasui.view.MainScreen;

public class DeviceBusyController extends LongOperationController {

	BroadcastReceiver mIsSEDMPBusyReciever = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("DeviceBusyController", "SEDMP is busy");
		}
	};


	public DeviceBusyController(MainScreen aView,
								OnLongOperationCompleteListener aListener) {
		super(aView, aListener);
	}

	@Override
	public void start() {
		super.start();
		mMiddleware.getNotification().receive(
				mIsSEDMPBusyReciever, "Busy");

	}

	@Override
	public void stop() {
		mMiddleware.getNotification().cancelReceive(
				mIsSEDMPBusyReciever);
		mMiddleware.setBusy(false);
	}


}
