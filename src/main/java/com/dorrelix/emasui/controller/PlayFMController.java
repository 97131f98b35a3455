/*
 * Mirrors an FM tuner's frequency, signal strength and program service name into its screen when
 * the source view is refreshed. It forwards step, scan and preset commands to the same tuner
 * object, and those commands do nothing until a refresh has found an AAMPlayFM.
 */
package com.dorrelix.emasui.controller;

import com.dorrelix.emas.middleware.AAMPlayFM;
import com.dorrelix.emas.middleware.AAMSource;
import com.dorrelix.emasui.view.PlayFMScreen;

public class PlayFMController extends BasePlayController {

    /**
     * Band limits and step in Hz: 87.5 to 108 MHz in 50 kHz steps.
     */
    public static final long FM_FREQUENCY_MAX = 108000000L;
    public static final long FM_FREQUENCY_MIN = 87500000L;
    public static final long FM_FREQUENCY_STEP = 50000L;
	
	PlayFMScreen mView;
	
	/**
	 * Set only when a source refresh finds an AAMPlayFM, and null before that.
	 */
	AAMPlayFM mPlayFM;

	public PlayFMController(PlayFMScreen aView) {
		super(aView);
		mView = aView;
	}
	
	@Override
	protected void updatePlaySourceView(AAMSource aSource) {
		super.updatePlaySourceView(aSource);
		
		if (mPlay instanceof AAMPlayFM) {
			mPlayFM = (AAMPlayFM)mPlay;
			mView.setCurrentFrequency(mPlayFM.getCurrentFrequency());
			mView.setSignalStrength(mPlayFM.getSignalStrength());
			mView.setProgramServiceName(mPlayFM.getProgramServiceName());
		}
	}
	
	public void stepDown() {
		if (mPlayFM != null)
			mPlayFM.stepDown();
	}
	
	public void stepUp() {
		if (mPlayFM != null)
			mPlayFM.stepUp();
	}
	
	public void scanDown() {
		if (mPlayFM != null)
			mPlayFM.scanDown();
	}
	
	public void scanUp() {
		if (mPlayFM != null)
			mPlayFM.scanUp();
	}
	
	/**
	 * Number of steps across the band: (108000000 - 87500000) / 50000 = 410.
	 */
	public int getManualTuneProgressMax() {
		long range = (FM_FREQUENCY_MAX - FM_FREQUENCY_MIN) / FM_FREQUENCY_STEP;
		return (int)range;
	}
	
	public void storePreset(short index) {
		if (mPlayFM != null)
			mPlayFM.storePresetWithNumber(index);
	}
	
	public void selectPreset(short index) {
		if (mPlayFM != null)
			mPlayFM.selectPresetWithNumber(index);
	}
}
