/*
 * Drives the playback screen for networked and device sources: it pushes transport visibility,
 * track details, progress and album art from the middleware play object into the view, and turns
 * button presses into play, seek, shuffle and repeat commands. start registers a receiver for
 * play-time broadcasts and stop unregisters it, cancels any album-art download and cancels the
 * seek timer. Album art downloads on a worker thread and is handed back on the UI thread. A seek
 * timer raises the seek speed while a seek button is held. The progress-tracking flag keeps
 * play-time updates from moving the progress bar while the user drags it.
 */
package com.dorrelix.emasui.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorrelix.emas.middleware.AAMPlaySeDMP;
import com.dorrelix.emas.middleware.AAMSource;
import com.dorrelix.emas.netapi.AANAirableItemActions;
import com.dorrelix.emas.util.Log;
import com.dorrelix.emasui.R;
import com.dorrelix.emasui.view.PlaySeDMPScreen;
import com.dorrelix.emasui.view.WikipediaScreen;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PlaySeDMPController extends BasePlayController {
	
	/**
	 * Seek speed starts at SEEK_SPEED_MIN and rises by one every SEEK_TIMER_INTERVAL ms. Only
	 * values up to SEEK_SPEED_MAX are sent, so speed 10 is reached after 18 s of holding.
	 */
	static final int SEEK_SPEED_MIN = 1;
	static final int SEEK_SPEED_MAX = 10;
	static final int SEEK_TIMER_INTERVAL = 2000;
	/**
	 * While the seek timer exists, prevTrack and nextTrack do nothing, so this delay keeps track
	 * skips ignored for 500 ms after a seek is released.
	 */
	static final int SEEK_TIMER_STOP_DELAY = 500;
	
	PlaySeDMPScreen mView;
	/**
	 * Cache key for album art; it is the URL as reported by the play object, not the rewritten
	 * download URL.
	 */
	String mLastAlbumArtUrl;
	Bitmap mLastAlbumArt;
	/**
	 * The most recently started download thread; a finished download is applied only if it is
	 * still this thread.
	 */
	Thread mAlbumArtLoadingThread;
	Timer mSeekTimer;
	/**
	 * True while the user drags the progress bar; play-time updates then leave the bar alone.
	 */
	boolean mProgressTracking;
	int mSeekSpeed;
	BroadcastReceiver mPlayTimeReceiver;

	public PlaySeDMPController(PlaySeDMPScreen aView) {
		super(aView);
		mView = aView;

		mPlayTimeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context aContext, Intent aIntent) {
				// Broadcasts can arrive while the fragment is being torn down; updating it then is
				// skipped.
				if(mView.isDetached() ||mView.isRemoving() ) 
					return;
				final short sourceHandle = aIntent.getShortExtra("AAMPlayTimeSource", (short)0);
				int playTime = aIntent.getIntExtra("AAMNewPlayTIme", 0);
				
				final AAMSource source = mPlay.getCurrentSource();
				
				if (source != null) {
					// Only play times for the source currently playing move the bar; other
					// sources' updates are dropped.
					if (sourceHandle == source.getHandle()) {
						Log.d("UI", "PLAY_TIME_CHANGED " + playTime);
						if (!mProgressTracking)
							mView.updateProgress(playTime);
					}						
				}
			}
		};
	}

	@Override
	public void start() {
		super.start();
		mMiddleware.getNotification().receive(mPlayTimeReceiver, "PlayTimeChanged");
	}

	@Override
	public void stop() {
		super.stop();
		mMiddleware.getNotification().cancelReceive(mPlayTimeReceiver);
		cancelLoadAlbumArt();
		stopSeekTimer();
	}
	
	@Override
	protected void updatePlaySourceView(AAMSource aSource) {
		super.updatePlaySourceView(aSource);

		mView.setBasicTransportVisibility(mPlay.isBasicTransportSupported());
		
		// A player that supports only extended repeat shows the repeat control alone and hides the
		// rest of the extended transport.
		if (mPlay.isExtendedTransportRepeatSupported()) {
			mView.setExTransportRepeatVisibility(true);
			mView.setExTransportVisibility(false);
		} else {
			mView.setExTransportRepeatVisibility(false);
			mView.setExTransportVisibility(mPlay.isExtendedTransportSupported());
		}
		
		mView.setRandomState(mPlay.getRandom());
		mView.setRepeatState(mPlay.getRepeat());
		mView.setPlayState(mPlay.getPlayState());

		updatePlayDetails();		
	}
	
	/**
	 * Does nothing unless the play object is an AAMPlaySeDMP; it refreshes title, seek support,
	 * progress, details, source icon, button visibility and album art in that order.
	 */
	protected void updatePlayDetails() {
		if (mPlay instanceof AAMPlaySeDMP) {
			AAMPlaySeDMP playSeDMP = (AAMPlaySeDMP)mPlay;
			updatePlayTitle(playSeDMP);
			mView.setSeek2TimeSupported(playSeDMP.isSeek2TimeSupported());
			if (!mProgressTracking)
				mView.updateProgress(playSeDMP.getPlayTime(),playSeDMP.getTrackTime());
			
			updateDetails(playSeDMP);
			mView.setAlbumArtRes(getPlayImage(playSeDMP));
			
			int capId = playSeDMP.getCurrentSource().getCapabilityId();
			// capability 1: internet radio
			boolean isInternetRadio = capId == 1;
			
			// With capability 1 the play button is hidden only when the track time is 0.
			mView.hidePlayButton(isInternetRadio && playSeDMP.getTrackTime() == 0);
			mView.hideWikiButton(isInternetRadio);
			// capabilities 2, 3, 4, 26: media server, USB, iPod, Airable radio
			mView.hideStopButton(capId == 2 || capId == 3 || capId == 4 || capId == 26);
			mView.hideAirableButton(capId != 26);
			
			String albumArtUrl = playSeDMP.getAlbumArtUrl();
			// An empty or missing URL leaves whatever album art is already shown.
			if (albumArtUrl != null && albumArtUrl.length() > 0)
				loadAlbumArt(albumArtUrl);
		}
	}
	
	protected void updatePlayTitle(AAMPlaySeDMP aPlay) {
		
	// Only content browser 7 changes the title, and any other value leaves the current title as it
	// is. A favourite number of 0 clears the title; otherwise the title is built from the
	// favourite number and the playlist source's item count.
	if (aPlay.getContentBrowser() == 7) {
		
		int favourites = aPlay.getFavNumber();
		
		if ( favourites != 0) {
			
			int trackCount = mMiddleware.getSources().getPlaylistSource().getItemCount();
			
			String title = mView.getResources().getString(R.string.play_queue_title, favourites ,trackCount);
			
			mView.setTitle(title);
		}
		
		else {
			mView.setTitle("");
		}
	}
}
	
	/**
	 * Fills the three detail lines and the share text. Example: artist "A", album "B", bitrate 320
	 * and sample rate 44100 give "A: B" and "320 kbps, 44.1 kHz".
	 */
	private void updateDetails(AAMPlaySeDMP aPlay) {
		
        //Artist part
        String detail2 = aPlay.getArtist();
        
        //Album part
        if (aPlay.getAlbum() != null &&	aPlay.getAlbum().length() > 0) {
			// An empty or null album leaves the artist line without the ": " suffix.
			detail2 = detail2 + ": " + aPlay.getAlbum();
		}
        //Title part
        String detail1 = aPlay.getTitle();
        //Bitrate and samplerate part
        String detail3 = Integer.toString(aPlay.getBitrate()) + " kbps, " + Double.toString(Math.abs(aPlay.getSamplerate()/1000.)) + " kHz";
        
        mView.setDetail1Text(detail1); //Title 
        mView.setDetail2Text(detail2); //Artist & Album
        mView.setDetail3Text(detail3); //Bitrate & Samplerate
        // The share text stays at this bare prefix unless the title, the artist and a connected
        // device are all present.
        String stringToShare = "#NowPlaying ";
        if(aPlay.getTitle() != null && aPlay.getArtist() != null && mMiddleware.getDeviceConnection().getConnectedDevice() != null)
        	stringToShare = "#NowPlaying " + aPlay.getTitle()+" by "+aPlay.getArtist()+" on my Cyrus "+mMiddleware.getDeviceConnection().getConnectedDevice().getModelName() +" #streaming";
        
        this.mView.setStringtoShareActionProvider(stringToShare);
	}
	
    private int getPlayImage(AAMPlaySeDMP aPlay) {

        // Capabilities not listed in the switch keep this empty-play image.
        int imageResource = R.drawable.ic_play_empty;

        switch (aPlay.getCurrentSource().getCapabilityId()) {

            case 1: // internet radio
                imageResource = R.drawable.ic_play_internet_radio;            
                break;

            case 2: // media server
            case 26: // Airable internet radio
                imageResource = R.drawable.ic_play_audio_server;
                break;

            case 3: // USB device
                imageResource = R.drawable.ic_play_usb;
                break;

            case 4: // iPod
                imageResource = R.drawable.ic_play_ipod;
                break;
        }

		return imageResource;
	}
	
	/**
	 * Reuses the cached bitmap only when the URL matches and a bitmap was actually loaded. A
	 * failed download leaves the cache null, so the next call with the same URL tries again.
	 */
	private void loadAlbumArt(String aAlbumArtUrl) {
		if (aAlbumArtUrl.equals(mLastAlbumArtUrl) && mLastAlbumArt != null) {
			mView.updateAlbumArt(mLastAlbumArt);
		} else {
			mLastAlbumArtUrl = aAlbumArtUrl;
			mLastAlbumArt = null;

			// The old thread is interrupted, but the identity check on the UI thread is what
			// discards its result.
			if (mAlbumArtLoadingThread != null) {
				mAlbumArtLoadingThread.interrupt();
			}
			
			// Airable radio serves a larger image under the same URL scheme
			String albumArtToDownloadURL;
			// The cache keeps the original URL, so the rewritten size is applied again on each
			// download.
			if(this.mMiddleware.getPlay().getCurrentSource().getCapabilityId()==26)
				albumArtToDownloadURL = aAlbumArtUrl.replace("300x300", "600x600");
			else 
				albumArtToDownloadURL= aAlbumArtUrl;
			
			final String downloadUrl = albumArtToDownloadURL;
			
			mAlbumArtLoadingThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						final Thread self = Thread.currentThread();
						URL url = new URL(downloadUrl);
						InputStream in = url.openConnection().getInputStream();
						final Bitmap bitmap;
						// The stream is closed whether or not decoding throws.
						try {
							bitmap = BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}
						mView.getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A newer download or cancelLoadAlbumArt has replaced this thread,
								// so its bitmap is discarded.
								if (mAlbumArtLoadingThread != self)
									return;
								mLastAlbumArt = bitmap;
								mView.updateAlbumArt(mLastAlbumArt);
							}
						});
					} catch (Exception e) {
						Log.e("PlayController", 
								"Album art exception: " + e.getMessage());
					}
				}
			});
			
			mAlbumArtLoadingThread.start();
		}
	}
	
	private void cancelLoadAlbumArt() {
		if (mAlbumArtLoadingThread != null) {
			mAlbumArtLoadingThread.interrupt();
			// Clearing the field makes the pending UI-thread check fail, so a download still in
			// flight is never shown.
			mAlbumArtLoadingThread = null;
		}
	}

	@Override
	protected void handleSourceLoadingState() {
		super.handleSourceLoadingState();
		
		if (mPlay instanceof AAMPlaySeDMP) {
			AAMPlaySeDMP playSeDMP = (AAMPlaySeDMP)mPlay;
			
			mView.setAlbumArtRes(getPlayImage(playSeDMP));
		}
		
		// While a source loads, transport and progress are hidden and random and repeat are reset
		// to 1 and 0.
		mView.setBasicTransportVisibility(false);
		mView.setExTransportVisibility(false);
		mView.setAudioProgressVisibility(false);
		mView.setRandomState(1);
		mView.setRepeatState(0);
	}
	
	public void prevTrack() {
		// Ignored while a seek timer exists, which includes the 500 ms after a seek stops.
		if (mSeekTimer == null) {
			mPlay.previous();			
		}
	}
	
	public void nextTrack() {
		if (mSeekTimer == null) {
			mPlay.next();			
		}
	}
	
	public void stopTrack() {
		mPlay.stop();
	}

	public void playTrack() {
		// Playing state 2 toggles with states 1 and 3. The view is set at once instead of waiting
		// for the middleware, and any other state does nothing.
		switch (mPlay.getPlayState()) {
		case 1:
		case 3:
			mPlay.play();
			mView.setPlayState(2);
			break;
		case 2:
			mPlay.pause();
			mView.setPlayState(3);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean isPlayInfoSupported() {
		return true;
	}

	@Override
	protected ArrayList<String> getPlayInfoTitleArray() {
		final ArrayList<String> titleArray = new ArrayList<String>();
		
		if (mPlay instanceof AAMPlaySeDMP) {
			final Resources res = mView.getResources();
			
			titleArray.add(res.getString(R.string.track_info_track)); //Track name
			titleArray.add(res.getString(R.string.track_info_artist)); //Track Artist
			titleArray.add(res.getString(R.string.track_info_album)); //Track album
			titleArray.add(res.getString(R.string.track_info_genre)); //Track Genre
			
			// A null stream URL still gets the technical rows; only that exact URL omits them.
			if(((AAMPlaySeDMP)this.mPlay).getStreamUrl() != null)
			{
				if(!((AAMPlaySeDMP)this.mPlay).getStreamUrl().equals("ipod://digitalin"))
				{
					titleArray.add(res.getString(R.string.track_info_bitrate)); // Bitrate
					titleArray.add(res.getString(R.string.track_info_format)); //Format
					titleArray.add(res.getString(R.string.track_info_sample)); //Samplerate
					titleArray.add(res.getString(R.string.track_info_server)); // Music server
					
				}
			}
			else 
			{
				titleArray.add(res.getString(R.string.track_info_bitrate)); // Bitrate
				titleArray.add(res.getString(R.string.track_info_format)); //Format
				titleArray.add(res.getString(R.string.track_info_sample)); //Samplerate
				titleArray.add(res.getString(R.string.track_info_server)); // Music server
			}
			if(((AAMPlaySeDMP)mPlay).getCurrentSource().getCapabilityId() ==26)
			{
				titleArray.add(res.getString(R.string.track_info_description)); //AIRABLE  Description
				titleArray.add(res.getString(R.string.track_info_slogan)); //AIRABLE Slogan
				titleArray.add(res.getString(R.string.track_info_place)); //AIRABLE place
				titleArray.add(res.getString(R.string.track_info_language)); //AIRABLE language
				titleArray.add(res.getString(R.string.track_info_album_descr)); //AIRABLE album Descr
				titleArray.add(res.getString(R.string.track_info_artist_descr)); //AIRABLE Artist Descr
			}
			
		}
		
		return titleArray;
	}

	@Override
	protected ArrayList<String> getPlayInfoValueArray() {
		// Rows are added under the same conditions and in the same order as getPlayInfoTitleArray;
		// values may be null where the getters return null.
		final ArrayList<String> valueArray = new ArrayList<String>();
		
		if (mPlay instanceof AAMPlaySeDMP) {
			AAMPlaySeDMP play = (AAMPlaySeDMP)mPlay;
			
			valueArray.add(play.getTitle()); // Track name
			valueArray.add(play.getArtist()); // Track artist
			valueArray.add(play.getAlbum()); // Track album
			valueArray.add(play.getGenre()); // Track genre
			if(((AAMPlaySeDMP)this.mPlay).getStreamUrl() != null)
			{
				if(!((AAMPlaySeDMP)this.mPlay).getStreamUrl().equals("ipod://digitalin"))
				{
					valueArray.add(Integer.toString(play.getBitrate()) + " kbps"); //Bitrate
					valueArray.add(play.getFormatString()); //Format
					valueArray.add(Double.toString(Math.abs(play.getSamplerate()/1000.)) + " kHz"); //Samplerate
					valueArray.add(play.getSourceName()); //Music server
					
				}
			}
			else 
			{
				valueArray.add(Integer.toString(play.getBitrate()) + " kbps"); //Bitrate
				valueArray.add(play.getFormatString()); //Format
				valueArray.add(Double.toString(Math.abs(play.getSamplerate()/1000.)) + " kHz"); //Samplerate
				valueArray.add(play.getSourceName()); //Music server
			}			
			
			if(this.mPlay.getCurrentSource().getCapabilityId() ==26)
			{
				valueArray.add(play.getDescription());
				valueArray.add(play.getSlogan());
				valueArray.add(play.getPlace());
				valueArray.add(play.getLanguage());
				valueArray.add(play.getAlbumDescr());
				valueArray.add(play.getArtistDescr());
				
			}
		}
		
		return valueArray;
	}
	
	public void shuffle() {
		Log.d("PlayController", "shuffle " + mPlay.getRandom());
		
		// Toggles random between 1 and 2; any other value is left unchanged.
		switch (mPlay.getRandom()) {
		case 1:
			mPlay.setRandom(2);
			break;
		case 2:
			mPlay.setRandom(1);
			break;
		default:
			break;
		}
	}

	public void repeat() {
		// Cycles 1 to 2 to 3 to 1. An unrecognised current value sends 0.
		int newRepeat = 0;
		
		switch (mPlay.getRepeat()) {
		case 1:
			newRepeat = 2;
			break;
		case 2:
			newRepeat = 3;
			break;
		case 3:
			newRepeat = 1;
			break;
		default:
			break;
		}			
		// Repeat-only support is checked first; without either kind of extended transport nothing
		// is sent.
		if (mPlay.isExtendedTransportRepeatSupported()) {
			mPlay.setRepeatOnly(newRepeat);
		} else if (mPlay.isExtendedTransportSupported()) {
			mPlay.setRepeat(newRepeat);
		}
	}
	
	/**
	 * The timer starts before the seek command, so the first speed sent is SEEK_SPEED_MIN.
	 */
	public void startSeekDecreasing() {
		startSeekTimer();
		mPlay.startSeekDecreasing();
	}

	public void startSeekIncreasing() {
		startSeekTimer();
		mPlay.startSeekIncreasing();
	}

	public void stopSeek() {
		// Without a running timer no seek is active, so release does nothing.
		if (mSeekTimer != null) {
			mPlay.stopSeek();
			stopSeekTimerDelayed();
		}
	}
	
	private void startSeekTimer() {
		// Cancels any earlier timer, so a new press restarts the speed at the minimum.
		stopSeekTimer();
		
		mSeekSpeed = SEEK_SPEED_MIN;
		mPlay.setSeekSpeed(mSeekSpeed);
		
		mSeekTimer = new Timer();
		mSeekTimer.schedule(new TimerTask() {	
			@Override
			public void run() {
				// mSeekSpeed keeps counting past the maximum, but those values are never sent.
				mSeekSpeed++;
				if (mSeekSpeed <= SEEK_SPEED_MAX) 
					mPlay.setSeekSpeed(mSeekSpeed);
			}
		}, SEEK_TIMER_INTERVAL, SEEK_TIMER_INTERVAL);
	}
	
	/**
	 * Synchronized so the delayed stop and a direct stop cannot both cancel and clear the field at
	 * the same moment.
	 */
	private synchronized void stopSeekTimer() {
		if (mSeekTimer != null) {
			mSeekTimer.cancel();
			mSeekTimer = null;
		}
	}
	
	private void stopSeekTimerDelayed() {
		// The timer being stopped is captured so the delayed task can tell whether a new seek
		// replaced it.
		final Timer seekTimer = mSeekTimer;
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {	
			@Override
			public void run() {
				// The one-shot timer cancels itself so its thread ends after this run.
				timer.cancel();
				synchronized (PlaySeDMPController.this) {
					// A seek started within the delay has its own timer and is left running.
					if (mSeekTimer == seekTimer)
						stopSeekTimer();
				}
			}
		}, SEEK_TIMER_STOP_DELAY);
	}

	public void showWikipediaInfo() {
		Intent intent = new Intent(mView.getActivity(), WikipediaScreen.class);
		
		AAMPlaySeDMP playSeDMP = (AAMPlaySeDMP)mPlay;
		
		String album = playSeDMP.getAlbum();
		// Only non-null fields are put as extras.
		if (album != null) {
			intent.putExtra(WikipediaScreen.KEY_ALBUM, album);
		}
		
		String artist = playSeDMP.getArtist();
		if (artist != null) {
			intent.putExtra(WikipediaScreen.KEY_ARTIST, artist);
		}
		
		String genre = playSeDMP.getGenre();
		if(genre != null) {
			intent.putExtra(WikipediaScreen.KEY_GENRE, genre);
		}
		
		mView.getActivity().startActivity(intent);
	}
	
	public ArrayList<AANAirableItemActions> getItemActionsList() {
		// Assumes the current play object is an AAMPlaySeDMP; any other type throws
		// ClassCastException.
		AAMPlaySeDMP playSeDMP = (AAMPlaySeDMP)mPlay;
		return playSeDMP.getItemActions();
	}
	
	public void startProgressTracking() {
		mProgressTracking = true;
	}

	public void stopProgressTracking(int aProgress) {
		// Clearing the flag before seeking lets the play times that follow move the bar again.
		mProgressTracking = false;
		if (mPlay instanceof AAMPlaySeDMP) {
			AAMPlaySeDMP playSeDMP = (AAMPlaySeDMP)mPlay;
			playSeDMP.seek2time(aProgress);
		}
	}

	public int getSourceCapID() {
		AAMPlaySeDMP playSeDMP = (AAMPlaySeDMP)mPlay;
		return playSeDMP.getCurrentSource().getCapabilityId();
	}
	
	
}
