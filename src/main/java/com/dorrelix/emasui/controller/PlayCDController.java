/*
 * Drives a CD playback screen from middleware play state: two broadcast receivers, built in the
 * constructor, registered in start and cancelled in stop, apply only notifications whose source
 * handle matches the current source. handlePlayCD is the shared path that fills detail text,
 * progress and the track grid, and it runs both for playing or paused broadcasts and when the
 * source view is refreshed. Transport calls go straight to the play object. A seek hold runs a
 * Timer that raises the seek speed until a delayed stop discards it, and while that timer exists
 * track skips are ignored.
 */
package com.dorrelix.emasui.controller;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrelix.emas.middleware.AAMPlayCD;
import com.dorrelix.emas.middleware.AAMPlaySeDMP;
import com.dorrelix.emas.middleware.AAMSource;
import com.dorrelix.emas.util.Log;
import com.dorrelix.emasui.R;
import com.dorrelix.emasui.view.PlayCDScreen;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("DefaultLocale") 
public class PlayCDController extends BasePlayController {

	/**
	 * Seek speed starts at SEEK_SPEED_MIN and rises by one every SEEK_TIMER_INTERVAL ms up to
	 * SEEK_SPEED_MAX; SEEK_TIMER_STOP_DELAY is how long the timer lives on after a seek is
	 * released.
	 */
	static final int SEEK_SPEED_MAX = 10;
	static final int SEEK_SPEED_MIN = 1;
	static final int SEEK_TIMER_INTERVAL = 2000;
	static final int SEEK_TIMER_STOP_DELAY = 500;
	
	PlayCDScreen mView;

	/**
	 * Non-null from a seek start until the delayed stop runs; prevTrack and nextTrack check it, so
	 * skips are ignored during a seek and for 500 ms after it.
	 */
	Timer mSeekTimer;
	int   mSeekSpeed;
	
	/**
	 * True while the user drags the progress bar; play-time broadcasts then leave the bar alone so
	 * they do not overwrite the drag.
	 */
	boolean mProgressTracking;
	
	public PlayCDController(PlayCDScreen aView) {
		super(aView);
		mView = aView; 
	
		mPlayStateReceiver = new BroadcastReceiver() {
	        public void onReceive(final Context context, final Intent incomingIntent) 
	        {
	        	// Broadcasts that arrive while the view is detached or being removed are dropped,
	        	// and missing extras read as 0.
	        	if (mView.isDetached() || mView.isRemoving())
	        		return;
	            short sourceHandle = incomingIntent.getShortExtra("AAMPlayStateSource", (short)0);
	            int newState = incomingIntent.getIntExtra("AAMNewPlayState", 0);
	            if ((mPlay.getCurrentSource() != null) && (sourceHandle == mPlay.getCurrentSource().getHandle())) {
	            	Log.d("UI", "PLAY_STATE_CHANGED "+ newState);
	                mView.setPlayState(newState);
	                // 1: CD preparing
	                if (newState == 1) {
						if (mPlay instanceof AAMPlayCD) {
							AAMPlayCD p = (AAMPlayCD)mPlay;
							if (p.getTotalTrackNumber() > 0) {
				                String strDetail = String.format("%d Tracks", p.getTotalTrackNumber()); 
				                mView.setDetail1Text(strDetail);
				                mView.setDetail2Text("");
							}
			                mView.setProgressVisible(false);
			                mView.setCDTracksGridVisible(true);
                
			                // The track list is reloaded and the current play data reset before
			                // the grid and the current track are set from them.
			                p.refreshCDTrackList();
			                p.resetPlayDataCurrent();
			                mView.updateCDTracksList(p.getCDTracksTimeList());
			                mView.setCurrentTrack(p.getCurrentTrackNumber());
						}
	                }
	                // 4: no disc
	                else if (newState == 4) {
		                mView.setDetail1Text("No disc");
		                mView.setDetail2Text("");
		                mView.setProgressVisible(false);
		                mView.setCDTracksGridVisible(false);
	                	if (mPlay instanceof AAMPlayCD) {
	                		AAMPlayCD p = (AAMPlayCD)mPlay;
	                		p.resetPlayDataAll();
	                	}
	                }
	                // 2: playing, 3: paused
					else if ((newState == 2)
	                  || (newState == 3)){
						updatePlayDetails();
	                }
	            }
	        }
		};
		
		mPlayTimeReceiver = new BroadcastReceiver() {
	        public void onReceive(final Context context, final Intent incomingIntent) {
	        	if (mView.isDetached() || mView.isRemoving())
	        		return;
	            short sourceHandle = incomingIntent.getShortExtra("AAMPlayTimeSource", (short)0);
	            int newPlayTime = incomingIntent.getIntExtra("AAMNewPlayTIme", 0);
	            if ((mPlay.getCurrentSource() != null) && (sourceHandle == mPlay.getCurrentSource().getHandle())) {
	            	Log.d("UI", "PLAY_TIME_CHANGED " + newPlayTime);
					// During a drag the elapsed time is dropped, not queued, so the bar catches up
					// only on the next broadcast after tracking stops.
					if (!mProgressTracking)	
						mView.updateProgress(newPlayTime);
	            }
	        }
		};
	}

	@Override
	public void start() {
		super.start();
		// The receivers are only registered here; stop cancels these same two instances.
		mMiddleware.getNotification().receive(mPlayStateReceiver, "PlayStateChanged");
		mMiddleware.getNotification().receive(mPlayTimeReceiver, "PlayTimeChanged");
	}
	
	@Override
	public void stop() {
		super.stop();
		mMiddleware.getNotification().cancelReceive(mPlayStateReceiver);
		mMiddleware.getNotification().cancelReceive(mPlayTimeReceiver);
	}
	


	@Override
	protected void updatePlaySourceView(AAMSource aSource) {
		super.updatePlaySourceView(aSource);		
		
		mView.setBasicTransportVisibility(mPlay.isBasicTransportSupported());
		
		// A player with repeat-only support shows just the repeat control and hides the rest of
		// the extended transport; otherwise the extended transport follows
		// isExtendedTransportSupported and the repeat-only control stays hidden.
		if (mPlay.isExtendedTransportRepeatSupported()) {
			mView.setExTransportRepeatVisibility(true);
			mView.setExTransportVisibility(false);
		}
		else {
			mView.setExTransportRepeatVisibility(false);
			mView.setExTransportVisibility(mPlay.isExtendedTransportSupported());
		}
		
		mView.setRandomState(mPlay.getRandom());
		mView.setRepeatState(mPlay.getRepeat());
	    mView.setPlayState(mPlay.getPlayState());
		updatePlayDetails();
	}
	
	@Override
	public boolean isPlayInfoSupported() {
		return false;
	}
	
	protected void updatePlayDetails() {
		if (mPlay instanceof AAMPlayCD) {
			AAMPlayCD p = (AAMPlayCD)mPlay;
			handlePlayCD(p);
		}
	}	
	
	public void handlePlayCD(AAMPlayCD aPlay) {
 	
       // With no CD the progress and grid are hidden and detail 1 gets the no-CD string; the calls
       // below still run, and the branches after them set detail text again.
       mView.setProgressVisible(!aPlay.isNoCD());	   
       mView.setCDTracksGridVisible(!aPlay.isNoCD());	   
       
       if (aPlay.isNoCD()) {
           mView.setDetail2Text("");
           mView.setDetail1Text(mView.getResources().getString(R.string.play_cd_no_cd));
       }
        mView.updateProgress(aPlay.getCurrentPlayTimeTrack(), aPlay.getTotalPlayTimeCurrentTrack());
        mView.updateCDTracksList(aPlay.getCDTracksTimeList());
       if (aPlay.isCDInfoSupported()) {  
    	   // The top line prefers the track artist over the CD artist and adds the CD title only
    	   // when an artist exists: artist A with title B gives "A: B", while a null artist gives
    	   // an empty line even if a title is known.
    	   String strTop = null;
    	   if (aPlay.getCurrentTrackArtist() != null)
    		   strTop = aPlay.getCurrentTrackArtist();
    	   else
    		   strTop = aPlay.getCDArtist();
           if ((strTop != null) && (aPlay.getCDTitle() != null))
        	   strTop += ": " + aPlay.getCDTitle();
           mView.setDetail1Text((strTop != null ? strTop : ""));
           mView.setDetail2Text((aPlay.getCurrentTrackTitle() != null ? aPlay.getCurrentTrackTitle() : ""));
       }
       else {
    	   int state = aPlay.getPlayState(); 
    	   // 1: CD preparing
    	   if (state == 1) {
               mView.setProgressVisible(false);
               mView.setCDTracksGridVisible(true);
               String strDetail = String.format("%d Tracks", aPlay.getTotalTrackNumber()); 
               mView.setDetail2Text("");
               mView.setDetail1Text(strDetail);
               mView.setCurrentTrack(0);
    	   }
    	   else {
               mView.setDetail1Text(mView.getResources().getString(R.string.play_cd_detail_default, aPlay.getCurrentTrackNumber()));
               mView.setDetail2Text("");
               mView.setCurrentTrack(aPlay.getCurrentTrackNumber());
    	   }
       }
 	}
	
	@Override
	protected void handleSourceLoadingState() {
		super.handleSourceLoadingState();		
		// While a source loads, transport and progress are hidden, and random and repeat show 1
		// and 0 until the next source view update reports the player's values.
		mView.setBasicTransportVisibility(false);
		mView.setExTransportVisibility(false);
		mView.setAudioProgressVisibility(false);
         mView.setRandomState(1);
         mView.setRepeatState(0);
	}

	public void prevTrack() {	
		if (mSeekTimer == null)		
			mPlay.previous();
	}

	public void nextTrack() {
		if (mSeekTimer == null)		
			mPlay.next();
	}
	
	public void stopTrack() {	
		mPlay.stop();
	}
	
	public void playTrack() {
		// Toggles play and pause: from state 1 or 3 it plays, from 2 it pauses, and any other
		// state does nothing. The view state is set at once rather than waiting for the state
		// broadcast.
		switch(mPlay.getPlayState()) {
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
	
	/**
	 * Casts without a type check, so the current play object must be an AAMPlayCD; the view is
	 * marked playing (2) at once.
	 */
	public void playTrackWithNumber(short aTrack)	{
		((AAMPlayCD)mPlay).playTrack(aTrack);
		mView.setPlayState(2);
	}
	
	public void shuffle() {
		Log.d("PlayController", "shuffle " + mPlay.getRandom());
		// Flips random between 1 and 2; any other value is left unchanged.
		switch(mPlay.getRandom()) {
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
		// A repeat value outside 1 to 3 maps to 0. The new value goes to setRepeatOnly when
		// repeat-only is supported, otherwise to setRepeat when the extended transport is
		// supported, and is dropped if neither is.
		int value = 0;
		// cycles repeat modes 1 -> 2 -> 3 -> 1
		switch(mPlay.getRepeat()) {
			case 1:
				value = 2;
			break;
			
			case 2:
				value = 3;
			break;
			
			case 3:
				value = 1;
				break;
		
			default:
			break;
		}
		
		if (mPlay.isExtendedTransportRepeatSupported()) 
			mPlay.setRepeatOnly(value);
		else if (mPlay.isExtendedTransportSupported()) 
			mPlay.setRepeat(value);
	}
	
	public void startSeekDecreasing() {
		// The timer starts before the seek command, so skips are already blocked when seeking
		// begins.
		startSeekTimer();
		mPlay.startSeekDecreasing();	
	}
	
	public void startSeekIncreasing() {
		startSeekTimer();
		mPlay.startSeekIncreasing();
	}
	
	public void stopSeek() {
		if (mSeekTimer != null) {
			mPlay.stopSeek();
			stopSeekTimerDelayed();
		}
	}	
	
	private void startSeekTimer() {
		// Cancels any timer left from an earlier seek, including one still waiting on a delayed
		// stop, then restarts the speed at 1.
		stopSeekTimer();
		
		mSeekSpeed = SEEK_SPEED_MIN;
		mPlay.setSeekSpeed(mSeekSpeed);
		mSeekTimer = new Timer();
		mSeekTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread every 2000 ms: speed 2 after 2 s and 10 after 18 s;
				// after that the counter keeps rising but no further speed is sent.
				mSeekSpeed++;
				if (mSeekSpeed <= SEEK_SPEED_MAX) {
					mPlay.setSeekSpeed(mSeekSpeed);
				}
			}
		}, SEEK_TIMER_INTERVAL, SEEK_TIMER_INTERVAL);		
	}
	
	private synchronized void stopSeekTimer() {
		if (mSeekTimer != null) {		
			mSeekTimer.cancel();
			mSeekTimer = null;
		}
	}
	
	private void stopSeekTimerDelayed() {
		// Captures the timer that is current at release. After 500 ms it is stopped only if no new
		// seek has replaced it, so a seek started within the delay keeps its own timer. The
		// one-shot timer cancels itself inside its task.
		final Timer seekTimer = mSeekTimer;
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				synchronized (PlayCDController.this) {
					if (mSeekTimer == seekTimer)
						stopSeekTimer();
				}
			}
		}, SEEK_TIMER_STOP_DELAY);
	}

	public void startProgressTracking() {
		mProgressTracking = true;
	}
	
	public void stopProgressTracking(int aProgress) {
		mProgressTracking = false;
		// Ends the drag but seeks to the dragged position only when the play object is an
		// AAMPlaySeDMP; for other players only the flag is cleared.
		if (mPlay instanceof AAMPlaySeDMP) {
			AAMPlaySeDMP p = (AAMPlaySeDMP)mPlay;
			p.seek2time(aProgress);
		}
	}
	
	BroadcastReceiver mPlayStateReceiver;
	BroadcastReceiver mPlayTimeReceiver;

}
