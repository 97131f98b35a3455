/*
 * Keeps a settings screen in step with the middleware's current setting. start registers receivers
 * for data, message and state notifications, turns on notifications for the setting and draws the
 * screen once; stop undoes the same steps. Data-changed notifications lead to updateScreen, which
 * subclasses extend, while message and state notifications open and close the view's message.
 * After a reconnect, handleConnectionChanged reloads the setting by its handle and asks the
 * subclass to refresh its own reference through reinitCurrentSetting. Error codes are turned into
 * string resources for the view's error dialog.
 */
package com.dorrelix.emasui.controller.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrelix.emas.middleware.setting.AAMSetting;
import com.dorrelix.emas.util.Log;
import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.BaseController;
import com.dorrelix.emasui.view.settings.BaseSettingsScreen;

/**
 * Base controller for all settings screens.
 */
public abstract class BaseSettingsController extends BaseController
{
    /** Receiver for setting data notifications.*/
    SettingsReceiver mSettingsReceiver = new SettingsReceiver();
    /** Receiver for message changed notifications.*/
    MessageReceiver mMessageReceiver = new MessageReceiver();
    /** Receiver for state changed notifications.*/
    StateChangeReceiver mStateChangeReceiver = new StateChangeReceiver();

    /** Setting object.*/
    AAMSetting mSetting;
    /** Flag, if the setting number has been added to the title.*/
    boolean mSettingNumberApplied;

    /** Default constructor. Opens the current setting. */
    public BaseSettingsController()
    {
        // Holds whatever setting is current at construction; handleConnectionChanged may later
        // replace it, or set it to null when the reload fails.
        mSetting = mMiddleware.getSettings().getCurrentSetting();
    }
    
    @Override
    public void start()
    {
        super.start();
        
        mMiddleware.getNotification().receive( mSettingsReceiver, "SettingsDataChanged" );
        mMiddleware.getNotification().receive( mMessageReceiver, "MessageChanged" );
        mMiddleware.getNotification().receive( mStateChangeReceiver, "StateChanged" );
        // The receivers are registered before notifications are enabled, so a data change sent
        // right after this call still reaches SettingsReceiver.
        mSetting.setSendNotification( true );
        updateScreen();
    }
    
    @Override
    public void stop()
    {
        super.stop();
        mMiddleware.getNotification().cancelReceive( mSettingsReceiver );
        mMiddleware.getNotification().cancelReceive( mMessageReceiver );
        mMiddleware.getNotification().cancelReceive( mStateChangeReceiver );
        // mSetting can be null here when a reconnect could not reload the setting and the screen
        // was finished at the end of handleConnectionChanged.
        if( mSetting != null)
        {
            mSetting.setSendNotification( false );
        }
        else
        {
            Log.e("BaseSettingsController", "JA: mSetting is null!");
        }
    }

    /**
     * Returns the screen that displays the setting.
     */
    abstract BaseSettingsScreen getView();

    /**
     * Reinitialize the current setting. It is used after the connection was
     * established again and the setting object must be reinitialized.
     */
    abstract void reinitCurrentSetting();

    /**
     * Receiver for setting data changed notifications.
     */
    private class SettingsReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context aContext, Intent aIntent)
        {
            // The handle is only logged: every data-changed notification triggers a refresh,
            // whichever setting it names.
            short handle = aIntent.getExtras().getShort( "AAMSetting" );
            Log.d("BaseSettingsController", "SETTINGS_DATA_CHANGED " + handle);
            onSettingsDataChanged();
        }
    }

    /**
     * Receiver for message changed notifications.
     */
    private class MessageReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context aContext, Intent aIntent)
        {
            Log.d("BaseSettings", "MESSAGE_CHANGED");
            // The message is shown only while the middleware is in state 5 or 8, and
            // StateChangeReceiver closes it once either state is left.
            if ( mMiddleware.getCurrentState() == 5
                    || mMiddleware.getCurrentState() == 8 )
            {
                getView().showMessage( BaseSettingsController.this );
            }
        }
    }
    
    /**
     * Receiver for state changes. Closes the message when the previous
     * state was 5 or 8.
     **/ 
    private class StateChangeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context aContext, Intent aIntent)
        {
            Log.d("BaseSettingsController", "STATE_CHANGED");
            // The default of 255 covers an intent without the extra; it matches neither 5 nor 8,
            // so the message stays open.
            short prevState = aIntent.getShortExtra( "AAMPreviousState", (short) 255 );
            if ( prevState == 5 || prevState == 8 )
            {
                getView().closeMessage();
            }
        }
    }


    /**
     * Called, if any setting data is changed.
     */
    protected void onSettingsDataChanged()
    {
        updateScreen();
    }
    
    @Override
    protected void handleSettingsError(int aCode, String aDescription)
    {
        // A result of 0 means the code has no mapping. For example, code 65 is absent from the
        // switch, so the dialog shows the error_unknown text formatted with 65, while code 81
        // shows error_start_pairing_error.
        int msg = getMessageForError( aCode );
        if( msg != 0 )
        {
            getView().showErrorDialog( msg );
        }
        else
        {
            getView().showErrorDialog( getView().getResources().getString( R.string.error_unknown, aCode ) );
        }
    }
    
    /**
     * Static, so it can be used without a controller. It returns a string resource id, or 0 for
     * every code not listed, such as 42 to 50, 65 or 66.
     */
    public static int getMessageForError(int aCode)
    {
        int msg = 0;
        switch ( aCode )
        {
        case 40:
            msg = R.string.error_invalid_name;
            break;
        case 41:
            msg = R.string.error_name_too_long;
            break;
        case 51:
            msg = R.string.error_no_date_info;
            break;
        case 52:
            msg = R.string.error_invalid_language;
            break;
        case 53:
            msg = R.string.error_language_not_supported;
            break;
        case 54:
            msg = R.string.error_no_time;
            break;
        case 55:
            msg = R.string.error_wrong_time;
            break;
        case 56:
            msg = R.string.error_invalid_deviation;
            break;
        case 57:
            msg = R.string.error_no_wlan_configuration;
            break;
        case 58:
            msg = R.string.error_invalid_security;
            break;
        case 59:
            msg = R.string.error_invalid_cipher;
            break;
        case 60:
            msg = R.string.error_invalid_ssid;
            break;
        case 61:
            msg = R.string.error_invalid_wep_key_idx;
            break;
        case 62:
            msg = R.string.error_invalid_passphrase;
            break;
        case 63:
            msg = R.string.error_no_wlan_driver;
            break;
        case 64:
            msg = R.string.error_invalid_balance;
            break;
        case 67:
            msg = R.string.error_invalid_value;
            break;
        case 68:
            msg = R.string.error_invalid_band;
            break;
        case 69:
            msg = R.string.error_band_not_supported;
            break;
        case 70:
            msg = R.string.error_invalid_volume;
            break;
        case 71:
            msg = R.string.error_invalid_update_source;
            break;
        case 72:
            msg = R.string.error_no_update_file;
            break;
        case 73:
            msg = R.string.error_no_update_info;
            break;
        case 74:
            msg = R.string.error_invalid_hour;
            break;
        case 75:
            msg = R.string.error_invalid_minute;
            break;
        case 76:
            msg = R.string.error_invalid_alarm_source_handle;
            break;
        case 77:
            msg = R.string.error_invalid_suffix;
            break;
        case 78:
            msg = R.string.error_invalid_alarm_volume;
            break;
        case 79:
            msg = R.string.error_invalid_minutes;
            break;
        case 80:
            msg = R.string.error_invalid_timeout;
            break;
        case 81:
            msg = R.string.error_start_pairing_error;
            break;
        case 82:
            msg = R.string.error_no_paired_device_info;
            break;
        case 83:
            msg = R.string.error_rf_connected;
            break;
        case 84:
            msg = R.string.error_source_sync_not_supported;
            break;
        }
        return msg;
    }
    
    /**
     * Update the title in the action bar and the progress.
     */
    protected void updateScreen()
    {
        // The setting number is appended only once per controller. The flag is set even when the
        // number is 0, so a 0 is not looked up again. For example, number 2 on a screen titled
        // "Alarm" gives "Alarm 2".
        if ( mSettingNumberApplied == false )
        {
            int settingNr = mMiddleware.getSettings().getSettingNumber( mSetting );

            if ( settingNr != 0 )
            {
                String title = getView().getTitle() + " " + settingNr;
                getView().getSupportActionBar().setTitle( title );
            }
            mSettingNumberApplied = true;
        }
        
        // The indeterminate progress stays visible for as long as the setting's data is
        // incomplete.
        getView().setProgressBarIndeterminateVisibility( mSetting.isDataComplete() ? false : true );
    }
    
    @Override
    protected void handleConnectionChanged(int aState)
    {
        super.handleConnectionChanged( aState );
        
        // State 4 is the point where the old setting object must be replaced. It is looked up
        // again by the handle of the previous object.
        if ( aState == 4 )
        {
            mSetting = mMiddleware.getSettings().getSettingForHandle( mSetting.getHandle() );
            
            // The screen will be closed, if the settings could not be reloaded.
            if ( mSetting != null )
            {
                // The setting must be selected before reinitCurrentSetting runs, because
                // subclasses read getCurrentSetting there. Notifications are enabled again for the
                // new object, since stop only disabled them on the old one.
                mMiddleware.getSettings().selectSetting( mSetting );
                mSetting.setSendNotification( true );
                reinitCurrentSetting();
                getView().dismissResetProgress();
                updateScreen();
            }
            else
            {
                // When no setting exists for the old handle, the screen is closed instead of
                // showing stale data.
                getView().finish();
            }
        }
    }
}
