/*
 * Keeps the main tabbed screen (sources, browse, play) in step with the middleware, and passes the
 * screen's form, login and sign-up actions on to the network and tunnel APIs. start registers one
 * receiver for each middleware notification and one local broadcast receiver, then lines the tabs
 * up with the current state. stop must run afterwards to release those same receiver instances.
 * State notifications go through handleStateChange, which picks a tab, and user tab changes go
 * through tabChanged, which asks the middleware to switch state. Both share mCurrentPosition so
 * that one tab is not acted on twice.
 */
package com.dorrelix.emasui.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.dorrelix.emas.middleware.AAMInfoSingleRow;
import com.dorrelix.emas.middleware.AAMPlaySeDMP;
import com.dorrelix.emas.netapi.AANAirableConst;
import com.dorrelix.emas.netapi.AANAirableFormItem;
import com.dorrelix.emas.netapi.AANAirableFormItemOptions;
import com.dorrelix.emas.util.Log;
import com.dorrelix.emasui.controller.settings.BaseSettingsController;
import com.dorrelix.emasui.controller.settings.UpdateController;
import com.dorrelix.emasui.view.MainScreen;
import com.dorrelix.emasui.view.settings.OnlineServicesSignupScreen;

import java.util.ArrayList;

public class MainController extends BaseController
{
	/**
	 * Screen whose action-bar navigation index is read and set as the selected tab.
	 */
	MainScreen mView;
	
	/**
	 * Each receiver is created once and kept in a field, so stop can cancel the exact instance
	 * that start registered.
	 */
	StateChangeReceiver mStateChangeReceiver = new StateChangeReceiver();
	MessageReceiver mMessageReceiver = new MessageReceiver();	
	UpdateStateReceiver mUpdateStateReceiver = new UpdateStateReceiver();
	UpdateSourceReceiver mUpdateSourceReceiver = new UpdateSourceReceiver();
	/**
	 * Last tab index this controller acted on; starts at 0 and is compared against the action bar
	 * to skip repeated selections.
	 */
	int mCurrentPosition = 0;
	AirableFormReceiver mAirableFormReciever = new AirableFormReceiver();
	FormCancelledReceiver mFormCancelledReceiver = new FormCancelledReceiver();
	TidalLogoutReceiver mTidalLogoutReceiver = new TidalLogoutReceiver();
	OnlineServicesFirstTimeReceiver mOnlineServicesFirstTimeReceiver = new OnlineServicesFirstTimeReceiver();
	TidalSignupReceiver mTidalSignupReciever = new TidalSignupReceiver();

	public MainController(MainScreen aView)
	{
		mView = aView;
	}

	@Override
	public void start()
	{
		super.start();
		mMiddleware.getNotification().receive(mStateChangeReceiver, "StateChanged");
		mMiddleware.getNotification().receive(mMessageReceiver, "MessageChanged");
		mMiddleware.getNotification().receive(mUpdateStateReceiver, "UpdateState");
		mMiddleware.getNotification().receive(mUpdateSourceReceiver, "SourceSelectedChanged");
	    mMiddleware.getNotification().receive(mAirableFormReciever, "AirableFormDataNotification");
	    mMiddleware.getNotification().receive(mFormCancelledReceiver, "AirableFormCancelledNotification");
	    mMiddleware.getNotification().receive(mTidalLogoutReceiver, "AirableTidalLogoutNotification");
	    mMiddleware.getNotification().receive(mOnlineServicesFirstTimeReceiver, "OnlineFirstTimeNotification");
	    LocalBroadcastManager.getInstance(mMiddleware.getContext()).registerReceiver(mTidalSignupReciever, new IntentFilter("TidalSignupWithVoucherNotification"));

	    // 255 stands in as the previous state so the tabs match the middleware's current state at
	    // once, without waiting for the first StateChanged notification.
	    handleStateChange((short) 255, mMiddleware.getCurrentState());
	}
	
	@Override
	public void stop()
	{
		super.stop();
		// Every receiver registered in start is cancelled here, including the local broadcast one
		// below, so none keeps calling into a stopped screen.
		mMiddleware.getNotification().cancelReceive(mStateChangeReceiver);
		mMiddleware.getNotification().cancelReceive(mMessageReceiver);
		mMiddleware.getNotification().cancelReceive(mUpdateStateReceiver);
		mMiddleware.getNotification().cancelReceive(mUpdateSourceReceiver);
		mMiddleware.getNotification().cancelReceive(mAirableFormReciever);
		mMiddleware.getNotification().cancelReceive(mFormCancelledReceiver);
		mMiddleware.getNotification().cancelReceive(mTidalLogoutReceiver);
		mMiddleware.getNotification().cancelReceive(mOnlineServicesFirstTimeReceiver);
		LocalBroadcastManager.getInstance(mMiddleware.getContext()).unregisterReceiver(mTidalSignupReciever);	

	}

	/**
	 * Reacts to a tab the user picked by asking the middleware for the matching state; the Sources
	 * tab only reports user activity.
	 */
	public void tabChanged()
	{
		int	position = mView.getSupportActionBar().getSelectedNavigationIndex();
		
		if (position == mCurrentPosition)
			return;
		// The position is recorded before the state 11 check, so while in state 11 the tab still
		// counts as current and a repeat call for it returns early.
		mCurrentPosition = position;
		if (mMiddleware.getCurrentState() == 11)
		    return;

		switch (mCurrentPosition)
		{
			case MainScreen.TAB_SOURCE:  // Sources
				userActivity();
				break;
				
			case MainScreen.TAB_BROWSE:  // Browse
			    // The current stream's source is saved before switching to state 7, so the Sources
			    // list can show which one was in use.
			    saveAirableSource();
				mMiddleware.switchToState((short) 7);
				break;
				
			case MainScreen.TAB_PLAY:  // Play
				mMiddleware.switchToState((short) 6);
				break;
		}
	}
	
	/**
	 * Marks one of four source kinds as selected, and only when the current play object is an
	 * AAMPlaySeDMP whose stream URL contains "airable" and whose stype and itype are both
	 * non-null.
	 */
	private void saveAirableSource() {
	    // Save the Airable Source if we need to in Sources
	    if(mMiddleware.getPlay() != null && mMiddleware.getPlay() instanceof AAMPlaySeDMP) {
	        AAMPlaySeDMP currentPlay = (AAMPlaySeDMP) mMiddleware.getPlay();

	        if(currentPlay.getStreamUrl() != null && currentPlay.getStreamUrl().contains("airable")) {
	            if(currentPlay.getStype() != null && currentPlay.getItype() != null) {
                    // The order of tests matters: with stype "airable.radios" and itype
                    // "feed.episode", radio wins because stype is checked first. A stype of
                    // "tidal" with itype "feed.episode" is saved as podcasts. Anything that
                    // matches no test leaves the selection unchanged.
                    if(currentPlay.getStype().equals("airable.radios")) {
                        mMiddleware.getSources().setAirableSourceSelected(AANAirableConst.AIRABLE_SOURCE_INTERNET_RADIO);
                    } else if (currentPlay.getItype().equals("feed.episode")) {
                        mMiddleware.getSources().setAirableSourceSelected(AANAirableConst.AIRABLE_SOURCE_PODCASTS);
                    } else if(currentPlay.getStype().equals("tidal")) {
                        mMiddleware.getSources().setAirableSourceSelected(AANAirableConst.AIRABLE_SOURCE_TIDAL);
                    } else if(currentPlay.getStype().equals("qobuz")) {
                        mMiddleware.getSources().setAirableSourceSelected(AANAirableConst.AIRABLE_SOURCE_QOBUZ);
                    }

                }
            }

        }
        
    }

    // Return true if button was handled
	public boolean backButton()
	{
		// Browse and Play always report the press as handled, even when nothing changes; Source
		// and any unknown index return false.
		boolean	handled = false;
		int	position = mView.getSupportActionBar().getSelectedNavigationIndex();
		
		switch (position)
		{
		case MainScreen.TAB_BROWSE:  // Browse
			handleBrowseBackButton();
			handled = true;
			break;

		case MainScreen.TAB_PLAY:  // Play
			handlePlayBackButton();
			handled = true;
			break;
			
		case MainScreen.TAB_SOURCE:
		default:  // Source
			break;
		}
		
		return handled;
	}
	
	private void handleBrowseBackButton()
	{
		// Only validity values 1 and 2 allow moving inside the list; any other value sends the
		// user back to the Sources tab.
		switch (mMiddleware.getBrowse().getBrowseDataValid())
		{
			case 1:
			case 2:
				// If we are un-registering or re-ordering items, then exit list mode
				if (mMiddleware.getBrowse().isReorderListSupported())
					mMiddleware.getBrowse().setReorderList(false);

				// At the top levels of the browse, the back button should target sources
                if (mMiddleware.getBrowse().getCurrentSource() != null)
                {
                    // A source with capability 26 counts as top level at depth 1 or 2, and any
                    // source counts at depth 0. For example, capability 26 at depth 2 goes to
                    // Sources, while another source at depth 2 calls browseParent.
                    if(((mMiddleware.getBrowse().getCurrentSource().getCapabilityId() == 26) &&
                            ((mMiddleware.getBrowse().getBrowseDepth() == 2) || (mMiddleware.getBrowse().getBrowseDepth() == 1))) ||
                            (mMiddleware.getBrowse().getBrowseDepth() == 0) )
                    {
                        mView.getSupportActionBar().setSelectedNavigationItem(MainScreen.TAB_SOURCE);
                        // This break leaves the switch, so browseParent is not called once the tab
                        // has moved to Sources.
                        break;
                    }

                    mMiddleware.getBrowse().browseParent();
                }


				break;

			default:
				mView.getSupportActionBar().setSelectedNavigationItem(MainScreen.TAB_SOURCE);
				break;
		}
	}
	
	private void handlePlayBackButton()
	{
		// In state 3 or 6 the press asks for state 4; in any other state it only selects the
		// Browse tab.
		switch (mMiddleware.getCurrentState())
		{
			case 3:
			case 6:
				mMiddleware.switchToState((short) 4);
				break;

			default:
				mView.getSupportActionBar().setSelectedNavigationItem(MainScreen.TAB_BROWSE);
				break;
		}
	}



	/**
	 * Maps a state to a tab: 0–2 Sources, 4/7 Browse, 3/6 Play, and 9/10 show the resuming view
	 * without picking a tab. Other states pick no tab.
	 */
	protected void handleStateChange(short aPrevState, short aNewState)
	{
		int	position = -1;
		// Any message or resuming view from the previous state is dismissed first; state 9 or 10
		// then shows the resuming view again.
		mView.dismissMessage();
		mView.dismissResuming();
		dynInitViewTabs(aNewState);
		switch (aNewState)
		{
			case 0:
			case 1:
			case 2:
				position = MainScreen.TAB_SOURCE;
				break;
				
			case 4:
			case 7:
				position = MainScreen.TAB_BROWSE;
				break;
				
			case 3:
			case 6:
				position = MainScreen.TAB_PLAY;
				break;
				
			case 9:
            case 10:
                mView.showResuming();
                break;
		}

		// When no tab is picked or the tab is already current, only the options menu is redrawn.
		if (position == -1 || position == mCurrentPosition)
		{
			// Make sure the menu gets redrawn
			mView.supportInvalidateOptionsMenu();	
		}
		else
		{
			// mCurrentPosition is updated before the tab is selected, so a tabChanged call for
			// this index returns early instead of switching the middleware state again.
			mCurrentPosition = position;
			if (mView.getSupportActionBar() != null)
				mView.getSupportActionBar().setSelectedNavigationItem(position);
		}	
	}
	
	private void dynInitViewTabs(short aNewState)
	{
		// Only state 1 disables the Browse and Play tabs; every other state, including 255,
		// enables them.
		switch(aNewState)
		{
			case 1:
				mView.disableBrowseAndPlayTab();
				break;
				
			default:
				mView.enableBrowseAndPlayTab();
		}
	}
	
	@Override
	protected void handleConnectionChanged(int aState)
	{
	}

	@Override
	protected void handleConnectionError(int aCode, String aDescription)
	{
	}

	@Override
	protected void handleTunnelLayerError(int aCode, String aDescription)
	{
		// Look up error to a string msg
		int	code = BaseSettingsController.getMessageForError(aCode);
		if (code != 0)
			mView.showErrorDialog(code);
	}

	/**
	 * Turns a source selection into browse or play setup and a state notification, going from
	 * state 2 to state 7 (browse) or to state 3.
	 */
	private class UpdateSourceReceiver extends BroadcastReceiver
    {


        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A missing capability extra reads as 0 and falls to the default branch, which only
            // notifies 2 to 3.
            int capabilityId  = intent.getIntExtra("SourceSelectedCapID", 0);
            short handle = intent.getShortExtra("SourceSelectedHandle", (short) 0);

            switch(capabilityId) {

                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 26:
                case 129:
                case 159:
                    mMiddleware.getBrowse().setCurrentSource(mMiddleware.getSources().getSourceForHandle(handle));
                    mMiddleware.getPlay().setCurrentSource(mMiddleware.getSources().getSourceForHandle(handle));
                    mMiddleware.notifyStateChanged((short) 2, (short) 7);
                    break;
                case 65:
                case 66:
                case 67:
                case 68:

                    // setCurrentPlay runs before getPlay(), so the source is handed to the play
                    // object as it stands after that call.
                    mMiddleware.setCurrentPlay(capabilityId);
                    mMiddleware.getBrowse().setCurrentSource(mMiddleware.getSources().getSourceForHandle(handle));
                    mMiddleware.getPlay().setCurrentSource(mMiddleware.getSources().getSourceForHandle(handle));
                    mMiddleware.notifyStateChanged((short) 2, (short) 3);
                    break;
                default:
                    mMiddleware.notifyStateChanged((short) 2, (short) 3);
                    break;

            }

        }
    }
	private class StateChangeReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context aContext, Intent aIntent)
		{
			// Missing extras read as 255, the same value start uses for an unknown previous state.
			short prevState = aIntent.getShortExtra("AAMPreviousState", (short) 255);
			short newState = aIntent.getShortExtra("AAMNewState", (short) 255);
			handleStateChange(prevState, newState);
		}
	}
	
	private class MessageReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context aContext, Intent aIntent)
		{
			Log.d("UI", "MESSAGE_CHANGED");
			// Messages are shown only in state 5 or 8; in other states the notification is only
			// logged.
			if (mMiddleware.getCurrentState() == 5 ||
				mMiddleware.getCurrentState() == 8)
				mView.showMessage();
		}
	}
	
	private class UpdateStateReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context aContext, Intent aIntent)
		{
			// Only update state 2 opens the update view; a missing extra reads as 0 and is
			// ignored.
			int state = aIntent.getIntExtra("AAMUpdateState", 0);
			if (state == 2)
			{
				UpdateController.showUpdate(mView);
			}
		}
	}
	
	private class AirableFormReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context aContext, Intent aIntent)
        {
            mView.processFormReceived(aIntent);
        }
    }

    private class TidalLogoutReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context aContext, Intent aIntent)
        {
            mView.processTidalLogout(aIntent);
        }
    }

    public void sendAcknowledgeLoginForm(String aID, String aButtonAction,String aUsername, String aPassword)
    {
        mMiddleware.getNetAPIMain().sendAcknowledgeLoginForm(aID, aButtonAction, aUsername, aPassword);
    }

    public void sendAcknowledgeSearchForm(String aID, String aButtonAction, String aSearch, int aDropdown)
    {
        mMiddleware.getNetAPIMain().sendAcknowledgeSearchForm(aID, aButtonAction, aSearch, aDropdown);
    }

	public void sendAcknowledgeSearchForm(String aID, String aButtonAction, String aSearch)
	{
		mMiddleware.getNetAPIMain().sendAcknowledgeSearchForm(aID, aButtonAction, aSearch);
	}

    public void sendAcknowledgeCreatePlaylistForm(String aID, String aButtonAction, String aPlaylistName)
	{
		mMiddleware.getNetAPIMain().sendAcknowledgeCreateNewPlaylistForm(aID, aButtonAction, aPlaylistName);
	}

    public void sendAcknowledgeAddToPlaylistForm(String aID, String aButtonAction, int aPlaylistIndex)
    {
        mMiddleware.getNetAPIMain().sendAcknowledgeAddToPlaylistForm(aID, aButtonAction, aPlaylistIndex);
    }

    public void sendInvokeItemAction(int aHandle, int aIndex, String aAction)
    {
        mMiddleware.getNetAPIMain().sendInvokeItemAction(aHandle, aIndex, aAction);
    }

    /**
     * Sends command 26 with the given state as a one-byte value to the browse source's handle,
     * falling back to the play source's handle. If neither exists, it only logs.
     */
    public void sendFormComplete(int aCurrentState)
    {
        if(mMiddleware.getBrowse().getCurrentSource() != null)
        {
            mMiddleware.getTunnelMain().sendCommandWithU8(mMiddleware.getBrowse().getCurrentSource().getHandle(),
                                    26, (short) aCurrentState);
        }
        else if(mMiddleware.getPlay().getCurrentSource() != null)
        {
            mMiddleware.getTunnelMain().sendCommandWithU8(mMiddleware.getPlay().getCurrentSource().getHandle(),
                                    26, (short) aCurrentState);
        }
        else
        {
            Log.d("FORM", "Error, cannot find current handle");
        }
    }

    /**
     * Turns the middleware's previous state into a tab-like code: 4 or 7 give 1, 3 or 6 give 2,
     * and anything else gives 0. For example, previous state 6 returns 2.
     */
    public int getPreviousState()
    {
        int previousState = 0;

        if(mMiddleware.getPreviousState() == 4 || mMiddleware.getPreviousState() == 7)
        {
            previousState = 1;
        } else if (mMiddleware.getPreviousState() == 3 || mMiddleware.getPreviousState() == 6)
        {
            previousState = 2;
        }
        return previousState;
    }

    public void sendLogoutYes(int aListID, int aRow)
    {
       // The row command for the chosen list and row is sent before the parameterless command
       // 70016.
       mMiddleware.getNetAPIMain().sendCommandWithListHandleAndRow(70010, aListID, aRow);
       mMiddleware.getNetAPIMain().sendCommandWithoutParams(70016);
    }

    /**
     * Joins the non-null option values of every item into one string, each value followed by a
     * comma. For example, options "a" and "b" give "a,b,", and an empty list gives "". Items must
     * be AANAirableFormItem instances, or the casts throw.
     */
    public String getDropdownItems(ArrayList aFormItems)
    {
        StringBuilder dropdownList = new StringBuilder();
        for(Object item : aFormItems)
        {
            if (((AANAirableFormItem) item).getOptions() != null)
            {
                ArrayList<AANAirableFormItemOptions> options = ((AANAirableFormItem) item).getOptions();
                for(Object option : options)
                {
                    String temp = ((AANAirableFormItemOptions)option).getValue();
                    if(temp != null)
                    {
                        dropdownList.append(temp);
                        dropdownList.append(",");
                    }
                }
            }
        }
        return dropdownList.toString();
    }

    /**
     * Sends command 30 or 32 for the two recognised service strings. The row command 70010 is sent
     * for any string, including an unrecognised one.
     */
    public void logInToOnlineService(int aListID, int aRow, String aOnlineService)
    {
        if(aOnlineService.equals("OnlineFirstTimeTIDAL"))
        {
            mMiddleware.getTunnelMain().sendCommandWithoutParams((short) -1, 30);
        } else if (aOnlineService.equals("OnlineFirstTimeQobuz"))
        {
            mMiddleware.getTunnelMain().sendCommandWithoutParams((short) -1, 32);
        }
        mMiddleware.getNetAPIMain().sendCommandWithListHandleAndRow(70010, aListID, aRow);
    }

    /**
     * For a recognised service string this sends the service command, marks its source, sends a
     * path on the handle and then selects and enters row 3 or 4. notifySourceChanged runs even for
     * an unrecognised string.
     */
    public void logInToOnlineService(int aCapID, short aHandle, String aOnlineService)
    {
        if(aOnlineService.equals("OnlineFirstTimeTIDAL"))
        {
            mMiddleware.getTunnelMain().sendCommandWithoutParams((short) -1, 30);
            mMiddleware.getSources().setAirableSourceSelected(AANAirableConst.AIRABLE_SOURCE_TIDAL);
            mMiddleware.getTunnelMain().sendCommandWithString(aHandle, 535, "/26/0%Airable/2%%tidal");
            mMiddleware.getSources().handleSemaphoreSelectAndEnterRow(aHandle, 3);

        } else if (aOnlineService.equals("OnlineFirstTimeQobuz"))
        {
            mMiddleware.getTunnelMain().sendCommandWithoutParams((short) -1, 32);
            mMiddleware.getSources().setAirableSourceSelected(AANAirableConst.AIRABLE_SOURCE_QOBUZ);
            mMiddleware.getTunnelMain().sendCommandWithString(aHandle, 535, "/26/0%Airable/3%%qobuz");
            mMiddleware.getSources().handleSemaphoreSelectAndEnterRow(aHandle, 4);
        }
        mMiddleware.getSources().notifySourceChanged(aCapID, aHandle);
    }

    public void signUpToTidal()
    {
        // Command 30 is sent before the device check, so it goes out even when the sign-up itself
        // cannot start.
        mMiddleware.getTunnelMain().sendCommandWithoutParams((short) -1, 30);
        if(mMiddleware.getDeviceConnection().getConnectedDevice() != null)
        {
            // The connected device's MAC address must be set before the sign-up runs.
            mMiddleware.getDynamoDBManager().setDeviceMacAddress(mMiddleware.getDeviceConnection().getConnectedDevice().getMac());
            mMiddleware.getDynamoDBManager().executeTIDALSignup();
        }
        else
        {
            Toast.makeText(mView, "Unable to find device!\n Please ensure you are connected to device", Toast.LENGTH_LONG).show();
        }
    }

    private class OnlineServicesFirstTimeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context aContext, Intent aIntent)
        {
            mView.processOnlineServiceFirstTimeDialog(aIntent);
        }
    }

    private class FormCancelledReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context aContext, Intent aIntent)
        {
            mView.processFormCancelled();
        }
    }

    private class TidalSignupReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context aContext, Intent aIntent)
        {
            launchTIDALSignupWebpageWithVoucher(aIntent);
        }
    }

    private void launchTIDALSignupWebpageWithVoucher(Intent aIntent)
    {
        Intent intent = new Intent(mView.getBaseContext(), OnlineServicesSignupScreen.class);
        // The activity is started from the application context rather than an activity, which
        // Android allows only with FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("SignupService", 1);
        // If the broadcast carries no voucher, this extra is null.
        intent.putExtra("VoucherCodeKey", aIntent.getStringExtra("TidalSignupWithVoucher"));
        mView.getApplicationContext().startActivity(intent);
    }

    public void launchQobuzSignup()
    {
        Intent intent = new Intent(mView.getBaseContext(), OnlineServicesSignupScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("SignupService", 2);
        mView.getApplicationContext().startActivity(intent);
    }

    public int getListID()
    {
        return mMiddleware.getBrowse().getListId();
    }

    /**
     * Returns the row number of the last row whose text is "Logout", or "" if none matches. When
     * there is no row array, it returns the browse row count instead, for example "12".
     */
    public String getCurrentRow()
    {
        String rowNumber = "";

        if(mMiddleware.getBrowse().getBrowseRowArray() != null)
        {
           for(AAMInfoSingleRow row : mMiddleware.getBrowse().getBrowseRowArray())
           {
               if(row.getText().equals("Logout"))
               {
                   rowNumber = Integer.toString(row.getRowNumber());
               }
           }
        } else {
            rowNumber = Integer.toString(mMiddleware.getBrowse().getBrowseRowCount());
        }
        return rowNumber;
    }

    public void resumeCeneled()
    {
        // Returns the middleware to state 2.
        mMiddleware.switchToState((short) 2);
    }
}
