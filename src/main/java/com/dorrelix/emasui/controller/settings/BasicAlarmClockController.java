package com.dorrelix.emasui.controller.settings;

import com.dorrelix.emas.middleware.setting.AAMSettingBasicAlarmClock;
import com.dorrelix.emasui.view.settings.BaseSettingsScreen;
import com.dorrelix.emasui.view.settings.BasicAlarmClockScreen;

/**
 * Controller for the settings screen for Basic Alarm Clock.
 */
public class BasicAlarmClockController extends BaseSettingsController
{

    /** Screen to display the settings.*/
    BasicAlarmClockScreen mView;
    /** Model object for the Basic Alarm Clock settings.*/
    AAMSettingBasicAlarmClock mSetting;

    /** 
     * Constructor.
     * 
     * @param aView Screen to display the settings.*/
    public BasicAlarmClockController(BasicAlarmClockScreen aView)
    {
        mView = aView;
        // This field hides the base class mSetting; reinitCurrentSetting() must refresh it after a
        // reconnect.
        mSetting = (AAMSettingBasicAlarmClock) mMiddleware.getSettings().getCurrentSetting();
    }

    @Override
    BaseSettingsScreen getView()
    {
        return mView;
    }

    @Override
    protected void reinitCurrentSetting()
    {
        mSetting = (AAMSettingBasicAlarmClock) mMiddleware.getSettings().getCurrentSetting();
    }

    @Override
    protected void updateScreen()
    {
        super.updateScreen();

        if ( mSetting.isDataComplete() )
        {
            mView.setAlarmEnabled( mSetting.isEnabled() );
            // Set only once data is complete, so an incomplete setting leaves the view as it was.
            mView.setAlarmTime( mSetting.getHour(), mSetting.getMinute() );
        }
    }

    /**
     * Update the model with a new alarm time.
     * @param aHour Hour part in 24 hours.
     * @param aMinute Minute part.
     */
    public void changeAlarmTime(int aHour, int aMinute)
    {
        // Narrowed to byte: hours 0 to 23 and minutes 0 to 59 fit, but 200 would wrap to -56.
        mSetting.setAlarmTime( (byte) aHour, (byte) aMinute );
    }
    
    /**
     * Enable or disable the alarm clock.
     * @param aEnabled True to enable the alarm clock. Otherwise, false.
     */
    public void changeAlarmEnabled(boolean aEnabled)
    {
        // Only the model changes here; the view is not touched.
        mSetting.setEnabled( aEnabled );
    }
}
