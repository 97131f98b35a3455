package com.dorrelix.emasui.controller.settings;

import android.os.Handler;

import com.dorrelix.emas.middleware.AAMRemoteManufacturerInfo;
import com.dorrelix.emas.middleware.setting.AAMSettingAudivoRemote;
import com.dorrelix.emas.middleware.setting.AAMSettingPairedRemote;
import com.dorrelix.emasui.R;
import com.dorrelix.emasui.view.settings.AudivoRemoteScreen;
import com.dorrelix.emasui.view.settings.BaseSettingsScreen;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Controller for the settings screen for Audivo Remote.
 */
public class AudivoRemoteController extends BaseSettingsController
{
    /** Interval at which the screen is updated during pairing in seconds.*/
    public static final int PAIRING_UPDATE_INTERVAL = 2;
    /** Pairing timeout in seconds.*/
    public static final int PAIRING_TIMEOUT = 5;
    /** Screen to display the settings.*/
    AudivoRemoteScreen mView;
    /** Model object for the Audivo Remote settings.*/
    AAMSettingAudivoRemote mSetting;
    /** Timer to update the screen during pairing.*/
    Timer mUpdateTimer;
    /** Timer to stop the pairing when a timeout occurs.*/
    Timer mPairingTimeoutTimer;
    /** Handler to run UI code on the UI thread.*/
    Handler mHandler = new Handler();

    /** 
     * Constructor.
     * 
     * @param aView Screen to display the settings.*/
    public AudivoRemoteController( AudivoRemoteScreen aView )
    {
        mView = aView;
        mSetting = (AAMSettingAudivoRemote) mMiddleware.getSettings().getCurrentSetting();
    }

    @Override
    BaseSettingsScreen getView()
    {
        return mView;
    }
    
    @Override
    protected void reinitCurrentSetting()
    {
        mSetting = (AAMSettingAudivoRemote) mMiddleware.getSettings().getCurrentSetting();
    }

    @Override
    protected void updateScreen()
    {
        // A non-null timeout timer means pairing is running: the base update is skipped, so its
        // progress-bar reset does not apply, and another refresh is scheduled instead.
        if ( mPairingTimeoutTimer != null )
        {
            startPairingUpdateTimer();
        }
        else
        {
            super.updateScreen();
        }
        
        if ( mSetting.isDataComplete() )
        {
            // The start button stays disabled until the timeout timer clears itself.
            if ( mPairingTimeoutTimer == null )
            {
                mView.setStartPairingEnabled( true );
            }
            mView.setRemoteConnected( mSetting.isRemoteConnected() );
            
            updatePairedRemotes();

            // isMenuAlloed() reads isDataComplete(), so the menu is rebuilt once data is complete.
            mView.invalidateOptionsMenu();
        }
    }
    
    /**
     * Update the list of paired remotes.
     */
    private void updatePairedRemotes()
    {
        // The list is rebuilt from scratch on each update, so entries are never added twice.
        mView.clearPairedRemotes();
        
        for ( AAMSettingPairedRemote remote : mSetting.getPairedRemotes() )
        {
            String title = constructRemoteName( remote );
            String details = mView.getResources().getString( R.string.settings_remote_serial_no, remote.getSerial() );
            mView.addPairedRemote( title, details );
        }
    }

    /**
     * Construct a human readable name for the remote.
     * @param aRemote The paired remote.
     * @return Human reable description of the remote.
     */
    private String constructRemoteName( AAMSettingPairedRemote aRemote )
    {
        String s;
        AAMRemoteManufacturerInfo manuInfo = mMiddleware.getRemoteManufacturer( aRemote.getManufacturerId() );
        if ( manuInfo != null )
        {
            int resId = manuInfo.getProductNameRes(aRemote.getProductId());
            // 0 is never a valid Android resource id, so it means no product name; the
            // manufacturer name is used instead.
            if (resId != 0)
            {
                s = mView.getResources().getString( resId );
            }
            else
            {
                s = mView.getResources().getString( manuInfo.getNameRes() );
            }
        }
        else
        {
            // Unknown manufacturer: a generic label built from the manufacturer and product ids.
            s = mView.getResources().getString( R.string.settings_remote_device, aRemote.getManufacturerId(), aRemote.getProductId() );
        }
        return s;
    }
    
    /**
     * @return true, if the menu should be allowed. Otherwise, false.
     */
    public boolean isMenuAlloed()
    {
        return mSetting.isDataComplete();
    }
    
    /**
     * Reinitialize the RF-module.
     */
    public void reinitRFModule()
    {
        mSetting.reinitializeRFModule();
        mSetting.refreshSettingData();
    }
    
    /**
     * Delete all paired remotes.
     */
    public void deletePairedRemotes()
    {
        // Shown here; the base update hides it again once the setting data is complete.
        mView.setProgressBarIndeterminateVisibility( true );
        mSetting.deletePairedRemotes();
        mSetting.refreshSettingData();
    }
    
    /**
     * Start pairing with a remote control.
     */
    public void startPairing()
    {
        mView.setStartPairingEnabled( false );
        mView.setProgressBarIndeterminateVisibility( true );
        
        // Both timers are armed before the command is sent; the device gets the same 5 s timeout
        // as the local timer.
        startPairingUpdateTimer();
        startPairingTimoutTimer();
        mSetting.startPairing( PAIRING_TIMEOUT );
    }

    /**
     * Start a timer object to update the screen.
     */
    private void startPairingUpdateTimer()
    {
        // Only one refresh may be pending; cancel() also ends the previous timer's thread.
        if ( mUpdateTimer != null )
        {
            mUpdateTimer.cancel();
        }
        mUpdateTimer = new Timer();
        
        // One-shot after 2 * 1000 = 2000 ms; each updateScreen() during pairing schedules the next
        // one, so refreshes repeat every 2 s.
        mUpdateTimer.schedule( new TimerTask()
        {
            @Override
            public void run()
            {
                mSetting.refreshSettingData();
            }
        }, PAIRING_UPDATE_INTERVAL * 1000 );
    }
    
    /**
     * Start a timer task which is called when the pairing times out.
     */
    private void startPairingTimoutTimer()
    {
        if ( mPairingTimeoutTimer != null )
        {
            mPairingTimeoutTimer.cancel();
        }
        mPairingTimeoutTimer = new Timer();
        
        // Fires once after 5 * 1000 = 5000 ms on the timer's own thread.
        mPairingTimeoutTimer.schedule( new TimerTask()
        {
            @Override
            public void run()
            {
                // View calls must run on the thread that created mHandler, so they are posted
                // rather than called here.
                mHandler.post( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mView.setStartPairingEnabled( true );
                        mView.setProgressBarIndeterminateVisibility( false );
                    }
                } );
                // Clearing the field ends pairing mode for updateScreen().
                mPairingTimeoutTimer = null;
            }
        }, PAIRING_TIMEOUT * 1000 );
    }
    
    @Override
    protected void handleSettingsError(int aCode, String aDescription)
    {
        // 81: start pairing error
        if ( aCode == 81 )
        {
            // The base class then shows the error dialog for this code.
            mView.setStartPairingEnabled( false );
            mView.setProgressBarIndeterminateVisibility( false );
        }
        
        super.handleSettingsError( aCode, aDescription );
    }
}
