package com.dorrelix.emasui.controller.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrelix.emas.middleware.setting.AAMSettingNetwork;
import com.dorrelix.emas.middleware.setting.AAMSettingWiFiConfiguration;
import com.dorrelix.emasui.view.settings.AvailableSSIDScreen;

/**
 * Controller for the SSID selection screen.
 */
public class AvailableSSIDController extends BaseSSIDController
{
    /** Screen to present the available SSIDs. */
    AvailableSSIDScreen mView;
    /** Model object for the network settings.*/
    AAMSettingNetwork mSetting;
    /** Receives notifications if new SSIDs are available. */
    BroadcastReceiver mAvailableSSIDReceiver;
    
    /**Default constructor. 
     * @param aView Selection screen for the SSIDs.*/
    public AvailableSSIDController(AvailableSSIDScreen aView)
    {
        mView = aView;
        mSetting = (AAMSettingNetwork) mMiddleware.getSettings().getCurrentSetting();

        // Calls updateScreen() on each "AvailableSSIDs" notification, and only between start() and
        // stop().
        mAvailableSSIDReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context aContext, Intent aIntent)
            {
                updateScreen();
            }
        };
    }

    @Override
    public void start()
    {
        super.start();
        mMiddleware.getNotification().receive( mAvailableSSIDReceiver, "AvailableSSIDs" );
        // The receiver is registered first so an answer that arrives quickly is not missed.
        mSetting.loadAvailableSSIDs();
        mView.setProgressBarIndeterminateVisibility( true );
    }

    @Override
    public void stop()
    {
        super.stop();
        mMiddleware.getNotification().cancelReceive( mAvailableSSIDReceiver );
    }
    
    /** Update the displayed SSIDS.*/
    private void updateScreen()
    {
        mView.setProgressBarIndeterminateVisibility( false );
        // The index passed to addSSID comes back as aIndex in selectSSID() and indexes the same
        // list, so the list must not change in between.
        int i = 0;
        mView.deleteAllSSIDs();
        for ( AAMSettingWiFiConfiguration ssid : mSetting.getAvailableSSIDs() )
        {
            mView.addSSID( ssid.getSSID(), i++ );
        }
    }

    @Override
    public void selectSSID( int aIndex )
    {
        // aIndex must lie within the current list, or get() throws.
        AAMSettingWiFiConfiguration ssid = mSetting.getAvailableSSIDs().get( aIndex );
        
        // Move the selected SSID information back to screen that launched this screen.
        Intent intent = new Intent();
        // These keys must match the ones the launching screen reads from the result.
        intent.putExtra( "security", ssid.getSecurity() );
        intent.putExtra( "cipher", ssid.getCipher() );
        intent.putExtra( "ssid", ssid.getSSID() );
        intent.putExtra( "wepKey", ssid.getWEPKeyIndex() );
        mView.setResult( Activity.RESULT_OK, intent );
        mView.finish();
    }

}
