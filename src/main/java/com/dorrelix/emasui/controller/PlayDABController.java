/*
 * Fills a DAB play screen from the current play object when the source view is refreshed: signal
 * strength and labels are copied and the station list is cleared. The list is then reloaded only
 * when the device is connected and the middleware is not selecting a source.
 */
package com.dorrelix.emasui.controller;

import com.dorrelix.emas.middleware.AAMPlayDAB;
import com.dorrelix.emas.middleware.AAMSource;
import com.dorrelix.emasui.view.PlayDABScreen;

public class PlayDABController extends BasePlayController {
	PlayDABScreen mView;

	public PlayDABController(PlayDABScreen aView) {
		super(aView);
		mView = aView;
	}

	@Override
	protected void updatePlaySourceView(AAMSource aSource) {
		super.updatePlaySourceView(aSource);
		if (mPlay instanceof AAMPlayDAB) {
			AAMPlayDAB p = (AAMPlayDAB)mPlay;
			mView.setSignalStrength(p.getSignalStrength());
			mView.setLabel(p.getLabel());
			mView.setShortLabel(p.getShortLabel());
			mView.setDynamicLabel(p.getDynamicLabel());
			mView.setQualityLabel(p.getQualityLabel());
			mView.clearDABStationList();
			
			updateDABScreenInfo();
		}
	}
	
	/**
	 * Passes null to clear the list while the device is disconnected or the middleware state is 1;
	 * otherwise it casts mPlay, relying on the caller's AAMPlayDAB check.
	 */
	private void updateDABScreenInfo() {
		if (mView.isDetached() || mView.isRemoving())
			return;
		
		if (!mMiddleware.getDeviceConnection().isConnected()) {
			mView.updateStationList(null);
		}
		// middleware state 1: source selection in progress
		else if(mMiddleware.getCurrentState() == 1) {
			mView.updateStationList(null);
		} 
		else {
			AAMPlayDAB p = ((AAMPlayDAB)mPlay);
			mView.updateStationList(p.getStationList());
		}
	}

	/**
	 * Uses the middleware's current play object rather than mPlay and casts it without checking.
	 */
	public void playStationRow(short row) {
		AAMPlayDAB p = ((AAMPlayDAB)mMiddleware.getPlay());
		p.playStationRow(row);
	}
}
