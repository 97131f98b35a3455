package com.dorrelix.emas.middleware;

import java.util.List;
import java.util.Set;

/**
 * class is responsible to retrieve and hold information about the currently
 * played CD.
 * 
 */
public class AAMPlayCD extends AAMPlay {
	/**
	 * Nothing in this class resets mNoCD or mCDInfoSupported. mNoCD is cleared only when
	 * refreshPlayCDDataAll starts, and mCDInfoSupported changes only when refreshPlayData sees a
	 * non-null extension set.
	 */
	boolean mCDInfoSupported;
	int mTotalPlayTimeAll;
	int mTotalPlayTimeCurrentTrack;
	int mCurrentPlayTimeTrack;
	short mTotalTrackNumber;
	short mCurrentTrackNumber;
	String mCDArtist;
	String mCDTitle;
	String mCurrentTrackArtist;
	String mCurrentTrackTitle;
	boolean mNoCD;
	List<Integer> mCDTracksTimeList;


        /**
         * Plays the track given by the param aNumber.
         * @param aNumber    the track number to be played.
         */
	public void playTrack(short aNumber) {
		// Nothing is sent when no source is selected. The track number goes out through the U8
		// variant, under the same command 405 that AAMPlayDAB.playStationRow uses.
		if (mCurrentSource!=null) {
			mMiddleware.getTunnelMain().sendCommandWithU8(
					mCurrentSource.getHandle(), 405, aNumber);
		}

	}


        /**
         * @return the total play time of all tracks
         */
	public int getTotalPlayTimeAll() {
		return mTotalPlayTimeAll;
	}


        /**
         * @return the total play time of the current track
         */
	public int getTotalPlayTimeCurrentTrack() {
		return mTotalPlayTimeCurrentTrack;
	}


        /**
         * @return the current play time of the current track
         */
	public int getCurrentPlayTimeTrack() {
		return mCurrentPlayTimeTrack;
	}


        /**
         * @return the total number of tracks on the cd
         */
	public short getTotalTrackNumber() {
		return mTotalTrackNumber;
	}


        /**
         * @return the number of the currently played track
         */
	public short getCurrentTrackNumber() {
		return mCurrentTrackNumber;
	}


        /**
         * @return true if the current source supports CD info requests
         */
	public boolean isCDInfoSupported() {
		return mCDInfoSupported;
	}

        /**
         * @return the artist of the audio disc
         */
	public String getCDArtist() {
		return mCDArtist;
	}


        /**
         * @return the title of the audio disc
         */
	public String getCDTitle() {
		return mCDTitle;
	}


        /**
         * @return the artist for the currently played track
         */
	public String getCurrentTrackArtist() {
		return mCurrentTrackArtist;
	}


        /**
         * @return the title of the currently played track
         */
	public String getCurrentTrackTitle() {
		return mCurrentTrackTitle;
	}
	
	public List<Integer> getCDTracksTimeList() {
		return mCDTracksTimeList;
	}


        /**
         * @return returns true is no CD was detected
         */
	public boolean isNoCD() {
		return mNoCD;
	}



	protected void setTotalPlayTimeAll(int aTotalPlayTimeAll) {
		this.mTotalPlayTimeAll = aTotalPlayTimeAll;
		notifyDataPlayChanged();
	}



	protected void setTotalPlayTimeCurrentTrack(int aTotalPlayTimeCurrentTrack) {
		this.mTotalPlayTimeCurrentTrack = aTotalPlayTimeCurrentTrack;
		notifyDataPlayChanged();
	}



	/**
	 * The play-time setter reports through the dedicated current-play-time callback with the new
	 * value, not the general data-changed one.
	 */
	protected void setCurrentPlayTimeTrack(int aCurrentPlayTimeTrack) {
		this.mCurrentPlayTimeTrack = aCurrentPlayTimeTrack;
		notifyCurrentPlayTimeChanged(aCurrentPlayTimeTrack);
	}



	protected void setTotalTrackNumber(short aTotalTrackNumber) {
		this.mTotalTrackNumber = aTotalTrackNumber;
		notifyDataPlayChanged();
	}


        /**
         * called when the current track number is changed
         * @param aCurrentTrackNumber
         */
	protected void setCurrentTrackNumber(short aCurrentTrackNumber) {
		// This only acts when the number actually changes, so a repeated report of the same track
		// sends no requests and no notification. A new track triggers a re-request of its
		// per-track data, and of its CD info if supported, but only in connection state 4.
		if (this.mCurrentTrackNumber != aCurrentTrackNumber) {
			mCurrentTrackNumber = aCurrentTrackNumber;
			notifyDataPlayChanged();
			if (mMiddleware.getDeviceConnection().getConnectionState() == 4) {				
				refreshPlayCDDataCurrent();
				refreshCDInfoCurrent();
			}
		}
	}



	/**
	 * The text setters here, and setCDTracksTimeList and setNoCD, do not notify. Their values
	 * reach listeners only with the next notifying setter.
	 */
	protected void setCDArtist(String aArtist) {
		this.mCDArtist = aArtist;
	}



	protected void setCDTitle(String aTitle) {
		this.mCDTitle = aTitle;
	}



	protected void setCurrentTrackArtist(String aArtist) {
		this.mCurrentTrackArtist = aArtist;
	}



	protected void setCurrentTrackTitle(String aTitle) {
		this.mCurrentTrackTitle = aTitle;
	}



	/**
	 * The caller's list is stored as given, and getCDTracksTimeList returns that same reference.
	 */
	protected void setCDTracksTimeList(List<Integer> aCDTracksTimeList) {
		mCDTracksTimeList  = aCDTracksTimeList;
	}


        /**
         * Sets whether no CD was detected.
         * @param aNoCD
         */
	protected void setNoCD(boolean aNoCD) {
		this.mNoCD = aNoCD;
	}

        public AAMPlayCD(AAMMain aMiddleware) {
		super(aMiddleware);
	}

	@Override
	public void refreshPlayData() {
		super.refreshPlayData();
		
		Set<Short> extensions = mCurrentSource.getSupportedExtensions();
		if (extensions != null) {
			// A null extension set leaves the previous value in place. This must run before
			// refreshCDInfoAll, which is skipped while the flag is false.
			mCDInfoSupported = extensions.contains((short) 302);
		}	
		
		if (mMiddleware.getDeviceConnection().getConnectionState() == 4) {
			refreshPlayCDDataAll();
			refreshCDInfoAll();
			refreshCDState();
		}
	}

	private void refreshCDState() {
		mMiddleware.getTunnelMain().sendCommandWithoutParams(mCurrentSource.getHandle(), 1574);
		
	}

	public void refreshPlayCDDataAll() {
		// This is cleared before the requests go out, so a later setNoCD(true) from a response is
		// what marks the disc as absent.
		mNoCD = false;
		mMiddleware.getTunnelMain().sendCommandWithoutParams(mCurrentSource.getHandle(), 404);
		// The first byte is 1 here and 2 in refreshPlayCDDataCurrent. Command 560 follows the same
		// pattern.
		mMiddleware.getTunnelMain().sendCommandWithTwoU8(mCurrentSource.getHandle(), 401, (short)1, (short)0);
		mMiddleware.getTunnelMain().sendCommandWithoutParams(mCurrentSource.getHandle(), 403);
		
		// The track time list is requested only while it is null or empty, for example after
		// resetPlayDataAll. A filled list is kept; use refreshCDTrackList to request it again
		// unconditionally.
		if (mCDTracksTimeList==null) {
			mMiddleware.getTunnelMain().sendCommandWithoutParams(mCurrentSource.getHandle(), 1575);
		} else if (mCDTracksTimeList.size()==0) {
			mMiddleware.getTunnelMain().sendCommandWithoutParams(mCurrentSource.getHandle(), 1575);
		}
	}
	
	public void refreshCDTrackList() {
		mMiddleware.getTunnelMain().sendCommandWithoutParams(mCurrentSource.getHandle(), 403);
		mMiddleware.getTunnelMain().sendCommandWithoutParams(mCurrentSource.getHandle(), 1575);
	}

	private void refreshCDInfoAll() {
		if  (mCDInfoSupported) {
			mMiddleware.getTunnelMain().sendCommandWithTwoU8(mCurrentSource.getHandle(), 560, (short)1, (short)0);
		}
	}

	private void refreshPlayCDDataCurrent() {
		mMiddleware.getTunnelMain().sendCommandWithTwoU8(mCurrentSource.getHandle(), 401, (short)2, (short)0);
		mMiddleware.getTunnelMain().sendCommandWithoutParams(mCurrentSource.getHandle(), 402);
		mMiddleware.getTunnelMain().sendCommandWithoutParams(mCurrentSource.getHandle(), 519);
		mMiddleware.getTunnelMain().sendCommandWithoutParams(mCurrentSource.getHandle(), 521);
		mMiddleware.getTunnelMain().sendCommandWithoutParams(mCurrentSource.getHandle(), 523);
	}

	private void refreshCDInfoCurrent() {
		if  (mCDInfoSupported) {
			mMiddleware.getTunnelMain().sendCommandWithTwoU8(mCurrentSource.getHandle(), 560, (short)2, (short)0);
		}
	}

	/**
	 * Only whole-disc fields are cleared here. Current-track fields stay until
	 * resetPlayDataCurrent is called.
	 */
	@Override
	protected void resetPlayData() {
		super.resetPlayData();
		resetPlayDataAll();
	}

	public void resetPlayDataAll() {
		mTotalPlayTimeAll = 0;
		mTotalTrackNumber = 0;
		mCDArtist = null; 
		mCDTitle = null;
		// Setting this to null makes the next refreshPlayCDDataAll request the track time list
		// again.
		mCDTracksTimeList = null;
	}

	public void resetPlayDataCurrent() {
		mTotalPlayTimeCurrentTrack = 0;
		mCurrentPlayTimeTrack  = 0;
		mCurrentTrackArtist  = null;
		mCurrentTrackTitle = null;
		mCurrentTrackNumber = 0;
	}	
}
