package com.dorrelix.emasui.controller.settings;

import com.dorrelix.emas.middleware.setting.AAMSettingAutoStandby;
import com.dorrelix.emasui.view.settings.AutoStandbyScreen;
import com.dorrelix.emasui.view.settings.BaseSettingsScreen;

/**
 * Controller for the settings screen for Auto Standby.
 */
public class AutoStandbyController extends BaseSettingsController
{

    /** Screen to display the settings.*/
    AutoStandbyScreen mView;
    /** Model object for the Auto Standby settings.*/
    AAMSettingAutoStandby mSetting;

    /** 
     * Constructor.
     * 
     * @param aView Screen to display the settings.*/
    public AutoStandbyController(AutoStandbyScreen aView)
    {
        mView = aView;
        // This field hides the base class mSetting; both come from the current setting, and
        // reinitCurrentSetting() must refresh this one after a reconnect.
        mSetting = (AAMSettingAutoStandby) mMiddleware.getSettings().getCurrentSetting();
    }

    @Override
    BaseSettingsScreen getView()
    {
        return mView;
    }

    @Override
    protected void reinitCurrentSetting()
    {
        mSetting = (AAMSettingAutoStandby) mMiddleware.getSettings().getCurrentSetting();
    }

    @Override
    protected void updateScreen()
    {
        // The base update handles title and progress first; the switch is set only once data is
        // complete.
        super.updateScreen();
        
        if ( mSetting.isDataComplete() )
        {
            mView.setAutoStandby( mSetting.isCurrentlyAutoStandby() );
        }
    }

    /**
     * Update the model setting object.
     * @param aEnabled True, to enable Auto Standby. Otherwise false.
     */
    public void updateAutoStandby(boolean aEnabled)
    {
        // Only the model changes here; the view is not touched.
        mSetting.setCurrentlyAutoStandby( aEnabled );
    }
}
