/*
 * Base fragment for the play screens. In onCreate a subclass supplies the controller, and every
 * button, slider, menu and activity-result callback then hands off to it. The controller in turn
 * calls back into updateVolume, setVolumeProgress and the toast methods to update the display.
 * Views are looked up through the activity once it has been created, so onCreate must run before
 * onActivityCreated and before the options menu is built. The controller is started in onResume
 * and stopped in onPause. While resumed, a long press on the content root opens the options menu.
 */
package com.dorrelix.emasui.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrelix.emas.middleware.AAMSource;
import com.dorrelix.emas.middleware.setting.AAMSettingVolumeControl;
import com.dorrelix.emas.util.Log;
import com.dorrelix.emasui.EmasApplication;
import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.BasePlayController;

/**
 * Abstract class to encapsulate shared functionality between the play screens.
 *
 */
public abstract class BasePlayScreen extends Fragment {
	/**
	 * Set once in onCreate and dereferenced without null checks by every callback below.
	 */
	BasePlayController mController;
	protected LinearLayout mVolumeControl;
	protected ImageButton mInfoBtn;
	protected View mMuteBtn;
	protected SeekBar mVolumeBar;
	protected View mVolumeMinusBtn;
	protected View mVolumePlusBtn;
	/**
	 * Copied from the chosen volume control setting. A value of 2 selects step mode; otherwise the
	 * slider mode is used, including the default 0 when no control is found.
	 */
	int mVolumeStatus;
	/**
	 * The last slider position the user drag accepted, used as the reference for the jump limit in
	 * onProgressChanged.
	 */
	int originalProgress;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mController = constructPlayController();
		// Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected would never be
		// called.
		setHasOptionsMenu(true);

	}

	protected abstract BasePlayController constructPlayController();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.play, container, false);
	}

	@Override
	public void onActivityCreated(Bundle aSavedInstanceState) {
		super.onActivityCreated(aSavedInstanceState);
		// Uses getActivity().findViewById, so it needs the inflated layout attached to the
		// activity; that is why it runs here rather than in onCreateView.
		initVolumeControl();
		mInfoBtn = (ImageButton) getActivity().findViewById(R.id.btnInfo);
		// The info button may be absent from a layout. When present, it starts whatever intent the
		// controller prepares.
		if (mInfoBtn != null) {
			mInfoBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View aView) {
					Intent mediaInfoActivity = mController.preparePlayInfo();
					startActivity(mediaInfoActivity);
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering the activity's content root sends long presses anywhere on the screen to
		// onCreateContextMenu. onPause unregisters it again.
		registerForContextMenu(getActivity().findViewById(android.R.id.content));
		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(false);
		}
		mController.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterForContextMenu(getActivity().findViewById(android.R.id.content));
		mController.stop();
	}

	@Override
	public void onCreateOptionsMenu(Menu aMenu, MenuInflater aInflater) {
		super.onCreateOptionsMenu(aMenu, aInflater);
		// Add the play and playlist menu items.
		createPlayAddMenuItems(aMenu);
		createPlayAddAtPositionMenuItems(aMenu);
		createAddToPlaylistMenuItems(aMenu, aInflater);
	}

	private void createPlayAddMenuItems(Menu aMenu) {
		// Each source becomes one item whose id is the source handle, so the listener narrows the
		// id back to short to name the source; for example, handle 7 gives id 7 and then
		// playAdd(7). Returning false lets dispatch go on to onOptionsItemSelected.
		for (AAMSource source : mController.getPlayAddSources()) {
			String temp = getResources().getString(R.string.menu_add_to, source.getCustomName());
			MenuItem menuItem = aMenu.add(0, source.getHandle(), 0, temp);
			MenuItemCompat.setShowAsAction(menuItem,MenuItemCompat.SHOW_AS_ACTION_NEVER);
			menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem aItem) {
					mController.playAdd((short) aItem.getItemId());
					return false;
				}
			});
		}
	}

	private void createPlayAddAtPositionMenuItems(Menu aMenu) {
		for (AAMSource source : mController.getPlayAddAtPositionSources()) {
			// Unlike the plain add items, these labels use the source's default name rather than
			// its custom name.
			String temp = getResources().getString(R.string.menu_add_at_position, source.getDefaultName());
			MenuItem menuItem = aMenu.add(0, source.getHandle(), 0, temp);
			MenuItemCompat.setShowAsAction(menuItem,MenuItemCompat.SHOW_AS_ACTION_NEVER);
			menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem aItem) {
					mController.playAddAtPosition((short) aItem.getItemId());
					return false;
				}
			});
		}
	}


	private void createAddToPlaylistMenuItems(Menu aMenu, MenuInflater aInflater) {
		boolean playlistAddSupported = mController.isPlayAddToPlaylistSupported();
		boolean playlistAddAtPositionSupported = mController.isPlayAddToPlaylistAtPositionSupported();
		// The playlist menu is inflated only if at least one mode is supported. The three add
		// items follow the plain flag and the two at-position items follow the other flag.
		if (playlistAddSupported || playlistAddAtPositionSupported) {
			aInflater.inflate(R.menu.play_playlist_add, aMenu);
			doMenuItemVisible(aMenu, R.id.playlistAdd, playlistAddSupported);
			doMenuItemVisible(aMenu, R.id.playlistAddAndPlay, playlistAddSupported);
			doMenuItemVisible(aMenu, R.id.playlistReplaceAddAndPlay, playlistAddSupported);
			doMenuItemVisible(aMenu, R.id.playlistAddAtPosition, playlistAddAtPositionSupported);
			doMenuItemVisible(aMenu, R.id.playlistAddAtPositionAndPlay, playlistAddAtPositionSupported);
		}
	}

	private void doMenuItemVisible(Menu aMenu, int aMenuItemId, boolean aVisible) {
		MenuItem menuItem = aMenu.findItem(aMenuItemId);
		// The null check tolerates a menu resource that lacks one of the ids.
		if (menuItem != null) {
			menuItem.setVisible(aVisible);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		// Each playlist id is passed to the matching controller method and consumed. Unmatched
		// ids, including the source items added above, go to the default handling.
		switch (item.getItemId()) {
		case R.id.playlistClear:
			mController.playlistClear();
			ret = true;
			break;
		case R.id.playlistAdd:
			mController.playlistAdd();
			ret = true;
			break;
		case R.id.playlistAddAndPlay:
			mController.playlistAddAndPlay();
			ret = true;
			break;
		case R.id.playlistAddAtPositionAndPlay:
			mController.playlistAddAtPositionAndPlay();
			ret = true;
			break;
		case R.id.playlistReplaceAddAndPlay:
			mController.playlistReplaceAddAndPlay();
			ret = true;
			break;
		case R.id.playlistAddAtPosition:
			mController.playlistAddAtPosition();
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View aView, ContextMenu.ContextMenuInfo aMenuInfo) {
		// No context menu is built; the long press just opens the options menu, so the menu
		// parameter is left empty.
		getActivity().openOptionsMenu();
	}

	public BasePlayController getController() {
		return mController;
	}
	
	public void initVolumeControl(){
		// The global volume setting is used unless it is null or its volume, max and min are all
		// zero; in either of those cases the controller's own volume control is used instead.
		AAMSettingVolumeControl temp = EmasApplication.getMiddleware().getSettings().getVolumeControl();
		AAMSettingVolumeControl mSettingVolumeControl=null;

		if(temp!=null){
			if(temp.getVolume()==0&&temp.getVolumeMax()==0&&temp.getVolumeMin()==0){
				mSettingVolumeControl = mController.getVolumeControl();
			}else{
				mSettingVolumeControl = EmasApplication.getMiddleware().getSettings().getVolumeControl();
			}
		} else {
			mSettingVolumeControl = mController.getVolumeControl();
		}
		// If neither setting exists, mVolumeStatus keeps its earlier value, which is 0 on first
		// use.
		if(mSettingVolumeControl != null) {
			mVolumeStatus = mSettingVolumeControl.getVolumeStatus();
		}
		
		// Status 2: volume is stepped through the MC bus, so the slider and mute button are hidden.
		if(mVolumeStatus == 2) {
			mVolumeControl = (LinearLayout) getActivity().findViewById(R.id.volumeControl);
			mMuteBtn = getActivity().findViewById(R.id.btnMute);
			mMuteBtn.setVisibility(View.INVISIBLE);
			mVolumeBar = (SeekBar) getActivity().findViewById(R.id.volumeBar);
			mVolumeBar.setVisibility(View.INVISIBLE);
			mVolumeMinusBtn = getActivity().findViewById(R.id.btnVolumeMinus);
			mVolumePlusBtn = getActivity().findViewById(R.id.btnVolumePlus);
			// A final copy is captured by the listeners, so in step mode the plus and minus
			// buttons command the settings object directly, bypassing the controller.
			final AAMSettingVolumeControl control = mSettingVolumeControl;
			mVolumeMinusBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View aView) {
					control.setVolumeMinusMCBUS();
				}
			});
			mVolumePlusBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View aView) {
					control.setVolumePlusMCBUS();
				}
			});
			
		} else {
			mVolumeControl = (LinearLayout) getActivity().findViewById(R.id.volumeControl);
			mMuteBtn = getActivity().findViewById(R.id.btnMute);
			mVolumeBar = (SeekBar) getActivity().findViewById(R.id.volumeBar);
			mVolumeBar.setVisibility(View.VISIBLE);
			mVolumeMinusBtn = getActivity().findViewById(R.id.btnVolumeMinus);
			mVolumePlusBtn = getActivity().findViewById(R.id.btnVolumePlus);
			mVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar aSeekBar) {
					mController.stopVolumeTracking();
				}
	
				@Override
				public void onStartTrackingTouch(SeekBar aSeekBar) {
					// A drag starts by recording the current position as the jump reference and
					// telling the controller that tracking has begun; onStopTrackingTouch closes
					// the pair.
					originalProgress = aSeekBar.getProgress();
					mController.startVolumeTracking();
				}
	
				@Override
				public void onProgressChanged(SeekBar aSeekBar, int aProgress, boolean aFromUser) {
					// Programmatic setProgress calls, such as the snap-back below or updateVolume,
					// arrive with aFromUser false and are not forwarded. For example, with a base
					// of 20, a move to 27 snaps back to 20, while a move to 24 is sent and becomes
					// the new base, so the next allowed range is 19 to 29.
					if (aFromUser) {
						// Reject jumps of more than 5 steps from the last accepted position.
						if ((aProgress > (originalProgress + 5 ))||(aProgress < ( originalProgress - 5 ))) {
							aSeekBar.setProgress(originalProgress);
						} else {
							originalProgress = aProgress;
							mController.setVolumeProgress(aProgress);
						}
					}
				}
			});
			// updateVolume shows the mute button only while muted, so a tap on it unmutes. A long
			// press on the minus button mutes.
			mMuteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View aView) {
					mController.volumeUnmute();
				}
			});
			mVolumeMinusBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View aView) {
					mController.volumeMinus();
				}
			});
			mVolumeMinusBtn.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View aView) {
					mController.volumeMute();
					return true;
				}
			});
			mVolumePlusBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View aView) {
					mController.volumePlus();
				}
			});
	
		}
	}
	
	/**
	 * Allow sub-classes to change the visibility of the Info button.
	 *
	 * @param aVisible true to make it visible, false otherwise.
	 */
	public void setInfoVisibility(boolean aVisible) {
		if (mInfoBtn != null) {
			mInfoBtn.setVisibility(aVisible ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	public void updateVolume(boolean aMuted, int aMax, int aCurrent) {
		Log.d("PlayView", "updateVolume");
		Log.d("PlayView", "aMuted "+aMuted);
		Log.d("PlayView", "aMax "+aMax);
		Log.d("PlayView", "aCurrent "+aCurrent);
		
		AAMSettingVolumeControl mSettingVolumeControl = EmasApplication.getMiddleware().getSettings().getVolumeControl();
		// The same fallback as in initVolumeControl is evaluated again on every update, so the
		// mode can change while the screen is open.
		if(mSettingVolumeControl == null || (mSettingVolumeControl.getVolume()==0&&mSettingVolumeControl.getVolumeMax()==0&&mSettingVolumeControl.getVolumeMin()==0)){
			mSettingVolumeControl = mController.getVolumeControl();
		}
				
		if(mSettingVolumeControl != null) {
			mVolumeStatus = mSettingVolumeControl.getVolumeStatus();
		}
		
		// In step mode the reported values are ignored. Otherwise, while muted the mute button
		// shows and the minus button is hidden but keeps its space.
		if(mVolumeStatus != 2) {
			mMuteBtn.setVisibility(aMuted ? View.VISIBLE : View.GONE);
			mVolumeMinusBtn.setVisibility(aMuted ? View.INVISIBLE : View.VISIBLE);
			// Reset the volume slider to 0 first.
			mVolumeBar.setProgress(0);
			// Now set the max and current progress.
			mVolumeBar.setMax(aMax);
			mVolumeBar.setProgress(aCurrent);
		}
		
	}

	public void setVolumeProgress(int aProgress) {
		mVolumeBar.setProgress(aProgress);
	}

	public void setVolumeVisibility(boolean aVisible) {
		// INVISIBLE hides the whole volume row but keeps its space in the layout.
		mVolumeControl.setVisibility(aVisible ? View.VISIBLE : View.INVISIBLE);
	}

	public int getVolumeProgress() {
		return mVolumeBar.getProgress();
	}
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    // This casts the activity to AppCompatActivity and uses its action bar without a null
	    // check; onResume hides the Up arrow again, with a null check.
	    ActionBar actionBar = ((AppCompatActivity)activity).getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
	}
	
	/**
	 * Sets the title of the Action Bar
	 *
	 * @param aTitle the title to set
	 */
	public void setTitle(String aTitle) {
		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(aTitle);
		}
	}
	
	/**
	 * {@inheritDoc}
	 * Passes the result on to the controller.
	 *
	 * @see android.support.v4.app.Fragment#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is forwarded unchanged to the controller without calling super.
		mController.handleActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Convenience method called by subclasses to close the context menu if it's open.
	 */
	public void beforeViewChanged() {
		if (getActivity() != null) {
			getActivity().closeContextMenu();
		}
	}

	public void volumeOverLimitMessage() {
		// The text shows the controller's maximum volume in dB, and the toast's standard message
		// view is tinted red.
		final Toast message = Toast.makeText(getActivity(),"Limit set at " + mController.getMaxVolume() + "dB", Toast.LENGTH_SHORT);
		TextView v = (TextView) message.getView().findViewById(android.R.id.message);
        v.setTextColor(Color.RED);
        message.show();
        
        // new Handler() binds to the calling thread's looper, and the toast is cancelled after 500
        // ms, well before LENGTH_SHORT would end it.
        Handler handler = new Handler();
    	handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				message.cancel(); //close the toast
			}
		}, 500);
	}
	
	public void volumeMessage(int aVolume) {
		// This uses the same 500 ms early cancel so that repeated volume steps do not queue
		// long-lived toasts.
		final Toast toast = Toast.makeText(getActivity(), aVolume+"dB", Toast.LENGTH_SHORT);
		toast.show();
		
		Handler handler = new Handler();
    	handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				toast.cancel(); //close the toast
			}
		}, 500);
	}
	
	public void muteMessage(boolean aMuted) {
		String messageStr = aMuted ? "Mute" : "Unmute";
		final Toast toast = Toast.makeText(getActivity(), messageStr, Toast.LENGTH_SHORT);
		toast.show();
		
		Handler handler = new Handler();
    	handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				toast.cancel(); //close the toast
			}
		}, 500);
	}
}
