package com.dorrelix.emasui.controller.settings;

import com.dorrelix.emas.middleware.setting.AAMSettingBasicDAB;
import com.dorrelix.emasui.view.settings.BaseSettingsScreen;
import com.dorrelix.emasui.view.settings.BasicDABScreen;

/**
 * Controller for the settings screen for Basic DAB.
 */
public class BasicDABController extends BaseSettingsController
{

    /** Screen to display the settings.*/
    BasicDABScreen mView;
    /** Model object for the Basic DAB settings.*/
    AAMSettingBasicDAB mSetting;

    /** 
     * Constructor.
     * 
     * @param aView Screen to display the settings.*/
    public BasicDABController(BasicDABScreen aView)
    {
        mView = aView;
        // This field hides the base class mSetting; reinitCurrentSetting() must refresh it after a
        // reconnect.
        mSetting = (AAMSettingBasicDAB) mMiddleware.getSettings().getCurrentSetting();
    }

    @Override
    protected void updateScreen()
    {
        super.updateScreen();
        
        // The base update runs first; the band is shown only once data is complete.
        if ( mSetting.isDataComplete() )
        {
            mView.setCurrentBand( mSetting.getBand() );
        }
    }
    
    /**Select the DAB band.
     * @param aBandId Band to select.
     * */
    public void selectBand(int aBandId)
    {
        // Reselecting the current band writes nothing to the setting.
        if ( aBandId != mSetting.getBand() )
        {
            mSetting.setBand( aBandId );
        }
    }

    @Override
    BaseSettingsScreen getView()
    {
        return mView;
    }

    @Override
    protected void reinitCurrentSetting()
    {
        mSetting = (AAMSettingBasicDAB) mMiddleware.getSettings().getCurrentSetting();
    }
}
