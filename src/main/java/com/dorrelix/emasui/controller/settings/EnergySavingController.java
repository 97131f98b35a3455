/*
 * Binds the energy-saving screen to an AAMSettingEnergySaving. It shows the flag once the data is
 * complete, writes changes through setEnergySaving, and builds a warning text that names the
 * connected device.
 */
package com.dorrelix.emasui.controller.settings;

import com.dorrelix.emas.middleware.setting.AAMSettingEnergySaving;
import com.dorrelix.emasui.R;
import com.dorrelix.emasui.view.settings.BaseSettingsScreen;
import com.dorrelix.emasui.view.settings.EnergySavingScreen;

public class EnergySavingController extends BaseSettingsController {
	
	EnergySavingScreen mView;
	AAMSettingEnergySaving mSetting;

	public EnergySavingController(EnergySavingScreen aView) {
		this.mView = aView;
		this.mSetting = (AAMSettingEnergySaving) mMiddleware.getSettings().getCurrentSetting();
	}
	
	@Override
	BaseSettingsScreen getView() {
		return mView;
	}

	@Override
	protected void reinitCurrentSetting() {
		this.mSetting = (AAMSettingEnergySaving) mMiddleware.getSettings().getCurrentSetting();
	}
	
	@Override
	protected void updateScreen() {
		super.updateScreen();
		if (this.mSetting.isDataComplete())
		{
			mView.setEnergySaving(this.mSetting.isEnergySaving());
		}
	}
	
	public void setEnergySaving(boolean aEnergySaving)
	{
		this.mSetting.setEnergySaving(aEnergySaving);
	}
	
	/**
	 * Takes the connected device's friendly name; if that is null or empty, a generic device
	 * wording from resources is used instead. The result fills the format argument of
	 * setting_energy_saving_warning_msg.
	 */
	public String getWarningMessage()
	{
        String hostName = mMiddleware.getDeviceConnection().getConnectedDevice().getFriendlyName();
        
        if ((hostName == null) || (hostName.length() == 0))
        {
        	hostName = mView.getResources().getString(R.string.setting_energy_saving_warning_msg_device);
        }
        
		return mView.getResources().getString(R.string.setting_energy_saving_warning_msg, hostName);
	}
}
