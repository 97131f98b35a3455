/*
 * Holds the playback state for the source currently being played and turns UI requests into device
 * commands. setCurrentSource is the entry point: it moves the play-source mark to the new source,
 * reads its capability flags through refreshPlayData and then announces DATA_PLAY_CHANGED. Each
 * transport, seek, repeat and random request checks its capability flag and the current source,
 * then sends over the NetAPI channel for type 1 sources or over the tunnel channel with the source
 * handle for type 2 sources. The protected setters store incoming state and post notifications so
 * that views reread the getters.
 */
package com.dorrelix.emas.middleware;

import android.content.Intent;

import com.dorrelix.emas.middleware.extension.AAMExtensionAudioSeek;
import com.dorrelix.emas.middleware.extension.AAMExtensionBasicTransport;
import com.dorrelix.emas.middleware.extension.AAMExtensionExtendedTransport;
import com.dorrelix.emas.middleware.extension.AAMExtensionExtendedTransportRepeat;
import com.dorrelix.emas.middleware.extension.AAMExtensionPlayAdd;
import com.dorrelix.emas.middleware.extension.AAMExtensionPlayAddAtPosition;
import com.dorrelix.emas.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AAMPlay implements AAMExtensionAudioSeek, AAMExtensionExtendedTransport, AAMExtensionExtendedTransportRepeat,
	AAMExtensionBasicTransport, AAMExtensionPlayAdd, AAMExtensionPlayAddAtPosition
{
	AAMSource mCurrentSource;

	boolean mPlayViewSupported;
	boolean mPlayDataValid;

	List<Short> mAddSupportedForHandles;
	
	// to be shown to user
	int mPlayState;
	/**
	 * refreshPlayData fills the capability flags in this group. When a flag is false, its commands
	 * return without sending anything.
	 */
	boolean mBasicTransportSupported;
	AAMDescriptor mBasicTransportDescriptor;
	int mRepeat;
	int mRandom;
	boolean mExtendedTransportSupported;
	boolean mExtendedTransportRepeatSupported;

	// seek
	int mSeekSpeed;
	boolean mAudioSeekSupported;
	
	// samplerate
	boolean mSamplerateInfoSupported;
	long mSamplerate;
	boolean mSamplerateUnlocked;

	AAMMain mMiddleware;
	
	// source loading variable for app to check
	boolean mSourceLoading;
	boolean mSeeking;
	
	public AAMPlay (AAMMain aMain)
	{
		mMiddleware = aMain;
		mAddSupportedForHandles = new ArrayList<Short>();

	}
	
	/**
	 * Notifies application about last valid play state
	 */
	public void notifyPlayStateChanged()
	{
		// Skipped when there is no source, because the payload carries the source handle.
		if (mCurrentSource != null)
		{
			Intent intent = new Intent();
			intent.putExtra(AAMNotification.KEY_PLAY_STATE_SOURCE, mCurrentSource.getHandle());
			intent.putExtra(AAMNotification.KEY_NEW_PLAY_STATE, mPlayState);
			mMiddleware.getNotification().send(AAMNotification.PLAY_STATE_CHANGED, intent);
		}
	}
	
	public void notifyDataPlayChanged()
	{
		// While loading, this notification is dropped rather than queued. setSourceLoading(false)
		// does not resend it, so views update only on the next notifying setter after the flag is
		// cleared.
		if (!mSourceLoading)
			mMiddleware.getNotification().send(AAMNotification.DATA_PLAY_CHANGED);
	}

	/**
	 * Notifies application about current play time
	 */
	public void notifyCurrentPlayTimeChanged(int aTime)
	{
		if (mCurrentSource != null)
		{
			Intent intent = new Intent();
			intent.putExtra(AAMNotification.KEY_PLAY_TIME_SOURCE, mCurrentSource.getHandle());
			intent.putExtra(AAMNotification.KEY_NEW_PLAY_TIME, aTime);
			mMiddleware.getNotification().send(AAMNotification.PLAY_TIME_CHANGED, intent);
		}
	}

	/**
	 * Requires mCurrentSource to be set, because it is read without a null check. If
	 * getSupportedExtensions returns null, the four extension flags keep their previous values
	 * instead of being cleared.
	 */
	public void refreshPlayData()
	{
		mBasicTransportSupported = mCurrentSource.isBasicTransportSupported();
		// see which extensions are supported
		Set<Short> extensionIDs = mCurrentSource.getSupportedExtensions();
		if (extensionIDs != null)
		{
			mExtendedTransportSupported = extensionIDs.contains((short) 289);
			mAudioSeekSupported = extensionIDs.contains((short) 260);
			mExtendedTransportRepeatSupported = extensionIDs.contains((short) 301);
			mSamplerateInfoSupported = extensionIDs.contains((short) 303);
		}

		// get descriptor for basic transport
		if (mMiddleware.getDeviceConnection().getConnectedDevice() != null)
			mBasicTransportDescriptor = mMiddleware.getDeviceConnection().getConnectedDevice().getDescriptor(259);

		
		// source type 2: tunnel source
		if (mCurrentSource.getSourceType() == 2)
		{
			// For a tunnel source, one parameterless command is sent for each supported extension
			// group. The second command goes out when either transport flag is set, so a source
			// with only the repeat extension still gets it.
			if (mExtendedTransportSupported)
			{
				mMiddleware.getTunnelMain().sendCommandWithoutParams(mCurrentSource.getHandle(), 542);
			}
			if (mExtendedTransportSupported || mExtendedTransportRepeatSupported)
			{
				mMiddleware.getTunnelMain().sendCommandWithoutParams(mCurrentSource.getHandle(), 540);
			}
			if (mSamplerateInfoSupported)
			{
				mMiddleware.getTunnelMain().sendCommandWithoutParams(mCurrentSource.getHandle(), 561);
			}
		}
		
		

	}

	protected void resetPlayData()
	{

	}

	

	// getters
	
	public AAMSource getCurrentSource() {
		return mCurrentSource;
	}

	public boolean isPlayViewSupported() {
		return mPlayViewSupported;
	}

	public boolean isPlayDataValid() {
		return mPlayDataValid;
	}
	
	public List<Short> getAddSupportedForHandles() {
		return mAddSupportedForHandles;
	}

	public int getPlayState() {
		return mPlayState;
	}

	
	public boolean isBasicTransportSupported() {
		return mBasicTransportSupported;
	}

	public int getRepeat() {
		return mRepeat;
	}

	public int getRandom() {
		return mRandom;
	}

	public boolean isExtendedTransportSupported() {
		return mExtendedTransportSupported;
	}
	
	public boolean isExtendedTransportRepeatSupported() {
		return mExtendedTransportRepeatSupported;
	}

	public int getSeekSpeed() {
		return mSeekSpeed;
	}

	public boolean isAudioSeekSupported() {
		return mAudioSeekSupported;
	}
	
	public boolean isSamplerateInfoSupported() {
		return mSamplerateInfoSupported;
	}

	public boolean isSourceLoading() {
		return mSourceLoading;
	}
	
	public boolean isSeeking() {
		return mSeeking;
	}
	
	// setters

	public void setCurrentSource(AAMSource aCurrentSource) {
		// clearIsPlaySource runs before the assignment even when the new source is null, and only
		// a non-null new source is then marked.
		mMiddleware.getSources().clearIsPlaySource();
		mCurrentSource = aCurrentSource;
		// Loading is cleared before notifyDataPlayChanged runs at the end, so the notification
		// from this method is never suppressed.
		mSourceLoading = false;
		if (mCurrentSource != null) {
			mPlayViewSupported = true;
			mCurrentSource.setIsPlaySource(true);
			
			// For a null source neither call runs, so the capability flags keep the previous
			// source's values. Commands are still blocked by their own null checks.
			resetPlayData();
			
			refreshPlayData();
		}
		notifyDataPlayChanged();
	}

	protected void setPlayDataValid(boolean aPlayDataValid) {
		mPlayDataValid = aPlayDataValid;
	}

	protected void setPlayState(int aPlayState) {
		mPlayState = aPlayState;
		notifyPlayStateChanged();
	}
	
	protected void setPlayViewSupported(boolean aSupported)
	{
		mPlayViewSupported = aSupported;
		notifyDataPlayChanged();
	}
	
	protected void setSourceLoading(boolean aLoading)
	{
		mSourceLoading = aLoading;
	}
	protected void setSeeking(boolean aSeeking)
	{
		mSeeking = aSeeking;
	}

	protected void handleRandom(short aMode)
	{
		mRandom = aMode;
		notifyDataPlayChanged();
	}
	protected void handleRepeat(short aMode)
	{
		mRepeat = aMode;
		notifyDataPlayChanged();
	}


	@Override
	public void play() {
		// Each basic transport method passes two command numbers, the first for NetAPI sources and
		// the second for tunnel sources. basicTransportCommand chooses between them.
		basicTransportCommand(70014, 518);

	}

	@Override
	public void stop() {
		basicTransportCommand(70016, 520);
	}

	@Override
	public void pause() {
		basicTransportCommand(70018, 522);
	}

	@Override
	public void next() {
		basicTransportCommand(70020, 525);
	}

	@Override
	public void previous() {
		basicTransportCommand(70021, 524);
		
	}

	/** @see AAMExtensionAudioSeek#setSeekSpeed(int) */
	@Override
	public void setSeekSpeed(int aSeekSpeed) {
		// Seek has only a tunnel form, addressed to the current source handle. The speed is
		// narrowed to short before it is passed to sendCommandWithU8.
		if (isAudioSeekSupported() && (mCurrentSource != null))
		{
			mMiddleware.getTunnelMain().sendCommandWithU8(mCurrentSource.getHandle(), 526, (short)aSeekSpeed);
		}
	}

	/** @see AAMExtensionAudioSeek#startSeekIncreasing() */
	@Override
	public void startSeekIncreasing() {
		if (isAudioSeekSupported() && (mCurrentSource != null))
		{
			mMiddleware.getTunnelMain().sendCommandWithoutParams(mCurrentSource.getHandle(), 529);
		}
	}

	/** @see AAMExtensionAudioSeek#startSeekDecreasing() */
	@Override
	public void startSeekDecreasing() {
		if (isAudioSeekSupported() && (mCurrentSource != null))
		{
			mMiddleware.getTunnelMain().sendCommandWithoutParams(mCurrentSource.getHandle(), 528);
		}
	}

	/** @see AAMExtensionAudioSeek#stopSeek() */
	@Override
	public void stopSeek() {
		if (isAudioSeekSupported() && (mCurrentSource != null))
		{
			mMiddleware.getTunnelMain().sendCommandWithoutParams(mCurrentSource.getHandle(), 530);
		}
	}

	/** @see AAMExtensionExtendedTransport#setRepeat(int) */
	@Override
	public void setRepeat(int aMode) {
		// setRepeat and setRepeatOnly share doSetRepeat and differ only in which capability flag
		// gates them.
		if (mExtendedTransportSupported)
		{
			doSetRepeat(aMode);
		}
	}
	
	private void doSetRepeat(int aMode)
	{
		// Source types other than 1 and 2 fall through the switch and send nothing. The NetAPI
		// call carries no source handle.
		if (mCurrentSource != null)
		{
			// source type 1: NetAPI source, 2: tunnel source
			switch (mCurrentSource.getSourceType())
			{
			case 1:
				mMiddleware.getNetAPIMain().sendSetRepeat(aMode);
				break;
			case 2:
				mMiddleware.getTunnelMain().sendCommandWithU8(mCurrentSource.getHandle(), 539, (short)aMode);
				break;
			}
		}
	}
	

	/** @see AAMExtensionExtendedTransport#setRandom(int) */
	@Override
	public void setRandom(int aMode) {
		// Routed like doSetRepeat but gated only by the extended transport flag. Type 1 sends the
		// mode as an integer NetAPI command, and type 2 sends it as a short on the tunnel.
		if (mExtendedTransportSupported && (mCurrentSource != null))
		{
			switch (mCurrentSource.getSourceType())
			{
			case 1:
				mMiddleware.getNetAPIMain().sendCommandWithInteger(70027, aMode);
				break;
			case 2:
				mMiddleware.getTunnelMain().sendCommandWithU8(mCurrentSource.getHandle(), 541, (short)aMode);
				break;
			}
		}
	}

	/** @see AAMExtensionExtendedTransportRepeat#setRepeatOnly(int) */
	@Override
	public void setRepeatOnly(int aMode) {
		if (mExtendedTransportRepeatSupported)
		{
			doSetRepeat(aMode);
		}
	}

	/** @see AAMExtensionPlayAdd#addCurrentPlayback(short) */
	@Override
	public void addCurrentPlayback(short aAddToHandle) {

		Log.d("AAMPlay","addCurrentPlayback to handle " + aAddToHandle);

		// The target decides the channel: a playlist source goes over NetAPI with row 0. Anything
		// else goes to the tunnel addressed to that handle, including a null lookup result, since
		// instanceof is false for null.
		AAMSource src = mMiddleware.getSources().getSourceForHandle(aAddToHandle);
		if (src instanceof AAMSourcePlaylist)
		{
			mMiddleware.getNetAPIMain().sendCommandWithInteger(70050, 0);
		}
		else
		{
			mMiddleware.getTunnelMain().sendCommandWithoutParams(aAddToHandle, 546);
		}
	}

	/** @see AAMExtensionPlayAddAtPosition#addCurrentPlayback(short, long) */
	@Override
	public void addCurrentPlayback(short aHandle, long aAddAtRow) {

		Log.d("AAMPlay","addCurrentPlayback to handle " + aHandle + " at row " + aAddAtRow);

		// Same dispatch as the one-argument form, but with the row passed on. For NetAPI the row
		// is cast to int, so a row above Integer.MAX_VALUE wraps; the tunnel form sends it whole.
		// Row 0 over NetAPI matches the one-argument form.
		AAMSource src = mMiddleware.getSources().getSourceForHandle(aHandle);
		if (src instanceof AAMSourcePlaylist)
		{
			mMiddleware.getNetAPIMain().sendCommandWithInteger(70050, (int)aAddAtRow);	
		}
		else
		{
			mMiddleware.getTunnelMain().sendCommandWithU32(aHandle, 555, aAddAtRow);
		}
	}
	
	// helper method
	void basicTransportCommand(int aNetAPICommand, int aTunnelCommand)
	{
		// Needs both the basic transport flag and a current source. For example, pause() on a
		// tunnel source with handle h sends the tunnel number to h, while on a NetAPI source it
		// sends the NetAPI number with no handle.
		if (mBasicTransportSupported && (mCurrentSource != null))
		{
			switch (mCurrentSource.getSourceType())
			{
			case 1:
				mMiddleware.getNetAPIMain().sendCommandWithoutParams(aNetAPICommand);
				break;
			case 2:
				mMiddleware.getTunnelMain().sendCommandWithoutParams(mCurrentSource.getHandle(), aTunnelCommand);
				break;
			}
		}
	}
	
	// samplerate
	
	protected void setSamplerate(long aSamplerate) {
		mSamplerate = aSamplerate;
		// A new rate always resets the unlocked flag to false, so setSamplerateUnlocked must be
		// called after setSamplerate or its value is lost.
		mSamplerateUnlocked = false;
		
		notifyDataPlayChanged(); // notify view update
	}
	
	protected void setSamplerateUnlocked(boolean aUnlocked) {
		mSamplerateUnlocked = aUnlocked;
		
		notifyDataPlayChanged(); // notify view update
	}
		
	public double getSamplerate() {
		return mSamplerate;
	}

	public boolean isSamplerateUnlocked() {
		return mSamplerateUnlocked;
	}
	
}
