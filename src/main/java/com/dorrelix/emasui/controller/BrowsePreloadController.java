/*
 * Base for long operations that need every row of the current browse list loaded. start requests
 * rows 1 through the total count and listens for "DataBrowseChanged". Once the available rows
 * equal the total, the subclass's onPreloadComplete runs. Cancelling trims the request to the rows
 * already available.
 */
package com.dorrelix.emasui.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrelix.emas.middleware.AAMBrowse;
import com.dorrelix.emas.util.Log;
import com.dorrelix.emasui.view.MainScreen;

abstract public class BrowsePreloadController extends LongOperationController {

	protected AAMBrowse mBrowse;
	BroadcastReceiver mBrowseChangeReceiver;


	public BrowsePreloadController(MainScreen aView,
								   OnLongOperationCompleteListener aListener) {
		super(aView, aListener);
		mBrowse = mMiddleware.getBrowse();
		mBrowseChangeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context aContext, Intent aIntent) {
				Log.d("BrowsePreloadController", "DATA_BROWSE_CHANGED");
				// Partial progress is ignored. Because the receiver stays registered until stop,
				// this may fire again on later notifications.
				if (mBrowse.getCurrentlyAvailableRows() == mBrowse.getListTotalCount()) {
					Log.d("BrowsePreloadController", "onPreloadComplete");
					onPreloadComplete();
				}
			}
		};
	}

	@Override
	public void start() {
		super.start();
		mMiddleware.getNotification().receive(mBrowseChangeReceiver,
				"DataBrowseChanged");
		mBrowse.needRows(
				1, (int) mBrowse.getListTotalCount());
	}

	@Override
	public void stop() {
		super.stop();
		mMiddleware.getNotification().cancelReceive(mBrowseChangeReceiver);
	}

	@Override
	void onCancel() {
		mBrowse.needRows(
				1, mBrowse.getCurrentlyAvailableRows());
	}

	abstract void onPreloadComplete();

}
