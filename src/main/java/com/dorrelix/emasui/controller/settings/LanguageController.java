/*
 * Shows the device's current language id and writes a new id to the setting when the user picks a
 * different one.
 */
package com.dorrelix.emasui.controller.settings;

import com.dorrelix.emas.middleware.setting.AAMSettingLanguage;
import com.dorrelix.emasui.R;
import com.dorrelix.emasui.view.settings.BaseSettingsScreen;
import com.dorrelix.emasui.view.settings.LanguageScreen;

public class LanguageController extends BaseSettingsController {

	LanguageScreen mView;
	AAMSettingLanguage mSetting;
	
	public LanguageController(LanguageScreen aView) {
		super();
		this.mView = aView;
		this.mSetting = (AAMSettingLanguage) mMiddleware.getSettings().getCurrentSetting();
	}
	
	@Override
	protected void updateScreen()
	{
		super.updateScreen();
		if (this.mSetting.isDataComplete())
		{
			mView.setCurrentLanguage(this.mSetting.getLanguageId());
		}
	}
	
	/**
	 * Re-selecting the current id does nothing. A change writes the new id and shows the reset
	 * progress display with device_reset_text.
	 */
	public void selectLanguage(int aLanguageId)
	{
		if (aLanguageId != mSetting.getLanguageId())
		{
			mSetting.setLanguageId(aLanguageId);
			mView.showResetProgress(R.string.device_reset_text);
		}
	}

	@Override
	BaseSettingsScreen getView() {
		return mView;
	}

	/**
	 * Cast from getCurrentSetting, so a current setting of another type throws ClassCastException.
	 */
	@Override
	protected void reinitCurrentSetting() {
		this.mSetting = (AAMSettingLanguage)mMiddleware.getSettings().getCurrentSetting();
	}
	
}
