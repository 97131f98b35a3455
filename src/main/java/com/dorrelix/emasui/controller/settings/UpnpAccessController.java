/*
 * Connects the current UPnP access setting to its screen: it shows the allowed flag once data is
 * complete and writes user changes back.
 */
package com.dorrelix.emasui.controller.settings;

import com.dorrelix.emas.middleware.setting.AAMSettingUpnpAccess;
import com.dorrelix.emasui.view.settings.BaseSettingsScreen;
import com.dorrelix.emasui.view.settings.UpnpAccessScreen;

public class UpnpAccessController extends BaseSettingsController
{
	UpnpAccessScreen mView;
	AAMSettingUpnpAccess mSetting;
	
	public UpnpAccessController(UpnpAccessScreen aView)
	{
		super();
		mView = aView;
		mSetting = (AAMSettingUpnpAccess) mMiddleware.getSettings().getCurrentSetting();
	}

	@Override
	BaseSettingsScreen getView() {
		return mView;
	}

	@Override
	protected void reinitCurrentSetting() {
		mSetting = (AAMSettingUpnpAccess) mMiddleware.getSettings().getCurrentSetting();
	}
	
	@Override
	protected void updateScreen() 
	{
		super.updateScreen();
		
		// The toggle is left untouched until the setting's data is complete.
		if (mSetting.isDataComplete())
		{
			mView.setUpnpAccess(mSetting.isAccessAllowed());
		}
	}
	
	public void setUpnpAccess(boolean aAllowed)
	{
		// Only the setting is written here; the view changes only through updateScreen.
		mSetting.setAccessAllowed(aAllowed);
	}
}
