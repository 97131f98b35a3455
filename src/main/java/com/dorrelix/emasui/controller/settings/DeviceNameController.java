/*
 * Binds the device-name screen to an AAMSettingDeviceName from the middleware. It shows the stored
 * name once the data is complete and writes edits back through changeDeviceName.
 */
package com.dorrelix.emasui.controller.settings;

import com.dorrelix.emas.middleware.setting.AAMSetting;
import com.dorrelix.emas.middleware.setting.AAMSettingDeviceInformation;
import com.dorrelix.emas.middleware.setting.AAMSettingDeviceName;
import com.dorrelix.emas.util.Log;
import com.dorrelix.emasui.view.settings.BaseSettingsScreen;
import com.dorrelix.emasui.view.settings.DeviceNameScreen;

public class DeviceNameController extends BaseSettingsController {

	DeviceNameScreen mView;
	AAMSettingDeviceName mSetting;
	
	public DeviceNameController(DeviceNameScreen aView) {
		super();
		this.mView = aView;
		this.mSetting = (AAMSettingDeviceName) mMiddleware.getSettings().getCurrentSetting();
	}

	@Override
	BaseSettingsScreen getView() {
		return mView;
	}

	@Override
	protected void reinitCurrentSetting() {
		// If the current setting is a device-information setting, the whole settings array is
		// scanned for a device-name setting instead. If several exist the last one wins; if none
		// exists, mSetting keeps its previous value. Any other non-name type still fails the cast
		// in the else branch.
		if ((mMiddleware.getSettings().getCurrentSetting() instanceof AAMSettingDeviceInformation))
        {
            Log.e("AAM", "DeviceNameController: Incompatible setting trying to be assigned to DeviceNameController!");
            for (AAMSetting setting : mMiddleware.getSettings().getSettingsArray())
            {
                if (setting instanceof AAMSettingDeviceName)
                {
                    this.mSetting = (AAMSettingDeviceName) setting;
                }
            }
        }
        else
        {
            this.mSetting = (AAMSettingDeviceName) mMiddleware.getSettings().getCurrentSetting();
        }
	}
	
	@Override
	protected void updateScreen() 
	{
		super.updateScreen();
		if (this.mSetting.isDataComplete())
		{
			mView.setDeviceName(this.mSetting.getDeviceName());
		}
	}
	
	/**
	 * Passes the name straight to the setting. The screen is only refreshed through updateScreen.
	 */
	public void changeDeviceName(String aName)
	{
		this.mSetting.setDeviceName(aName);
	}
}
