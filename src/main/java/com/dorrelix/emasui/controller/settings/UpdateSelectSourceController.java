/*
 * Lists the update sources of the current update setting and opens UpdateScreen for the one the
 * user picks, passing its id as "source_id".
 */
package com.dorrelix.emasui.controller.settings;

import android.content.Intent;

import com.dorrelix.emas.middleware.setting.AAMSettingUpdate;
import com.dorrelix.emas.util.Log;
import com.dorrelix.emasui.view.settings.BaseSettingsScreen;
import com.dorrelix.emasui.view.settings.UpdateScreen;
import com.dorrelix.emasui.view.settings.UpdateSelectSourceScreen;

public class UpdateSelectSourceController extends BaseSettingsController
{
	UpdateSelectSourceScreen mView;
	AAMSettingUpdate mSetting;
	
	public UpdateSelectSourceController(UpdateSelectSourceScreen aView)
	{
		super();
		mView = aView;
		mSetting = (AAMSettingUpdate) mMiddleware.getSettings().getCurrentSetting();
	}

	@Override
	BaseSettingsScreen getView() {
		return mView;
	}

	@Override
	protected void reinitCurrentSetting() {
		mSetting = (AAMSettingUpdate) mMiddleware.getSettings().getCurrentSetting();
	}
	
	@Override
	protected void updateScreen() 
	{
		super.updateScreen();
		
		// The list is cleared first so repeated refreshes do not duplicate rows; while data is
		// incomplete it stays empty.
		mView.clear();
		
		if (mSetting.isDataComplete())
		{
			int[] sourceArray = mSetting.getUpdateSources();
			for (int sourceId : sourceArray)
			{
				// Ids other than 1 or 2 get a null title.
				String title = UpdateController.getSourceTitle(mView, sourceId);
				mView.addSource(title, sourceId);
			}
		}
		
	}

	public void selectSource(int aId)
	{
		Log.d("UpdateSelectSourceController", "selectSource " + aId);
		Intent intent = new Intent(mView, UpdateScreen.class);
		// UpdateController.start() reads this extra, and it takes priority over the setting's
		// selected source.
		intent.putExtra("source_id", aId);
		mView.startActivity(intent);
	}
}
