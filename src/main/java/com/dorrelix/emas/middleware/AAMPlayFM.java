/*
 * Holds the tuned FM station's state and turns user actions into commands sent on the main tunnel
 * to the current source's handle. Each public control method checks that mCurrentSource is set and
 * otherwise does nothing. The protected setters store the incoming value and then call
 * notifyDataPlayChanged. refreshPlayData runs the base refresh first, then asks the device for
 * current station data.
 */
package com.dorrelix.emas.middleware;

/**
 * class is responsible to retrieve and hold information about the currently tuned FM radio station.
 * 
 */
public class AAMPlayFM extends AAMPlay {
	/**
	 * Frequency and signal strength are kept as strings exactly as they arrive, whereas
	 * tuneToFrequency takes a numeric long.
	 */
	String mCurrentFrequency;
	String mSignalStrength;
	String mProgramServiceName;
	short mPty;
	String mRadioText;
	boolean mScanning;

	int mTuneStatus;

	
	public AAMPlayFM(AAMMain aMiddleware) {
		super(aMiddleware);
	}
	
	public void scanUp() {
		if (mCurrentSource!=null) {
			mMiddleware.getTunnelMain().sendCommandWithoutParams(
					mCurrentSource.getHandle(), 387);
		}
	}
	
	public void scanDown() {
		if (mCurrentSource!=null) {
			mMiddleware.getTunnelMain().sendCommandWithoutParams(
					mCurrentSource.getHandle(), 388);
		}
	}
	
	public void stepUp() {
		if (mCurrentSource!=null) {
			mMiddleware.getTunnelMain().sendCommandWithoutParams(
					mCurrentSource.getHandle(), 389);
		}
	}
	
	public void stepDown() {
		if (mCurrentSource!=null) {
			mMiddleware.getTunnelMain().sendCommandWithoutParams(
					mCurrentSource.getHandle(), 390);
		}
	}
	
	/**
	 * The frequency goes out as an unsigned 32-bit command parameter; no range check is done here.
	 */
	public void tuneToFrequency(long aFrequency) {
		if (mCurrentSource!=null) {
			mMiddleware.getTunnelMain().sendCommandWithU32(
					mCurrentSource.getHandle(), 393, aFrequency);
		}
	}
	
	public void storePresetWithNumber(short stationNumber) {
		if (mCurrentSource!=null) {
			mMiddleware.getTunnelMain().sendCommandWithU8(
					mCurrentSource.getHandle(), 1578, stationNumber);
		}
	}
	
	public void selectPresetWithNumber(short stationNumber) {
		if (mCurrentSource!=null) {
			mMiddleware.getTunnelMain().sendCommandWithU8(
					mCurrentSource.getHandle(), 1579, stationNumber);
		}		
	}	
	
	
	public boolean isScanning() {
		return mScanning;
	}

	public String getCurrentFrequency() {
		return mCurrentFrequency;
	}
	
	public String getSignalStrength() {
		return mSignalStrength;
	}
	
	public String getProgramServiceName() {
		return mProgramServiceName;
	}
	
	public short getPty() {
		return mPty;
	}
	
	public String getRadioText() {
		return mRadioText;
	}
	
	public int getTuneStatus() {
		return mTuneStatus;
	}
		
	/**
	 * Every setter notifies listeners, even when the new value equals the old one.
	 */
	protected void setScanning(boolean aScanning) {
		this.mScanning = aScanning;
		notifyDataPlayChanged();
	}
	
	protected void setCurrentFrequency(String aCurrentFrequency) {
		this.mCurrentFrequency = aCurrentFrequency;
		notifyDataPlayChanged();
	}

	protected void setSignalStrength(String aSignalStrength) {
		this.mSignalStrength = aSignalStrength;
		notifyDataPlayChanged();
	}

	protected void setProgramServiceName(String aProgramServiceName) {
		this.mProgramServiceName = aProgramServiceName;
		notifyDataPlayChanged();
	}

	protected void setPty(short aPty) {
		this.mPty = aPty;
		notifyDataPlayChanged();
	}

	protected void setRadioText(String aRadioText) {
		this.mRadioText = aRadioText;
		notifyDataPlayChanged();
	}

	protected void setTuneStatus(int aTuneStatus) {
		this.mTuneStatus = aTuneStatus;
		notifyDataPlayChanged();
	}
	
	
	@Override
	public void refreshPlayData() {
		super.refreshPlayData();
		
		// The two requests go out only when the connection state is 4. In any other state, only
		// the base refresh runs and the fields keep their previous values.
		if (mMiddleware.getDeviceConnection().getConnectionState() == 4) {
			doRequestPlayData(392); 
			doRequestPlayData(399);
		}
	}

	/**
	 * Unlike the public control methods, this does not test mCurrentSource for null, so it must
	 * only be reached with a source set.
	 */
	private void doRequestPlayData(int aCommand) {
		mMiddleware.getTunnelMain().sendCommandWithoutParams(mCurrentSource.getHandle(), aCommand);
	}


}
