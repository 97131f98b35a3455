package com.dorrelix.emas.middleware;

import java.util.List;

/**
 * Class is responsible to retrieve and hold information about the currently selected DAB radio station.
 */
public class AAMPlayDAB extends AAMPlay {
	long mCurrentFrequency;
	int mSignalStrength;
	String mLabel;
	String mShortLabel;
	String mDynamicLabel;
	String mQualityLabel;
	short mPty;
	int mTuneStatus;
	/**
	 * Only setCurrentFrequency, setDynamicLabel, setPty, setTuneStatus and setStationList notify.
	 * Signal strength, label, short label and quality label become visible to listeners only with
	 * the next notifying update.
	 */
	List<String> mStationList;


        public AAMPlayDAB(AAMMain aMiddleware) {
		super(aMiddleware);
	}


        /**
         * 
         * @return The current DAB frequency as a long.
         */
	public long getCurrentFrequency() {
		return mCurrentFrequency;
	}

        /**
         * 
         * @return the signal strength of the DAB tuner as integer
         */
	public int getSignalStrength() {
		return mSignalStrength;
	}

	/**
         * 
         * @return the station label which is a string
         */
	public String getLabel() {
		return mLabel;
	}

	/**
         * 
         * @return the station short label as string
         */
	public String getShortLabel() {
		return mShortLabel;
	}

	/**
         * 
         * @return the dynamic label as string
         */
	public String getDynamicLabel() {
		return mDynamicLabel;
	}

	/**
         * 
         * @return the quality label as string
         */
	public String getQualityLabel() {
		return mQualityLabel;
	}
	
	/**
         * 
         * @return the program type value of the current selected dab station
         */
	public short getPty() {
		return mPty;
	}

	/**
         * 
         * @return the current tuner status as integer
         */
	public int getTuneStatus() {
		return mTuneStatus;
	}
	
	/**
         * 
         * @return the list of received stations
         */
	public List<String> getStationList() {
		return mStationList;
	}
	
	
	
	protected void setCurrentFrequency(long aCurrentFrequency) {
		this.mCurrentFrequency = aCurrentFrequency;
		notifyDataPlayChanged();
	}
	
        /**
         * Sets the signal strength of the DAB tuner ... should not be changed from outside the middleware
         * @param aSignalStrength  
         */
	protected void setSignalStrength(int aSignalStrength) {
		this.mSignalStrength = aSignalStrength;
	}

	protected void setLabel(String aLabel) {
		this.mLabel = aLabel;
	}
        /**
         * Sets the short DAB label ... should not be changed from outside the middleware
         *
         * @param aShortLabel  incoming label value as string
         */
        protected void setShortLabel(String aShortLabel) {
		this.mShortLabel = aShortLabel;
	}

        /**
         * Sets the quality label of a selected DAB station ... should not be changed from outside the middleware
         * @param aQualityLabel as string
         */
	protected void setQualityLabel(String aQualityLabel) {
		this.mQualityLabel = aQualityLabel;
	}

        /**
         * Sets the dynamic DAB label ... should not be changed from outside the middleware
         * @param aDynamicLabel  incoming dynamic label value as string
         */
	protected void setDynamicLabel(String aDynamicLabel) {
		this.mDynamicLabel = aDynamicLabel;
		notifyDataPlayChanged();
	}

        /**
         * Sets the program type value for a DAB station ... should not be changed from outside the middleware
         * @param aPty  program type value
         */
	protected void setPty(short aPty) {
		this.mPty = aPty;
		notifyDataPlayChanged();
	}

        /**
         * Sets the tune status for the DAB tuner ... should not be changed from outside from the middleware
         * @param aTuneStatus  incoming tune status as integer
         */
	protected void setTuneStatus(int aTuneStatus) {
		this.mTuneStatus = aTuneStatus;
		notifyDataPlayChanged();
	}

        /**
         *  Sets the station list read out from a DAB discovery
         * @param aStationList
         */
	protected void setStationList(List<String> aStationList) {
		// The list is stored by reference, and getStationList returns the same object.
		this.mStationList = aStationList;

		notifyDataPlayChanged();
		
	}

	@Override
	public void refreshPlayData() {
		super.refreshPlayData();
		
		// Both requests are sent only in connection state 4. Otherwise only the base class refresh
		// runs.
		if (mMiddleware.getDeviceConnection().getConnectionState() == 4) {
			doRequestPlayData(1577); 
			doRequestPlayData(513);
		}
	}

	/**
	 * Every request from this class goes through this helper as a parameterless command on the
	 * current source's handle.
	 */
	private void doRequestPlayData(int aCommand) {
		mMiddleware.getTunnelMain().sendCommandWithoutParams(mCurrentSource.getHandle(), aCommand);
	}


        /**
         * 
         * @param row the stations row to change to
         */
        public void playStationRow(short row) {
            // This uses command 405, the same one AAMPlayCD.playTrack uses, with the row sent
            // through the U8 variant.
            mMiddleware.getTunnelMain().sendCommandWithU8(
            					mCurrentSource.getHandle(), 405, row);
        }
}
