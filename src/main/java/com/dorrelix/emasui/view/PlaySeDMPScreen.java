/*
 * Drives the player screen: once the activity exists it looks up the progress, track-detail and
 * transport views in the host activity's layout and wires each one to a PlaySeDMPController. That
 * controller receives all user input: button taps, long-press seeking, seek-bar drags and menu
 * choices. It pushes state back through the public setters, which either change views directly or
 * store flags and icon ids and invalidate the options menu so onPrepareOptionsMenu applies them.
 * The share text is kept in a field so it works whether it arrives before or after the share
 * provider exists. A nested dialog fragment lists item actions and sends the chosen action's ID
 * through the host activity's MainController.
 */
package com.dorrelix.emasui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrelix.emas.netapi.AANAirableItemActions;
import com.dorrelix.emas.util.Log;
import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.BasePlayController;
import com.dorrelix.emasui.controller.MainController;
import com.dorrelix.emasui.controller.PlaySeDMPController;

import java.util.ArrayList;

/**
 * Player screen with transport buttons, progress control, track details and
 * item actions.
 */
public class PlaySeDMPScreen extends BasePlayWithDetailsScreen
{

	static final boolean WIKI_ENABLED = true;

	/**
	 * Fragment tag under which the item-actions dialog is shown.
	 */
	private static final String DIALOG_ITEM_ACTIONS = "item_actions";

	protected ImageButton mPlayBtn;
	protected ImageButton mNextBtn;
	protected ImageButton mPrevBtn;
	protected ImageButton mStopBtn;
	protected LinearLayout mPlayerButtons;
	/**
	 * Chooses which widget shows progress: true means the draggable mSeekBar, false means the
	 * read-only mProgressBar.
	 */
	boolean mSeek2TimeSupported;
	private LinearLayout mProgressControl;
	private TextView mCurrentDurationLabel;
	private TextView mTotalDurationLabel;
	private ProgressBar mProgressBar;
	private SeekBar mSeekBar;
	ShareActionProvider mShareActionProvider;
	String mShareString;
	protected ImageButton mAirableItemActionsBtn;
	private ImageButton mWikipediaBtn;

	/**
	 * Menu state is held in fields because the menu is rebuilt later, in onPrepareOptionsMenu,
	 * after supportInvalidateOptionsMenu.
	 */
	boolean mExTransportVisible;
	boolean mExTransportRepeatVisible;
	/**
	 * An icon id of 0 means no state has been reported yet, so the menu keeps its default icon.
	 */
	int mShuffleIconRes;
	int mRepeatIconRes;

	/**
	 * Creates a PlaySeDMPController as controller
	 */
	@Override
	protected BasePlayController constructPlayController()
	{
		// The typed reference is kept as well as returned, so the listeners can call methods that
		// exist only on PlaySeDMPController.
		return mController = new PlaySeDMPController(this);
	}

	protected PlaySeDMPController mController;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Views are found through getActivity().findViewById, so the activity's layout must
		// already be inflated; that is why this runs here rather than earlier.
		initProgressControl();
		initTrackDetails();
		initPlayerButtons();
	}

	@Override
	public void onCreateOptionsMenu(Menu aMenu, MenuInflater aInflater)
	{
		super.onCreateOptionsMenu(aMenu, aInflater);
		aInflater.inflate(R.menu.play, aMenu);

		MenuItem item = aMenu.findItem(R.id.menu_item_share);

		// Keep the share provider of the share menu item
		mShareActionProvider = (ShareActionProvider)MenuItemCompat.getActionProvider(item);
		// The share text may have arrived before the menu existed; it is applied now that the
		// provider is available.
		if (mShareString != null)
			setStringtoShareActionProvider(mShareString);
	}

	/** Creates a sharing intent, to be used with the sharing ActionProvider */
	private Intent createShareIntentWithMessage(String aString)
	{
		// A plain-text ACTION_SEND intent lets any app that accepts shared text receive the
		// now-playing message.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, aString);
		return shareIntent;
	}

	public void setStringtoShareActionProvider(String aString)
	{
		// The text is always stored, even while there is no provider, so onCreateOptionsMenu can
		// apply it later.
		mShareString = aString;
		if (mShareActionProvider != null)
			mShareActionProvider.setShareIntent(createShareIntentWithMessage(aString));
	}

	@Override
	public void onPrepareOptionsMenu(Menu aMenu)
	{
		aMenu.findItem(R.id.shuffle).setVisible(mExTransportVisible);
		// Repeat is shown when either flag is set, so a source that supports only repeat still
		// gets that menu item without shuffle.
		aMenu.findItem(R.id.repeat).setVisible(mExTransportVisible || mExTransportRepeatVisible);

		// Icons are set only when visible and once a state is known; otherwise the menu resource's
		// icon stays.
		if (mExTransportVisible && mShuffleIconRes != 0)
			aMenu.findItem(R.id.shuffle).setIcon(mShuffleIconRes);
		if ((mExTransportVisible || mExTransportRepeatVisible) && mRepeatIconRes != 0)
			aMenu.findItem(R.id.repeat).setIcon(mRepeatIconRes);

		super.onPrepareOptionsMenu(aMenu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem aItem)
	{
		boolean handled = true;
		switch (aItem.getItemId())
		{
		case R.id.shuffle:
			mController.shuffle();
			break;
		case R.id.repeat:
			mController.repeat();
			break;
		case R.id.menu_item_share:
			Log.d("AAM", "Menu Share");
			doShare();
			break;
		default:
			// Unhandled ids go to the base class, and its return value decides whether the
			// selection counts as handled.
			handled = super.onOptionsItemSelected(aItem);
			break;
		}
		return handled;
	}

	/** Call to share the now playing message */
	public void doShare()
	{
		// Set or change the share intent of the share action provider.
		mShareActionProvider.setShareIntent(createShareIntentWithMessage(mShareString));

	}

	protected void initProgressControl()
	{
		mProgressControl = (LinearLayout)getActivity().findViewById(R.id.progressControl);
		mCurrentDurationLabel = (TextView)getActivity().findViewById(R.id.currentDurationLabel);
		mProgressBar = (ProgressBar)getActivity().findViewById(R.id.progressBar);
		mSeekBar = (SeekBar)getActivity().findViewById(R.id.seekBar);
		mTotalDurationLabel = (TextView)getActivity().findViewById(R.id.totalDurationLabel);

		// While the user drags, the controller is told tracking started, so it can hold off
		// progress updates; on release it gets the final position to seek to.
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar aSeekBar)
			{
				mController.stopProgressTracking(aSeekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar aSeekBar)
			{
				mController.startProgressTracking();
			}

			@Override
			public void onProgressChanged(SeekBar aSeekBar, int aProgress, boolean aFromUser)
			{
				// Only user drags update the label here; progress pushed by the controller already
				// sets the label in updateProgress.
				if (aFromUser)
				{
					mCurrentDurationLabel.setText(formatPlayTime(aProgress));
				}
			}
		});
	}

	@Override
	protected void initTrackDetails()
	{
		super.initTrackDetails();
		mWikipediaBtn = (ImageButton)getActivity().findViewById(R.id.btnWikipedia);
		mWikipediaBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View aView)
			{
				mController.showWikipediaInfo();
			}
		});

		mAirableItemActionsBtn = (ImageButton)getActivity().findViewById(R.id.btnAirableItemActions);
		// The dialog is built from the controller's current action list each time the button is
		// tapped.
		mAirableItemActionsBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View aView)
			{
				showItemActionsDialog(mController.getItemActionsList());
			}
		});
	}

	private void showItemActionsDialog(ArrayList<AANAirableItemActions> aListOfItemActions)
	{
		DialogFragment newFragment = ItemActions.newInstance(aListOfItemActions);
		newFragment.show(getActivity().getSupportFragmentManager(), DIALOG_ITEM_ACTIONS);
	}

	protected void initPlayerButtons()
	{
		mPlayerButtons = (LinearLayout)getActivity().findViewById(R.id.playerButtons);
		mPrevBtn = (ImageButton)getActivity().findViewById(R.id.btnPrev);
		mStopBtn = (ImageButton)getActivity().findViewById(R.id.btnStop);
		mPlayBtn = (ImageButton)getActivity().findViewById(R.id.btnPlay);
		mNextBtn = (ImageButton)getActivity().findViewById(R.id.btnNext);

		mPrevBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View aView)
			{
				mController.prevTrack();
			}
		});
		// A long press starts continuous seeking, and returning true consumes it so the short
		// click (previous track) does not also fire.
		mPrevBtn.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View aView)
			{
				mController.startSeekDecreasing();
				return true;
			}
		});
		// The touch listener watches for release to end a seek started by the long press;
		// returning false leaves the event to the click and long-click handlers.
		mPrevBtn.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					mController.stopSeek();
				}
				return false;
			}
		});
		mStopBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View aView)
			{
				mController.stopTrack();
			}
		});
		mPlayBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View aView)
			{
				mController.playTrack();
			}
		});

		mNextBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View aView)
			{
				mController.nextTrack();
			}
		});
		mNextBtn.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View aView)
			{
				mController.startSeekIncreasing();
				return true;
			}
		});
		mNextBtn.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					mController.stopSeek();
				}
				return false;
			}
		});
	}

	/**
	 * Visibility is swapped only when the value changes. Because the field starts false, a first
	 * call with false leaves the layout's initial visibility untouched.
	 */
	public void setSeek2TimeSupported(boolean aSupported)
	{
		if (aSupported != mSeek2TimeSupported)
		{
			mSeek2TimeSupported = aSupported;
			mProgressBar.setVisibility(aSupported ? View.INVISIBLE : View.VISIBLE);
			mSeekBar.setVisibility(aSupported ? View.VISIBLE : View.INVISIBLE);
		}
	}

	protected ProgressBar getProgressBar()
	{
		// Both widgets are ProgressBars, since SeekBar extends it, so callers can update whichever
		// one is active.
		return mSeek2TimeSupported ? mSeekBar : mProgressBar;
	}

	/**
	 * Also makes the whole progress control visible, so any update reveals it even if it was
	 * hidden.
	 */
	public void updateProgress(int aCurrent)
	{
		mProgressControl.setVisibility(View.VISIBLE);
		getProgressBar().setProgress(aCurrent);
		mCurrentDurationLabel.setText(formatPlayTime(aCurrent));
	}

	/**
	 * A total of 0 is treated as unknown length: the bar and total label are hidden, but the
	 * current time is still shown. For example, (30, 0) shows only "00:30", while (30, 200) sets
	 * the max to 200 and shows "03:20" as the total.
	 */
	public void updateProgress(int aCurrent, int aTotal)
	{
		if (aTotal != 0)
		{
			getProgressBar().setVisibility(View.VISIBLE);
			getProgressBar().setMax(aTotal);
			mTotalDurationLabel.setVisibility(View.VISIBLE);
			mTotalDurationLabel.setText(formatPlayTime(aTotal));
		}
		else
		{
			getProgressBar().setVisibility(View.INVISIBLE);
			mTotalDurationLabel.setVisibility(View.INVISIBLE);
		}
		updateProgress(aCurrent);
	}

	/**
	 * Takes seconds and gives mm:ss. For example, 125 gives "02:05". Minutes are not wrapped into
	 * hours, so 3725 gives "62:05".
	 */
	private String formatPlayTime(int aTrackDuration)
	{
		int minutes = aTrackDuration / 60;
		int seconds = aTrackDuration % 60;
		return String.format("%02d:%02d", minutes, seconds);
	}

	public void setProgressVisible(boolean aVisible)
	{
		mProgressControl.setVisibility(aVisible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setBasicTransportVisibility(boolean aVisible)
	{
		mPlayerButtons.setVisibility(aVisible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Invalidating the menu makes the framework call onPrepareOptionsMenu again, which reads this
	 * flag.
	 */
	public void setExTransportVisibility(boolean aVisible)
	{
		mExTransportVisible = aVisible;
		getActivity().supportInvalidateOptionsMenu();
	}

	public void setExTransportRepeatVisibility(boolean aVisible)
	{
		mExTransportRepeatVisible = aVisible;
		getActivity().supportInvalidateOptionsMenu();
	}

	public void setAudioProgressVisibility(boolean aVisible)
	{
		mProgressControl.setVisibility(aVisible ? View.VISIBLE : View.INVISIBLE);
	}

	/* PUBLIC : Play Button image management */
	public void setPlayState(int aPlayState)
	{
		// 2 = playing, 3 = paused, 1 = stopped
		if (aPlayState == 2)
			mPlayBtn.setImageResource(R.drawable.btn_pause);
		else if (aPlayState == 3)
			mPlayBtn.setImageResource(R.drawable.btn_play);
		else if (aPlayState == 1)
			mPlayBtn.setImageResource(R.drawable.btn_play);
	}

	/**
	 * Only the value 2 selects the "on" icon; every other value selects the "off" icon.
	 */
	public void setRandomState(int aRandom)
	{
		// 2 = shuffle on
		if (aRandom == 2)
			mShuffleIconRes = R.drawable.ic_menu_random_on;
		else
			mShuffleIconRes = R.drawable.ic_menu_random_off;
		getActivity().supportInvalidateOptionsMenu();
	}

	/**
	 * Values other than 1, 2 or 3 leave the previous icon in place, but the menu is still
	 * refreshed.
	 */
	public void setRepeatState(int aRepeat)
	{
		switch (aRepeat)
		{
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

	/**
	 * GONE, unlike the INVISIBLE used by the other setters, also frees the button's space in the
	 * layout.
	 */
	public void hidePlayButton(boolean aHide)
	{
		mPlayBtn.setVisibility(aHide ? View.GONE : View.VISIBLE);
	}

	public void hideWikiButton(boolean aHide)
	{
		mWikipediaBtn.setVisibility(aHide ? View.GONE : View.VISIBLE);
	}

	public void hideStopButton(boolean aHide)
	{
		mStopBtn.setVisibility(aHide ? View.GONE : View.VISIBLE);
	}

	public void hideAirableButton(boolean aHide)
	{
		mAirableItemActionsBtn.setVisibility(aHide ? View.GONE : View.VISIBLE);
	}

	/**
	 * Dialog listing the item actions; it is a static nested class so the framework can recreate
	 * it without an outer instance.
	 */
	public static class ItemActions extends DialogFragment
	{
		static ItemActions newInstance(ArrayList<AANAirableItemActions> aListOfItemActions)
		{
			ItemActions f = new ItemActions();
			Bundle args = new Bundle();
			// The list is passed through the arguments bundle, so it survives when the framework
			// recreates the fragment.
			args.putParcelableArrayList("ItemActions", aListOfItemActions);
			f.setArguments(args);
			return f;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			// The host activity must be a MainScreen, because the chosen action is sent through
			// its controller.
			final MainScreen mainScreen = (MainScreen)getActivity();
			final MainController mainController = mainScreen.mController;
			final ArrayList<AANAirableItemActions> itemActionsInfo = getArguments().getParcelableArrayList(
					"ItemActions");
			// The titles and IDs are parallel arrays, so the index the dialog reports for a tapped
			// title picks the matching ID.
			final String[] itemActionTitles = new String[itemActionsInfo.size()];
			final String[] itemActionIDs = new String[itemActionsInfo.size()];
			int i = 0;

			// Use the Builder class for convenient dialog construction
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			for (AANAirableItemActions s : itemActionsInfo)
			{
				itemActionTitles[i] = s.getTitle();
				itemActionIDs[i] = s.getID();
				i++;
			}
			builder.setItems(itemActionTitles, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					String itemActionID = itemActionIDs[which];
					mainController.sendInvokeItemAction(0, 0, itemActionID);
					// The confirmation toast appears only when the tapped title matches this exact
					// text.
					if (itemActionTitles[which].equals("Add to favorites"))
						Toast.makeText(getActivity(), "Favorites added", Toast.LENGTH_SHORT).show();
				}
			});

			// The cancel button needs no action; the AlertDialog dismisses itself when the button
			// is pressed.
			builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					// User cancelled the dialog
				}
			});
			// Create the AlertDialog object and return it
			return builder.create();
		}
	}
}
