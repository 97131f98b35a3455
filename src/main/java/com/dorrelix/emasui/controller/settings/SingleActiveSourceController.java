/*
 * Binds a single-active-source screen to the middleware's current setting. The setting is fetched
 * and cast on construction and again on reinit. Once its data is complete, updateScreen pushes the
 * synchronized flag to the view, and a GUI toggle writes straight back through setSynchronized.
 */
package com.dorrelix.emasui.controller.settings;

import com.dorrelix.emas.middleware.setting.AAMSettingSingleActiveSource;
import com.dorrelix.emasui.view.settings.BaseSettingsScreen;
import com.dorrelix.emasui.view.settings.SingleActiveSourceScreen;

public class SingleActiveSourceController extends BaseSettingsController {
	
	SingleActiveSourceScreen mView;
	AAMSettingSingleActiveSource mSetting;
	
	public SingleActiveSourceController(SingleActiveSourceScreen aView) {
		mView = aView;
		// The cast throws ClassCastException if the current setting is of another type.
		mSetting = (AAMSettingSingleActiveSource)mMiddleware.getSettings().getCurrentSetting();
	}
	
	@Override
	BaseSettingsScreen getView() {
		return mView;
	}
	
	@Override
	protected void reinitCurrentSetting() {
		mSetting = (AAMSettingSingleActiveSource)mMiddleware.getSettings().getCurrentSetting();
	}
	
	@Override
	protected void updateScreen() {
		super.updateScreen();
		
		// While the data is incomplete the view is left untouched.
		if (mSetting.isDataComplete()) {
			mView.setSingleActiveSource(mSetting.isSynchronized());
		}
	}
	
	/* ************************************************************************************************
	 * Getting data from GUI controls
	 **************************************************************************************************
	 */
	
	public void updateSingleActiveSource(boolean aAllowed) {
		mSetting.setSynchronized(aAllowed);
	}
}
