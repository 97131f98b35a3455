/*
 * Drives the update screen for the currently selected update setting. start() picks the source id
 * from the intent extra "source_id", or else from the setting's selected source, requests that
 * source's info and registers two broadcast receivers; stop() unregisters them and halts the
 * progress timer. Info replies fill in the info text or an error message. Update-state
 * notifications switch the screen between running and idle by toggling the reconnect flag, back
 * navigation, the start button and a dotted progress text. mState records whether a connection
 * drop has been seen, so that later connection or tunnel events either return home or reselect the
 * update setting by its handle.
 */
package com.dorrelix.emasui.controller.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.dorrelix.emas.middleware.setting.AAMSetting;
import com.dorrelix.emas.middleware.setting.AAMSettingUpdate;
import com.dorrelix.emas.middleware.setting.AAMSettingUpdateInfo;
import com.dorrelix.emas.util.Log;
import com.dorrelix.emasui.EmasApplication;
import com.dorrelix.emasui.R;
import com.dorrelix.emasui.view.MainScreen;
import com.dorrelix.emasui.view.settings.BaseSettingsScreen;
import com.dorrelix.emasui.view.settings.UpdateScreen;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UpdateController extends BaseSettingsController
{
	UpdateScreen mView;
	AAMSettingUpdate mSetting;
	BroadcastReceiver mUpdateSourceInfoReceiver;
	BroadcastReceiver mUpdateStateReceiver;
	/**
	 * Set in start(); info replies for any other source id are ignored by handleUpdateSourceInfo.
	 */
	int mCurrentSourceId;
	
	Handler mHandler = new Handler();
	Timer mUpdateProgressIndicator;
	/**
	 * Number of dots appended to the progress text, cycling 0 to 4; the timer thread advances it
	 * and the runnable posted to mHandler reads it.
	 */
	int mUpdateProgressIndicatorStep;
	private static final int UPDATE_PROGRESS_INDICATOR_STEP_MIN =  0;
	private static final int UPDATE_PROGRESS_INDICATOR_STEP_MAX =  4;
	private static final int UPDATE_PROGRESS_INDICATOR_PERIOD   =  500;
		
	/**
	 * Becomes WAITING_CONNECT once a connection change with state 0 arrives; goes back to
	 * WAITING_DISCONNECT in start() and after a successful reselection.
	 */
	enum State { WAITING_DISCONNECT, WAITING_CONNECT }
	State mState = State.WAITING_DISCONNECT;
	
	public UpdateController(UpdateScreen aView)
	{
		super();
		mView = aView;
		mSetting = (AAMSettingUpdate) mMiddleware.getSettings().getCurrentSetting();
		
		mUpdateSourceInfoReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) 
			{
				// A missing error extra defaults to 0 and is treated as success.
				int error = intent.getIntExtra("AAMUpdateSourceInfoError", 0);
				if (error == 0)
				{					
					int sourceId = intent.getIntExtra("AAMUpdateSourceId", 0);
					Bundle bundle = intent.getBundleExtra("AAMUpdateSourceInfo");
					AAMSettingUpdateInfo updateInfo = new AAMSettingUpdateInfo(bundle);
					handleUpdateSourceInfo(sourceId, updateInfo);
				}
				else
				{
					handleUpdateSourceInfoError(error);
				}							
			}
		};		
		
		mUpdateStateReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) 
			{
				handleUpdateState();							
			}
		};	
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
	public void start() {
		super.start();
		// -1 marks a missing extra, so the setting's selected source is used instead.
		mCurrentSourceId = mView.getIntent().getIntExtra("source_id", -1);
		
		if (mCurrentSourceId == -1)
			mCurrentSourceId = mSetting.getSelectedUpdateSource();
		
		mView.setSource(getSourceTitle(mView, mCurrentSourceId));
		mView.setProgressBarIndeterminateVisibility(true);
		mSetting.getUpdateInfo(mCurrentSourceId);
		mMiddleware.getNotification().receive(mUpdateSourceInfoReceiver, "UpdateSourceInfo");
		mMiddleware.getNotification().receive(mUpdateStateReceiver, "UpdateState");
		mState = State.WAITING_DISCONNECT;
	}

	@Override
	public void stop() {
		super.stop();
		mMiddleware.getNotification().cancelReceive(mUpdateSourceInfoReceiver);
		mMiddleware.getNotification().cancelReceive(mUpdateStateReceiver);
		stopUpdateProgressIndicator();
	}

	@Override
	protected void updateScreen() 
	{		
		if (isUpdateRunning())
		{
			mView.setProgressBarIndeterminateVisibility(true);
		}
		else
		{
			super.updateScreen();
		}
	}	
	
	public void startUpdate()
	{
		mSetting.startUpdate(mCurrentSourceId);		
	}
	
	private void handleUpdateSourceInfo(int aSourceId, AAMSettingUpdateInfo aUpdateInfo)
	{	
		if (aSourceId == mCurrentSourceId)
		{
			// Month and day are zero-padded to two digits, so month 3 prints as "03".
			String info = String.format("%d.%d %s (%d-%02d-%02d)", 
					aUpdateInfo.getVersionMajor(), 
					aUpdateInfo.getVersionMinor(),
					aUpdateInfo.getSuffix(),
					aUpdateInfo.getYear(),
					aUpdateInfo.getMonth(),
					aUpdateInfo.getDay());
			
			mView.setUpdateInfo(info);
			mView.enableStartUpdate(true);
			mView.setProgressBarIndeterminateVisibility(false);
		}
	}
	
	private void handleUpdateSourceInfoError(int aError)
	{
		// 0 means no message was chosen, so the info text is left as it is.
		int errorMessageId = 0;
		
		// Other codes leave the info text unchanged, but the spinner is still
		// hidden.
		switch (aError)
		{
			case AAMSettingUpdate.ERROR_INVALID_SOURCE:
				errorMessageId = R.string.update_source_info_error_invalid_source;
				break;
			case AAMSettingUpdate.ERROR_NO_FILE:
				errorMessageId = R.string.update_source_info_error_no_file;
				break;
		}
		
		if (errorMessageId != 0)
		{
			mView.setUpdateInfo(mView.getResources().getString(errorMessageId));
		}
		
		mView.setProgressBarIndeterminateVisibility(false);
	}
		
	/**
	 * Returns null for any id other than 1 or 2, and callers pass that null straight to setSource
	 * or addSource.
	 */
	public static String getSourceTitle(Context aContext, int aSourceId)
	{
		int resId;
		
		switch (aSourceId)
		{
		case 1: // USB
			resId = R.string.update_source_usb;
			break;
		case 2: // internet
			resId = R.string.update_source_internet;
			break;
			default:
				return null;
		}
		
		return aContext.getResources().getString(resId);
	}
	
	private void handleUpdateState()
	{
		// Any state other than 1, 2 or 3 leaves the screen unchanged.
		switch (mSetting.getUpdateState())
		{
			case 1:
			{
				EmasApplication.getConnectionManagement().setReconnectAwaited(false);
				mView.setProgressBarIndeterminateVisibility(false);
				mView.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				stopUpdateProgressIndicator();
				mView.enableStartUpdate(true);
			}
			break;
			
			case 2: // update running
			{
				EmasApplication.getConnectionManagement().setReconnectAwaited(true);
				mView.setProgressBarIndeterminateVisibility(true);
				// While state 2 lasts, back navigation and the start button are disabled and the
				// dotted indicator runs.
				mView.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
				startUpdateProgressIndicator();
				mView.enableStartUpdate(false);
			}
			break;
			
			case 3: // update failed
			{
				EmasApplication.getConnectionManagement().setReconnectAwaited(false);
				mView.setProgressBarIndeterminateVisibility(false);
				mView.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				stopUpdateProgressIndicator();
				mView.setUpdateError(mSetting.getDetail());
				mView.enableStartUpdate(true);
			}
			break;
		}
	}
	
	private void startUpdateProgressIndicator()
	{
		// The null check stops repeated state-2 notifications from creating a second timer;
		// stopUpdateProgressIndicator nulls the field because a cancelled java.util.Timer cannot
		// be scheduled again.
		if (mUpdateProgressIndicator == null)
		{
			mUpdateProgressIndicatorStep = UPDATE_PROGRESS_INDICATOR_STEP_MIN;
			mUpdateProgressIndicator = new Timer();
			mUpdateProgressIndicator.schedule(new TimerTask() 
			{
				@Override
				public void run() 
				{
					// TimerTask runs on the timer's own thread, so the view is only touched
					// through mHandler; the step is advanced after posting, so the runnable may
					// already see the next value.
					mHandler.post(new Runnable() 
					{
						@Override
						public void run() 
						{
							mView.setUpdateProgress(getCurrentProgressIndicator());
						}
					});
					mUpdateProgressIndicatorStep++;
					// Steps run 0, 1, 2, 3, 4, 0 at 500 ms each, so one full dot cycle takes 2.5
					// seconds.
					if (mUpdateProgressIndicatorStep > UPDATE_PROGRESS_INDICATOR_STEP_MAX)
						mUpdateProgressIndicatorStep = UPDATE_PROGRESS_INDICATOR_STEP_MIN;
				}
			},  0, UPDATE_PROGRESS_INDICATOR_PERIOD);
		}
	}
	
	private String getCurrentProgressIndicator()
	{
		StringBuffer padded = new StringBuffer(mView.getResources().getString(R.string.settings_update_indicator));
		// With step 3 the result is the indicator string followed by "...".
		for (int i = 0; i < mUpdateProgressIndicatorStep; i++)
		{
			padded.append('.');
		}
		return padded.toString();
	}
	
	private void stopUpdateProgressIndicator()
	{
		if (mUpdateProgressIndicator != null)
		{
			mUpdateProgressIndicator.cancel();
			mUpdateProgressIndicator = null;
		}
	}
	
	public boolean isUpdateRunning()
	{
		// State 2 is the one handleUpdateState labels as update running.
		return (mSetting.getUpdateState() == 2);
	}
	
	@Override
	protected void handleConnectionChanged(int aState) 
	{
		// Goes home only if a drop was seen earlier, the new state is 4 and the middleware state
		// is not 12; every other case takes the base handling, and a state of 0 arms
		// WAITING_CONNECT.
		if (mState == State.WAITING_CONNECT
				&& aState == 4
				&& mMiddleware.getCurrentState() != 12)
		{
			MainScreen.goHome(mView);
		}
		else
		{
			super.handleConnectionChanged(aState);
			
			if (aState == 0)
			{
				mState = State.WAITING_CONNECT;
			}
		}
	}
	
	@Override
	protected void handleTunnelLayerError(int aCode,String aDescription)
	{
		Log.i("UpdateController", "handleTunnelLayerError" + mState + mMiddleware.getDeviceConnection().getConnectionState());
		// This is the counterpart of handleConnectionChanged: with code -4 while the middleware
		// state is 12, the setting is looked up again by its old handle rather than going home.
		if (mState == State.WAITING_CONNECT
				&& aCode == -4
				&& mMiddleware.getCurrentState() == 12)
		{
			// reselect the update setting after the connection was lost during the update
			Log.i("UpdateController", "reinit settings");
			
			mSetting = (AAMSettingUpdate) mMiddleware.getSettings().getSettingForHandle(mSetting.getHandle());
			if (mSetting != null)
			{
				// The base class keeps its own mSetting, so both fields must point to the
				// reselected object.
				super.mSetting = mSetting;
				mMiddleware.getSettings().selectSetting(mSetting);
				mSetting.setSendNotification(true);
				mState = State.WAITING_DISCONNECT;
			}
			else
			{
				// The handle no longer resolves to a setting, so the screen is closed.
				getView().finish();
			}
		}
	}
	
	public static void showUpdate(Context aContext)
	{
		List<AAMSetting> updateSettingList =
				EmasApplication.getMiddleware().getSettings().getSettingsForCapability(771);
		// The first setting with capability 771 is selected; if there is none, no screen opens.
		if (updateSettingList.size() > 0)
		{
			EmasApplication.getMiddleware().getSettings().selectSetting(updateSettingList.get(0));
			aContext.startActivity(new Intent(aContext, UpdateScreen.class));
		}
	}
	
}
