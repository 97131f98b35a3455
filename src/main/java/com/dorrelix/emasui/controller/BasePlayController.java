/*
 * Drives a playback screen: keeps its title, volume slider and track info in step with the
 * middleware, and turns slider, button and playlist actions into middleware calls. start adds a
 * volume receiver to the base receivers and calls updatePlayView, which on a resumed view
 * refreshes the play and volume-control objects, enables volume notifications, then redraws title
 * and volume; stop reverses the registration and the notifications. Volume values move between the
 * zero-based slider and the control by adding or subtracting the control's minimum, and every send
 * goes through doSetVolume, which caps at getMaxVolume. Inserting at a position takes two steps:
 * playAddAtPosition stores the target and opens a picker, and handleActivityResult completes it.
 */
package com.dorrelix.emasui.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrelix.emas.middleware.AAMPlay;
import com.dorrelix.emas.middleware.AAMPlaySeDMP;
import com.dorrelix.emas.middleware.AAMSource;
import com.dorrelix.emas.middleware.AAMSourcePlaylist;
import com.dorrelix.emas.middleware.setting.AAMSettingAppVolumeLimitation;
import com.dorrelix.emas.middleware.setting.AAMSettingVolumeControl;
import com.dorrelix.emas.util.Log;
import com.dorrelix.emasui.R;
import com.dorrelix.emasui.view.BasePlayScreen;
import com.dorrelix.emasui.view.MainScreen;
import com.dorrelix.emasui.view.SelectRowScreen;
import com.dorrelix.emasui.view.TrackInfoScreen;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Sub-controller superclass responsible for playback.
 *
 */
public class BasePlayController extends BaseController {

	/**
	 * Request code for the position picker; handleActivityResult routes only this code.
	 */
	private static final int REQUEST_SELECT_POSITION    = 1;

	/**
	 * Milliseconds that must pass between volume sends during a drag; see setVolumeProgress.
	 */
	static final int VOLUME_UPDATE_MIN_INTERVAL = 400;

	/**
	 * ADD only inserts; ADD_PLAYLIST_AND_PLAY also plays the inserted row once the picker returns.
	 */
	enum AddAtPositionMode	{ ADD, ADD_PLAYLIST_AND_PLAY };

	BasePlayScreen mView;
	AAMPlay mPlay;
	AAMSettingVolumeControl mVolumeControl;

	/**
	 * True while the user drags the slider; updateVolume then leaves the slider alone so incoming
	 * volume data does not overwrite the drag.
	 */
	boolean mVolumeTracking;
	/**
	 * Handle and mode saved by playAddAtPosition and read back in handleAddAtPositionResult,
	 * because the picker result arrives later in a separate call.
	 */
	short mAddAtPositionHandle;
	AddAtPositionMode mAddAtPositionMode;
	Date mLastVolumeUpdate = new Date();

	BroadcastReceiver mVolumeReceiver;

	public BasePlayController(BasePlayScreen aView) {
		mView = aView;
		mPlay = mMiddleware.getPlay();

		mVolumeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context aContext, Intent aIntent) {
				// Skips updates once the fragment is detached or being removed, so no view calls
				// are made on a screen that is going away.
				if (!mView.isDetached() && !mView.isRemoving()) {
					Log.d("UI", "VOLUME_DATA_CHANGED");
					updateVolume();
					mView.initVolumeControl();
				}
			}
		};
	}

	/**
	 * starts receiving volume changes and updates play view 
	 */
	@Override
	public void start() {
		super.start();
		// Re-reads play from the middleware, since the object may differ from the one fetched in
		// the constructor.
		mPlay = mMiddleware.getPlay();
		mMiddleware.getNotification().receive(mVolumeReceiver, "VolumeDataChanged");

		// Does nothing unless the view is resumed; mVolumeControl stays null until a resumed pass
		// sets it, and the volume actions below dereference it.
		updatePlayView();
	}

	/**
	 * stops receiving volume changed events 
	 */
	@Override
	public void stop() {
		super.stop();
		mMiddleware.getNotification().cancelReceive(mVolumeReceiver);

		AAMSettingVolumeControl volumeCtrl = mMiddleware.getSettings().getVolumeControl();
		if (volumeCtrl != null) {
			// Pairs with updatePlayView, which turns volume notifications on.
			volumeCtrl.setSendNotification(false);
		}
	}

	public void updatePlayView() {
		if (mView.isResumed()) {
			mPlay = mMiddleware.getPlay();
			mVolumeControl = mMiddleware.getSettings().getVolumeControl();
			AAMSettingVolumeControl volumeCtrl = mMiddleware.getSettings().getVolumeControl();
			if (volumeCtrl != null) {
				volumeCtrl.setSendNotification(true);
			}

			// A null source, or one still loading, only clears the title; volume and info
			// visibility are refreshed either way.
			AAMSource source = mPlay.getCurrentSource();

			if(source != null && !mPlay.isSourceLoading()) {
				updatePlaySourceView(source);
			}
			else {
				handleSourceLoadingState();
			}
			updateVolume();
			mView.setInfoVisibility(isPlayInfoSupported());
		}
	}

	public AAMSettingVolumeControl getVolumeControl() {
		return mVolumeControl;
	}

	protected void updatePlaySourceView(AAMSource aSource) {
		// Tests the capability of the middleware's current source, not aSource; capability 26
		// starts from a generic title and may refine it.
		if (mMiddleware.getPlay().getCurrentSource().getCapabilityId() == 26) {
			mView.setTitle("Online Services");

			// In state 6 the play object's stype and itype choose the title, with browse
			// stype/itype and then the browse list title as fallbacks; in state 7 only browse
			// stype/itype are checked. Tests run in order: first stype, then itype for radio or
			// stream, then listing or feed.episode, then the second stype, so an unmatched pair
			// keeps the generic title.
			if (mMiddleware.getCurrentState() == 6) {
				if (mPlay instanceof AAMPlaySeDMP) {
					AAMPlaySeDMP seDMPPlay = (AAMPlaySeDMP)mPlay;
					if(seDMPPlay.getStype() != null && seDMPPlay.getItype() != null) {
						if (seDMPPlay.getStype().equals("tidal")) {
							mView.setTitle("TIDAL");
						} else if (seDMPPlay.getItype().equals("radio") || seDMPPlay.getItype().equals("stream")) {
							mView.setTitle("Internet Radio");
						} else if (seDMPPlay.getItype().equals("listing") || seDMPPlay.getItype().equals("feed.episode")) {
							mView.setTitle("Podcasts");
						} else if(seDMPPlay.getStype().equals("qobuz")) {
							mView.setTitle("Qobuz");
						}
					}
					else {
						// Back up to check Browse
						if(mMiddleware.getBrowse().getStype() != null && mMiddleware.getBrowse().getItype() != null) {
							if (mMiddleware.getBrowse().getStype().equals("tidal")) {
								mView.setTitle("TIDAL");
							} else if (mMiddleware.getBrowse().getItype().equals("radio") || mMiddleware.getBrowse().getItype().equals("stream")) {
								mView.setTitle("Internet Radio");
							} else if (mMiddleware.getBrowse().getItype().equals("listing") || mMiddleware.getBrowse().getItype().equals("feed.episode")) {
								mView.setTitle("Podcasts");
							} else if(mMiddleware.getBrowse().getStype().equals("qobuz")) {
								mView.setTitle("Qobuz");
							}
						}
						else {
							if(mMiddleware.getBrowse().getListTitle() != null) {
								if (mMiddleware.getBrowse().getListTitle().equals("TIDAL")) {
									mView.setTitle("TIDAL");
								} else if (mMiddleware.getBrowse().getListTitle().equals("Internet Radio")) {
									mView.setTitle("Internet Radio");
								} else if (mMiddleware.getBrowse().getListTitle().equals("Podcasts")) {
									mView.setTitle("Podcasts");
								} else if (mMiddleware.getBrowse().getListTitle().equals("Qobuz")) {
									mView.setTitle("Qobuz");
								}
							}
						}
					}
				}
			}
			else if(mMiddleware.getCurrentState() == 7) {
				if(mMiddleware.getBrowse().getStype() != null && mMiddleware.getBrowse().getItype() != null) {
					if (mMiddleware.getBrowse().getStype().equals("tidal")) {
						mView.setTitle("TIDAL");
					} else if (mMiddleware.getBrowse().getItype().equals("radio") || mMiddleware.getBrowse().getItype().equals("stream")) {
						mView.setTitle("Internet Radio");
					} else if (mMiddleware.getBrowse().getItype().equals("listing") || mMiddleware.getBrowse().getItype().equals("feed.episode")) {
						mView.setTitle("Podcasts");
					} else if(mMiddleware.getBrowse().getStype().equals("qobuz")) {
						mView.setTitle("Qobuz");
					}
				}
			}
		} else {
			// A custom name equal to the placeholder means none was set, so the default name is
			// shown.
			if (aSource.getCustomName().equals("Default Name")) {
				mView.setTitle(aSource.getDefaultName());
			} else {
				mView.setTitle(aSource.getCustomName());
			}
		}
	}

	protected void handleSourceLoadingState() {
		mView.setTitle("");
	}

	private void updateVolume() {
		Log.d("PlayController", "updateVolume");
		if (mVolumeControl != null) {
			// All-zero values with incomplete data mean no volume data yet: the slider is hidden
			// and a refresh is requested, and a later VolumeDataChanged runs this method again.
			if (mVolumeControl.getVolumeMax() == 0
					&& mVolumeControl.getVolume() == 0
					&& mVolumeControl.getVolumeMin() == 0
					&& !mVolumeControl.isDataComplete() ) {
				mView.setVolumeVisibility(false);

				// We need to send the refresh manually in this case.
				mMiddleware.getSettings().getVolumeControl().refreshSettingData();
			} else {
				mView.setVolumeVisibility(true);
				if (!mVolumeTracking) {
					// The slider is zero-based, so both values are shifted by the minimum; min 10,
					// max 60 and volume 30 give a range of 50 and a progress of 20.
					final int volumeMax = mVolumeControl.getVolumeMax() - mVolumeControl.getVolumeMin();
					final int volume = mVolumeControl.getVolume() - mVolumeControl.getVolumeMin();

					mView.updateVolume(mVolumeControl.isMuted(), volumeMax, volume);
				}
			}
		} else {
			mView.setVolumeVisibility(false);
		}
	}

	/**
	 * returns the maximum volume level
	 * @return the app volume limit if enabled, otherwise the device maximum volume
	 */
	public int getMaxVolume() {
		// An enabled app limit replaces the device maximum outright; a device max of 60 with a
		// limit of 40 returns 40.
		int volumeMax = mVolumeControl.getVolumeMax();

		AAMSettingAppVolumeLimitation volumeLimit = mMiddleware.getSettings().getAppVolumeLimitation();
		if (volumeLimit != null) {
			if (volumeLimit.isEnabled()) {
				volumeMax = volumeLimit.getMaxAppVolume();
			}
		}
		return volumeMax;
	}

	public void startVolumeTracking() {
		mVolumeTracking = true;
		mLastVolumeUpdate = new Date();
	}

	public void stopVolumeTracking() {
		mVolumeTracking = false;

		// Turns the released slider back into an absolute volume and sends it. If that exceeds the
		// limit, doSetVolume has already sent the limit instead and the slider is reset from the
		// control's current volume; with min 10, limit 40 and progress 45, volume 55 is sent as
		// 40.
		int volume = mView.getVolumeProgress() + mVolumeControl.getVolumeMin();
		doSetVolume(volume);
		if(volume > getMaxVolume()) {
			int progress = mVolumeControl.getVolume() - mVolumeControl.getVolumeMin();
			mView.setVolumeProgress(progress);

			mView.volumeOverLimitMessage();
		}
	}

	public void setVolumeProgress(int aProgress) {
		Date curTime = new Date();
		// Sends at most once per interval: with a drag started at 0 ms and moves at 200 and 450
		// ms, only 450 sends, and the strict comparison also skips exactly 400. Intermediate
		// positions are dropped, and stopVolumeTracking sends the final one.
		if (curTime.getTime()-mLastVolumeUpdate.getTime() > VOLUME_UPDATE_MIN_INTERVAL) {
			int volume = aProgress + mVolumeControl.getVolumeMin();
			doSetVolume(volume);
			mLastVolumeUpdate = curTime;
		}
	}

	private void doSetVolume(int aVolume) {
		int maxVolume = getMaxVolume();

		// Clamps to getMaxVolume rather than rejecting, so the control always receives a value.
		if (aVolume <= maxVolume) {
			mVolumeControl.setVolume(aVolume);
			mView.volumeMessage(aVolume);
		} else {
			mVolumeControl.setVolume(maxVolume);
			mView.volumeOverLimitMessage();
		}

	}

	public void toggleMute() {
		mVolumeControl.setMuted(!mVolumeControl.isMuted());
	}

	@Override
	protected void handleBusy(boolean aBusy) {
		if (!mView.isDetached() && mView.isRemoving()) {
		}
	}

	/**
	 * @return a list of {@link AAMSource} objects supporting PlayAdd 
	 */
	public List<AAMSource> getPlayAddSources() {
		return getPlayAddSourcesByCapId(292);
	}

	/**
	 * @return a list of {@link AAMSource} objects supporting PlayAddAtPosition 
	 */
    public List<AAMSource> getBrowseAddAtPositionSources() {
        return getPlayAddSourcesByCapId(299);
    }

    /**
     * Always returns a new list, empty when there is no current source or the play view is
     * unsupported; otherwise it keeps extension sources that are not capability 5 and accept
     * play-add for the current source's handle.
     */
    private List<AAMSource> getPlayAddSourcesByCapId(int aCapId) {
		AAMSource currentSource = mPlay.getCurrentSource();
		List<AAMSource> validPlayAddSources;
		if (currentSource == null || !mPlay.isPlayViewSupported()) {
			validPlayAddSources = new ArrayList<AAMSource>();
		} else {
			List<AAMSource> playAddSources = mMiddleware.getSources().getSourcesByExtension(aCapId);
			validPlayAddSources = new ArrayList<AAMSource>();

			for (AAMSource store : playAddSources) {
				if (store.getCapabilityId() != 5 &&
						store.isPlayAddSupportedForHandle(currentSource.getHandle())) {
					validPlayAddSources.add(store);
				}
			}
		}
		return validPlayAddSources;
    }

	/**
	 * @return a list of {@link AAMSource} objects supporting PlayAddAtPosition for the current source
	 */
	public List<AAMSource> getPlayAddAtPositionSources() {
		// Same filter as getBrowseAddAtPositionSources, fixed to extension 299.
		AAMSource currentSource = mPlay.getCurrentSource();
		List<AAMSource> validPlayAddSources;
		if (currentSource == null || !mPlay.isPlayViewSupported()) {
			validPlayAddSources = new ArrayList<AAMSource>();
		} else {
			List<AAMSource> playAddSources = mMiddleware.getSources().getSourcesByExtension(299);
			validPlayAddSources = new ArrayList<AAMSource>();

			for (AAMSource store : playAddSources) {
				if (store.getCapabilityId() != 5 &&
						store.isPlayAddSupportedForHandle(currentSource.getHandle())) {
					validPlayAddSources.add(store);
				}
			}
		}
		return validPlayAddSources;
	} 

	public void playAdd(short aHandle) {
		mPlay.addCurrentPlayback(aHandle);
	}

	public void playAddAtPosition(short aHandle, AddAtPositionMode aMode) {
		mAddAtPositionHandle = aHandle;
		mAddAtPositionMode = aMode;
		// Passes 1 before opening the picker; handleAddAtPositionResult passes 2 on every result,
		// including a cancel.
		mMiddleware.activateBrowseBackground(1);

		// update Browse to source to add from
		AAMSource source = mMiddleware.getSources().getSourceForHandle(aHandle);
		if (source != null) {
		    mMiddleware.getBrowse().setCurrentSource(source);
		}

		mView.startActivityForResult(new Intent(mView.getActivity(), SelectRowScreen.class), REQUEST_SELECT_POSITION);
	}

	public void playAddAtPosition(short aHandle) {
		playAddAtPosition(aHandle, AddAtPositionMode.ADD);
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_SELECT_POSITION:
			handleAddAtPositionResult(resultCode, data);
			break;
		}
	}

	private void handleAddAtPositionResult(int aResultCode, Intent aData) {
		mMiddleware.activateBrowseBackground(2);
		if (aResultCode == Activity.RESULT_OK) {
			// Row 0 stands for both a missing extra and no selection, and handle 0 for no pending
			// add; either one skips the add. With row 3, the item is added at 3 and, in play mode,
			// playlist item 3 is played.
			int selectedRow = aData.getIntExtra("position", 0);
			if (selectedRow != 0 && mAddAtPositionHandle != 0) {
				mPlay.addCurrentPlayback(mAddAtPositionHandle, selectedRow);
				if (mAddAtPositionMode == AddAtPositionMode.ADD_PLAYLIST_AND_PLAY) {
					mMiddleware.getSources().getPlaylistSource().playListItem(selectedRow);
				}
			}
		}
	}

	public boolean isPlayInfoSupported() {
		return mPlay.isSamplerateInfoSupported();
	}

	/**
	 * Title and value lists are built behind the same isPlayInfoSupported gate, so index i of one
	 * matches index i of the other.
	 */
	public Intent preparePlayInfo() {
		Intent intent = new Intent(mView.getActivity(), TrackInfoScreen.class);
		intent.putStringArrayListExtra("titleArray", getPlayInfoTitleArray());
		intent.putStringArrayListExtra("valueArray", getPlayInfoValueArray());
		return intent;
	}

	protected ArrayList<String> getPlayInfoTitleArray() {
		ArrayList<String> titles = new ArrayList<String>();

		if (isPlayInfoSupported()) {
			titles.add(mView.getResources().getString(R.string.track_info_sample));
		}

		return titles;
	}

	protected ArrayList<String> getPlayInfoValueArray() {
		ArrayList<String> values = new ArrayList<String>();

		if (isPlayInfoSupported()) {
			// Shows the unlocked text when the rate is unlocked, otherwise Double.toString of the
			// rate, so 44100.0 becomes "44100.0".
			values.add(mPlay.isSamplerateUnlocked()
					? mView.getResources().getString(R.string.track_info_sample_unlocked)
							: Double.toString(mPlay.getSamplerate())
					);
		}
		return values;
	}

	public void volumeMinus() {
		int volumeCurrent = mVolumeControl.getVolume();
		// Stops at the minimum; volumePlus has no check of its own and relies on doSetVolume
		// clamping at getMaxVolume.
		if(volumeCurrent > mVolumeControl.getVolumeMin()) {
			volumeCurrent--;
			doSetVolume(volumeCurrent);
		}
	}

	public void volumePlus() {
		int volumeCurrent = mVolumeControl.getVolume();
		volumeCurrent++;
		doSetVolume(volumeCurrent);
	}

	public void volumeMute() {
		mVolumeControl.setMuted(true);
		mView.muteMessage(true);
	}

	public void volumeUnmute() {
		mVolumeControl.setMuted(false);
		mView.muteMessage(false);
	}

	public boolean isPlayAddToPlaylistSupported() {
		AAMSourcePlaylist playlist = mMiddleware.getSources().getPlaylistSource();		
		AAMSource currentSource = mPlay.getCurrentSource();

		// The ternary takes the whole && chain as its condition, so a missing playlist or source,
		// or a nonzero favorite number, yields false without calling the playlist.
		return playlist != null && currentSource != null && playlist.getFavNumber() == 0 ?
				playlist.isPlayAddSupportedForHandle(currentSource.getHandle()) : false;
	}

	public boolean isPlayAddToPlaylistAtPositionSupported() {
		AAMSourcePlaylist playlist = mMiddleware.getSources().getPlaylistSource();		
		AAMSource currentSource = mPlay.getCurrentSource();

		// Also requires a non-empty playlist, so there is a row to insert at.
		return playlist != null && currentSource != null && playlist.getFavNumber() == 0 && playlist.getItemCount() > 0 ?
				playlist.isPlayAddAtPositionSupportedForHandle(currentSource.getHandle()) : false;
	}

	public void playlistClear() {
		AAMSourcePlaylist playlist = mMiddleware.getSources().getPlaylistSource();		
		playlist.clearAll();
	}

	public void playlistAdd() {
		AAMSourcePlaylist playlist = mMiddleware.getSources().getPlaylistSource();		
		if (checkAvailablePlaylistSpace(playlist, 1)) {
		    playAdd(playlist.getHandle());
		}
	}

	public void playlistAddAndPlay() {
		AAMSourcePlaylist playlist = mMiddleware.getSources().getPlaylistSource();
		if (checkAvailablePlaylistSpace(playlist, 1)) {
			playAdd(playlist.getHandle());
			// Plays one past the item count read at this call; if 3 items are read, it plays item
			// 4.
			playlist.playListItem(playlist.getItemCount() + 1);
		}
	}

	public void playlistReplaceAddAndPlay() {
		AAMSourcePlaylist playlist = mMiddleware.getSources().getPlaylistSource();
		// Clears before adding and then plays item 1; unlike the other add paths, it does not call
		// checkAvailablePlaylistSpace.
		playlist.clearAll();
		playAdd(playlist.getHandle());
		playlist.playListItem(1);
	}

	public void playlistAddAtPosition() {
		AAMSourcePlaylist playlist = mMiddleware.getSources().getPlaylistSource();
		if (checkAvailablePlaylistSpace(playlist, 1)) {
			playAddAtPosition(playlist.getHandle());
		}
	}

	public void playlistAddAtPositionAndPlay() {
		AAMSourcePlaylist playlist = mMiddleware.getSources().getPlaylistSource();
		if (checkAvailablePlaylistSpace(playlist, 1)) {
			playAddAtPosition(playlist.getHandle(), AddAtPositionMode.ADD_PLAYLIST_AND_PLAY);
		}
	}

	private boolean checkAvailablePlaylistSpace(AAMSourcePlaylist aPlaylist, int aNeedSpace) {
		// With 100 max and 100 items, space is 0 and a need of 1 fails; the error dialog requires
		// the view's activity to be a MainScreen, otherwise the cast throws ClassCastException.
		int availableSpace = aPlaylist.getMaxItems() - aPlaylist.getItemCount();
		if (aNeedSpace > availableSpace) {
			((MainScreen)mView.getActivity()).showErrorDialog(R.string.playlist_error_no_space);
			return false;
		}
		return true;
	}
}
