/*
 * CD playback screen: it wires transport buttons, a seek or progress bar, shuffle and repeat menu
 * items, and a grid of tracks, and sends each user action to a PlayCDController. In the other
 * direction, the controller calls the public setters and update methods to push play state,
 * progress, the track list and which controls are shown. Menu state is kept in fields and applied
 * in onPrepareOptionsMenu after each supportInvalidateOptionsMenu. mCDController is filled only in
 * initCDTracksList, the last init step; the listeners read it only when they fire.
 */
package com.dorrelix.emasui.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.BasePlayController;
import com.dorrelix.emasui.controller.PlayCDController;

import java.util.List;

public class PlayCDScreen extends BasePlayWithDetailsScreen {

	protected PlayCDController mCDController;
	protected GridView         mCDTracksGridView;
	/**
	 * Track lengths in seconds, one per track, with index 0 being track 1. It is null until the
	 * first updateCDTracksList, and the adapter then reports zero items.
	 */
	List<Integer>              mCDTracksList;
	/**
	 * 1-based number of the highlighted track; 0 highlights none.
	 */
	int                        mCurrentTrack;
	/**
	 * False until setSeek2TimeSupported(true) is called. It selects whether the draggable SeekBar
	 * or the plain ProgressBar shows progress.
	 */
	boolean                    mSeek2TimeSupported;
	LayoutInflater             mInflater;

	protected LinearLayout     mPlayerButtons;
	protected ImageButton      mPrevBtn;
	protected ImageButton      mStopBtn;
	protected ImageButton      mPlayBtn;
	protected ImageButton      mNextBtn;

	private ProgressBar        mProgressBar;
	private SeekBar            mSeekBar;
	private TextView           mTotalDurationLabel;
	private TextView           mCurrentDurationLabel;

	private LinearLayout       mProgressControl;
	/**
	 * Repeat is shown if either flag is set; shuffle is shown only with mExTransportVisible.
	 */
	boolean                    mExTransportVisible;
	boolean                    mExTransportRepeatVisible;
	/**
	 * Drawable ids for the menu icons. 0 means no state has been received yet, so the menu's own
	 * icon is kept.
	 */
	int                        mShuffleIconRes;
	int                        mRepeatIconRes;

	@Override
	protected BasePlayController constructPlayController() {
		// The button, seek, menu and grid handlers call mCDController, this same instance.
		mController = new PlayCDController(this);
		return mController;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.play_src_cd, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The views must be bound here before the controller pushes updates, because the setters
		// use these fields without null checks.
		initProgressControl();
		initTrackDetails();
		initPlayerButtons();
		initCDTracksList();
	}

	public void onCreateOptionsMenu(Menu aMenu, MenuInflater aInflater) {
		super.onCreateOptionsMenu(aMenu, aInflater);
		aInflater.inflate(R.menu.play_cd, aMenu);
	}

	public void onPrepareOptionsMenu(Menu aMenu) {
		aMenu.findItem(R.id.shuffle).setVisible(mExTransportVisible);
		aMenu.findItem(R.id.repeat).setVisible(mExTransportVisible || mExTransportRepeatVisible);
		if (mExTransportVisible && mShuffleIconRes != 0) {
			aMenu.findItem(R.id.shuffle).setIcon(mShuffleIconRes);
		}
		if ((mExTransportVisible || mExTransportRepeatVisible) && mRepeatIconRes != 0) {
			aMenu.findItem(R.id.repeat).setIcon(mRepeatIconRes);
		}
		super.onPrepareOptionsMenu(aMenu);
	};

	/**
	 * Shuffle and repeat only ask the controller to change mode. The new icons come back through
	 * setRandomState and setRepeatState.
	 */
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean retval = true;
		switch (item.getItemId()) {
			case R.id.shuffle:
				mCDController.shuffle();
				break;
			case R.id.repeat:
				mCDController.repeat();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return retval;
	}

	protected void initProgressControl() {
		// Progress
		mProgressControl = (LinearLayout) getActivity().findViewById(R.id.progressControl);
		mCurrentDurationLabel = (TextView) getActivity().findViewById(R.id.currentDurationLabel);
		mProgressBar = (ProgressBar) getActivity().findViewById(R.id.progressBar);
		mSeekBar = (SeekBar) getActivity().findViewById(R.id.seekBar);
		mTotalDurationLabel = (TextView) getActivity().findViewById(R.id.totalDurationLabel);
		// While the user drags, only the elapsed-time label follows the thumb. The position goes
		// to the controller once, on release, after startProgressTracking was sent at touch-down.
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar aSeekBar) {
				mCDController.stopProgressTracking(aSeekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar aSeekBar) {
				mCDController.startProgressTracking();
			}

			@Override
			public void onProgressChanged(SeekBar aSeekBar, int aProgress, boolean aFromUser) {
				// aFromUser filters out calls caused by setProgress in updateProgress, which
				// already sets the label.
				if (aFromUser) {
					mCurrentDurationLabel.setText(formatPlayTime(aProgress));
				}
			}
		});
	}

	protected void initTrackDetails() {
		super.initTrackDetails();
	}

	protected void initPlayerButtons() {
		// Player buttons
		mPlayerButtons = (LinearLayout) getActivity().findViewById(R.id.playerButtons);
		mPrevBtn = (ImageButton) getActivity().findViewById(R.id.btnPrev);
		mStopBtn = (ImageButton) getActivity().findViewById(R.id.btnStop);
		mPlayBtn = (ImageButton) getActivity().findViewById(R.id.btnPlay);
		mNextBtn = (ImageButton) getActivity().findViewById(R.id.btnNext);

		// Listeners
		mPrevBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mCDController.prevTrack();
			}
		});
		// A long press starts seeking backwards; the touch listener below ends it when the finger
		// lifts.
		mPrevBtn.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				mCDController.startSeekDecreasing();
				return true;
			}
		});
		mPrevBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the event to the button, so click and long-click still
				// fire. ACTION_UP also follows a plain click, so stopSeek runs then too.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mCDController.stopSeek();
				}
				return false;
			}
		});
		mStopBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mCDController.stopTrack();
			}
		});
		mPlayBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mCDController.playTrack();
			}
		});
		mNextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mCDController.nextTrack();
			}
		});
		mNextBtn.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				mCDController.startSeekIncreasing();
				return true;
			}
		});
		mNextBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mCDController.stopSeek();
				}
				return false;
			}
		});
	}

	public void setSeek2TimeSupported(boolean aSupported) {
		// Only a change toggles visibility. Until the first call with true, the layout's initial
		// visibilities stay.
		if (aSupported != mSeek2TimeSupported) {
			mSeek2TimeSupported = aSupported;
			mProgressBar.setVisibility(mSeek2TimeSupported ? View.INVISIBLE : View.VISIBLE);
			mSeekBar.setVisibility(mSeek2TimeSupported ? View.VISIBLE : View.INVISIBLE);
		}
	}

	protected ProgressBar getProgressBar() {
		// SeekBar extends ProgressBar, so callers set progress and max on whichever bar is
		// showing.
		return mSeek2TimeSupported ? mSeekBar : mProgressBar;
	}

	public void updateProgress(int aCurrent) {
		// Every update makes the whole progress area visible again, even after
		// setProgressVisible(false).
		mProgressControl.setVisibility(View.VISIBLE);
		getProgressBar().setProgress(aCurrent);
		mCurrentDurationLabel.setText(formatPlayTime(aCurrent));
	}

	public void updateProgress(int aCurrent, int aTotal) {
		// A total of 0 hides the bar and the total label. The elapsed label is still updated
		// through updateProgress(aCurrent).
		if (0 != aTotal) {
			getProgressBar().setVisibility(View.VISIBLE);
			getProgressBar().setMax(aTotal);
			mTotalDurationLabel.setVisibility(View.VISIBLE);
			mTotalDurationLabel.setText(formatPlayTime(aTotal));
		} else {
			getProgressBar().setVisibility(View.INVISIBLE);
			mTotalDurationLabel.setVisibility(View.INVISIBLE);
		}
		updateProgress(aCurrent);
	}

	private String formatPlayTime(int aTime) {
		// Converts seconds to mm:ss: 125 gives 2 and 5, so "02:05". Minutes are not capped at 59,
		// so 3725 gives "62:05".
		int minutes = aTime / 60;
		int seconds = aTime % 60;
		return String.format("%02d:%02d", minutes, seconds);
	}

	public void setProgressVisible(boolean aVisible) {
		mProgressControl.setVisibility(aVisible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setCDTracksGridVisible(boolean aVisible) {
		mCDTracksGridView.setVisibility(aVisible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setBasicTransportVisibility(boolean aVisible) {
		mPlayerButtons.setVisibility(aVisible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setExTransportVisibility(boolean aVisible) {
		mExTransportVisible = aVisible;
		getActivity().supportInvalidateOptionsMenu();
	}

	public void setExTransportRepeatVisibility(boolean aVisible) {
		mExTransportRepeatVisible = aVisible;
		getActivity().supportInvalidateOptionsMenu();
	}

	public void setAudioProgressVisibility(boolean aVisible) {
		mProgressControl.setVisibility(aVisible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPlayState(int aPlayState) {
		// 2 shows the pause icon, and 1 and 3 show the play icon. Any other value leaves the icon
		// as it is.
		if (aPlayState == 2) {
			mPlayBtn.setImageResource(R.drawable.btn_pause);
		} else if (aPlayState == 3) {
			mPlayBtn.setImageResource(R.drawable.btn_play);
		} else if (aPlayState == 1) {
			mPlayBtn.setImageResource(R.drawable.btn_play);
		}

	}

	public void setRandomState(int aRandom) {
		// 2 means shuffle is on; every other value shows the off icon.
		if (aRandom == 2) {
			mShuffleIconRes = R.drawable.ic_menu_random_on;
		} else {
			mShuffleIconRes = R.drawable.ic_menu_random_off;
		}
		getActivity().supportInvalidateOptionsMenu();
	}

	public void setRepeatState(int aRepeat) {
		// Unknown values keep the last icon, but the menu is still rebuilt.
		switch (aRepeat) {
			case 1:
				mRepeatIconRes = R.drawable.ic_menu_repeat_none;
				break;
			case 2:
				mRepeatIconRes = R.drawable.ic_menu_repeat_one;
				break;
			case 3:
				mRepeatIconRes = R.drawable.ic_menu_repeat_all;
				break;
		}
		getActivity().supportInvalidateOptionsMenu();
	}

	public void setCurrentTrack(int aTrackNumber) {
		// Stores the number only. The grid highlight changes the next time the adapter redraws,
		// such as after updateCDTracksList.
		mCurrentTrack = aTrackNumber;
	}

	public void hidePlayButton(boolean aHide) {
		mPlayBtn.setVisibility(aHide ? View.GONE : View.VISIBLE);
	}

	protected void initCDTracksList() {
		// This runs last in onActivityCreated, so mCDController is null during the earlier init
		// steps. Their listeners only read it when fired.
		mCDController = (PlayCDController) mController;
		mCDTracksGridView = (GridView) getActivity().findViewById(R.id.cdTracksGridView);
		mCDTracksGridView.setAdapter(new CDTracksAdapter(getActivity()));
		mCDTracksGridView.setVerticalSpacing(5);
		mCDTracksGridView.setHorizontalSpacing(5);
		mCDTracksGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// Grid positions start at 0 and track numbers at 1, so tapping the third cell,
				// position 2, plays track 3.
				short aPosition = (short) (position+1);
				mCDController.playTrackWithNumber(aPosition);
				Toast.makeText(getActivity(), "Selecting Track " + aPosition, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void updateCDTracksList(List<Integer> aCDTracskList) {
		// Stores the list reference and redraws; getView reads the list directly.
		mCDTracksList = aCDTracskList;
		((CDTracksAdapter) mCDTracksGridView.getAdapter()).notifyDataSetChanged();

	}

	public void updateCurrentCDTrack(int position) {
		mCurrentTrack = position;
	}


	private class CDTracksAdapter extends BaseAdapter {

		public CDTracksAdapter(Context aContext) {
			// Sets the outer screen's mInflater, which getView uses.
			mInflater = LayoutInflater.from(aContext);
		}

		@Override
		public View getView(int aPosition, View aConvertView, ViewGroup aParent) {
			View gridView;
			// A fresh cell is inflated on every call, so no cell carries a highlight left over
			// from an earlier track.
			gridView = mInflater.inflate(R.layout.cd_track_cell, aParent, false);
			TextView tracktextView = (TextView) gridView.findViewById(R.id.grid_number_label);
			tracktextView.setText(Integer.toString(aPosition+1));
			TextView timetextView = (TextView) gridView.findViewById(R.id.grid_time_label);
			timetextView.setText(formatPlayTime(mCDTracksList.get(aPosition)));
			// With mCurrentTrack 3, only position 2 is painted; other cells keep the layout's
			// background.
			if (aPosition == mCurrentTrack-1 && mCurrentTrack != 0) {
				gridView.setBackgroundColor(Color.argb(255, 0, 174, 239));
			}

			return gridView;
		}

		@Override
		public int getCount() {
			return mCDTracksList != null ? mCDTracksList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId carry no data; the click listener works from the position
			// alone.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		private String formatPlayTime(int aTime) {
			// Same mm:ss conversion as the outer formatPlayTime: 65 seconds shows as "01:05".
			int minutes = aTime / 60;
			int seconds = aTime % 60;
			return String.format("%02d:%02d", minutes, seconds);
		}
	}
}
