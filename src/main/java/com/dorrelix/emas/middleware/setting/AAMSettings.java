package com.dorrelix.emas.middleware.setting;

import android.content.Intent;

import com.dorrelix.emas.middleware.AAMDescriptor;
import com.dorrelix.emas.middleware.AAMMain;
import com.dorrelix.emas.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class holds all settings data
 *
 */
public class AAMSettings {
	/**
	 * The middleware is kept so that notifications and newly constructed settings go through the
	 * same AAMMain instance. Every AAMSetting built here receives it.
	 */
	AAMMain mMiddleware;
	AAMSetting mCurrentSetting;
	/**	Indication whether setting data is valid or not*/	
	boolean mSettingDataValid;
	
	/** Stores all setting data*/
	List<AAMSetting> mSettingsArray = new ArrayList<AAMSetting>();
	
	/**
	 * Only volume control is set from outside, through setVolumeControl. The language, device name
	 * and app volume limitation fields are filled as a side effect of constructSetting. A later
	 * descriptor with the same capability id replaces the field, but the earlier setting stays in
	 * mSettingsArray.
	 */
	AAMSettingVolumeControl mVolumeControl;
	AAMSettingAppVolumeLimitation mAppVolumeLimitation;
	AAMSettingLanguage mLanguage;
	AAMSettingDeviceName mDeviceName;
	
	public AAMSettings(AAMMain aMiddleware) {
		mMiddleware = aMiddleware;
	}

	/**
	 * Sets current setting to the given item and refreshes its data.
	 * 
	 * @param aSetting
	 *            - current setting
	 */
	public void selectSetting(AAMSetting aSetting) {
		// aSetting must not be null, because its handle is read here before anything else happens.
		Log.d(AAMSettings.class.getSimpleName(), "selectSetting " + aSetting.getHandle());
		
		// The current setting is assigned before the refresh, so it has already changed even if
		// refreshSettingData fails.
		setCurrentSetting(aSetting);
		aSetting.refreshSettingData();
	}
	
	/**
	 * Return setting, for which the handle is correspondent with provided parameter.
	 * 
	 * @param aHandle
	 *            - Setting handle
	 */
	public AAMSetting getSettingForHandle(short aHandle) {
		// Returns the first setting in list order with this handle, or null when there is none.
		AAMSetting tmpSetting = null;
		for (AAMSetting settings : mSettingsArray) {
			if (settings.getHandle() == aHandle) {
				tmpSetting = settings;
				break;
			}
		}

		return tmpSetting;
	}

	/**
	 * Search for settings with capability id parameter in array of settings
	 * 
	 * @param aCapId
	 *            - searched capability id
	 * @return List of settings with the given capability id
	 */
	public List<AAMSetting> getSettingsForCapability(int aCapId) {
		// Never returns null. With no match the list is empty.
		List<AAMSetting> tmpSettingsList = new ArrayList<AAMSetting>();
		for (AAMSetting settings : mSettingsArray) {
			if (settings.getCapabilityId() == aCapId) {
				tmpSettingsList.add(settings);
			}
		}

		return tmpSettingsList;
	}

	/**
	 * Notify all views, that setting data has changed.
	 * 
	 * @param aHandle - handle of setting, that data was arrived
	 */
	public void notifySettingsDataChanged(short aHandle) {
		Intent aData = new Intent();
		// The handle is stored as a short extra, so receivers have to read it back as a short.
		aData.putExtra("AAMSetting", aHandle);
		mMiddleware.getNotification().send("SettingsDataChanged", aData);
	}

	/**
	 * Notify all views, that volume data has changed.
	 */
	public void notifyVolumeDataChanged() {
		Log.d(AAMSettings.class.getSimpleName(), "notifyVolumeDataChanged");
		mMiddleware.getNotification().send("VolumeDataChanged");
	}

	/**
	 * Arranges the incoming data to the corresponding Setting data types. Then
	 * this data will be distributed to the corresponding settings data type.
	 * aHandle and aCommand must be part of the reply of an Set or Get
	 * command.Notifies all views, that setting data has changed.
	 * 
	 * @param aHandle The incoming setting handle
	 * @param aCommand The incoming command
	 * @param aParams Array with incoming parameters
	 */
	public void settingsData(short aHandle, int aCommand, byte[] aParams) {
		
		Log.d(AAMSettings.class.getSimpleName(), "settingsData " + aHandle);

		// Replies 1035 and 1025 are routed by capability id, not by handle, and only the first
		// setting with that capability receives them. aHandle is used only in the log.
		if (aCommand == 1035) {
			// device name reply goes to the device name setting (capability 517)
			List<AAMSetting> tmpSettingList = getSettingsForCapability(517);
			AAMSetting tmpSetting = null;
			if (tmpSettingList.size() > 0) {
				tmpSetting = tmpSettingList.get(0);
			}
			if (tmpSetting != null) {
				tmpSetting.settingDataArrived(aCommand, aParams);
				// Nothing is sent until the setting reports complete data and wants notifications.
				// Partial replies only update the setting.
				if (tmpSetting.isDataComplete() && tmpSetting.isSendNotification()) {
					notifySettingsDataChanged(tmpSetting.getHandle());
				}
			} else {
				Log.e("AAM", "Can't find getDeviceNameSetting fo handle " + aHandle);
			}
		} else if (aCommand == 1025) {
			// device information reply goes to the device information setting (capability 513)
			List<AAMSetting> tmpSettingList = getSettingsForCapability(513);
			AAMSetting tmpSetting = null;
			if (tmpSettingList.size() > 0) {
				tmpSetting = tmpSettingList.get(0);
			}
			if (tmpSetting != null) {
				tmpSetting.settingDataArrived(aCommand, aParams);
				if (tmpSetting.isDataComplete() && tmpSetting.isSendNotification()) {
					notifySettingsDataChanged(tmpSetting.getHandle());
				}
			} else {
				Log.e("AAM", "Can't find getDeviceNameSetting fo handle " + aHandle);
			}
		} else if ((mVolumeControl != null) && (mVolumeControl.getHandle() == aHandle)) {
			Log.d(AAMSettings.class.getSimpleName(), "volume data");
			
			mVolumeControl.settingDataArrived(aCommand, aParams);
			if (mVolumeControl.isDataComplete() && mVolumeControl.isSendNotification()) {
			    notifyVolumeDataChanged();
			}
		} else {
			AAMSetting tmpSetting = getSettingForHandle(aHandle);
			if (tmpSetting != null) {
				tmpSetting.settingDataArrived(aCommand, aParams);
				if (tmpSetting.isDataComplete() && tmpSetting.isSendNotification()) {
					notifySettingsDataChanged(tmpSetting.getHandle());
				}
			} else {
				Log.e("AAM", "Can't find setting for handle " + aHandle);
			}
		}
	}

	/**
	 * Error handling for settings command execution Notifies all views, that
	 * setting data has changed.
	 * 
	 * @param aHandle
	 * @param aCommand
	 * @param aErrorCode
	 * @return True on successful error handling, false otherwise
	 */
	public boolean settingsError(short aHandle, int aCommand, short aErrorCode) {
		// Returns false only when no setting in mSettingsArray has this handle. Unlike
		// settingsData, no capability or volume control routing is done here.
		boolean tmpResult = false;

		AAMSetting tmpSetting = getSettingForHandle(aHandle);
		if (tmpSetting != null) {
			tmpSetting.settingError(aCommand, aErrorCode);
			if (tmpSetting.isDataComplete() && tmpSetting.isSendNotification()) {
				notifySettingsDataChanged(tmpSetting.getHandle());
			}
			tmpResult = true;
		}

		return tmpResult;
	}
	
	/** Preload all settings data*/
	public void preloadAllSettingsData() {

	}
	
	/** Getter for current Setting*/	
	public AAMSetting getCurrentSetting() {
		return mCurrentSetting;
	}

	/** Getter for setting data valid property*/	
	public boolean isSettingDataValid() {
		return mSettingDataValid;
	}

	/** Getter for array of settings*/	
	public List<AAMSetting> getSettingsArray() {
		// This is the internal list itself, so changes made by callers affect every lookup in this
		// class.
		return mSettingsArray;
	}
	
	/** Getter for {@link AAMSettingVolumeControl}*/
	public AAMSettingVolumeControl getVolumeControl() {
		return mVolumeControl;
	}
	
	/** Getter for {@link AAMSettingAppVolumeLimitation}*/	
	public AAMSettingAppVolumeLimitation getAppVolumeLimitation() {
		return mAppVolumeLimitation;
	}
	
	/** Getter for {@link AAMSettingLanguage}*/	
	public AAMSettingLanguage getLanguage() {
		return mLanguage;
	}
	
	/** Getter for {@link AAMSettingDeviceName}*/	
	public AAMSettingDeviceName getDeviceName() {
		return mDeviceName;
	}
	
	/** Setter for current setting*/
	protected void setCurrentSetting(AAMSetting aCurrentSetting) {
		mCurrentSetting = aCurrentSetting;
	}

	/** Setter for setting data valid property*/	
	protected void setSettingDataValid(boolean aSettingDataValid) {
		mSettingDataValid = aSettingDataValid;
	}

	/** Setter for {@link AAMSettingVolumeControl}*/	
	public void setVolumeControl(AAMSettingVolumeControl aVolumeControl) {
		mVolumeControl = aVolumeControl;
	}
	
	/** Adds setting to array of settings, constructs {@link AAMSetting} object based on given descriptor*/	
	public void addSetting(AAMDescriptor aDescriptor) {
		// Descriptors with an unknown capability id are dropped without a log. A repeated
		// descriptor is appended a second time.
		AAMSetting tmpSetting = constructSetting(aDescriptor);
		if (tmpSetting != null) {
			mSettingsArray.add(tmpSetting);
		}
	}
	
	/**Construct and returns {@link AAMSetting} object based on given descriptor
	 * 
	 * @param aDescriptor
	 *            - setting descriptor
	 * @return Constructed AAMSetting object, null otherwise
	 */
	private AAMSetting constructSetting(AAMDescriptor aDescriptor) {
		AAMSetting tmpSetting;
		// Each setting takes its handle from the descriptor. For capabilities 517, 514 and 566 the
		// matching field is assigned as well.
		switch (aDescriptor.getCapabilityId()) {
		case 564:
			tmpSetting = new AAMSettingBasicDAB(aDescriptor.getHandle(), mMiddleware);
			break;
		case 771:
			tmpSetting = new AAMSettingUpdate(aDescriptor.getHandle(), mMiddleware);
			break;
		case 517:
			mDeviceName = new AAMSettingDeviceName(aDescriptor.getHandle(), mMiddleware);
			tmpSetting = mDeviceName;
			break;
		case 513:
			tmpSetting = new AAMSettingDeviceInformation(aDescriptor.getHandle(), mMiddleware);
			break;
		case 515:
			tmpSetting = new AAMSettingBasicTime(aDescriptor.getHandle(), mMiddleware);
			break;
		case 516:
			tmpSetting = new AAMSettingNTPTime(aDescriptor.getHandle(), mMiddleware);
			break;
		case 545:
			tmpSetting = new AAMSettingNetwork(aDescriptor.getHandle(), mMiddleware);
			break;
		case 785:
			tmpSetting = new AAMSettingBasicAlarmClock(aDescriptor.getHandle(), mMiddleware);
			break;
		case 786:
			tmpSetting = new AAMSettingExtendedAlarmClock1(aDescriptor.getHandle(), mMiddleware);
			break;
		case 787:
			tmpSetting = new AAMSettingShortTimeAlarmClock(aDescriptor.getHandle(), mMiddleware);
			break;
		case 788:
			tmpSetting = new AAMSettingSleepTimer(aDescriptor.getHandle(), mMiddleware);
			break;
		case 561:
			tmpSetting = new AAMSettingBalanceControl(aDescriptor.getHandle(), mMiddleware);
			break;
		case 562:
			tmpSetting = new AAMSettingBasicSound(aDescriptor.getHandle(), mMiddleware);
			break;
		case 563:
			tmpSetting = new AAMSettingExtendedSound1(aDescriptor.getHandle(), mMiddleware);
			break;
		case 518:
			tmpSetting = new AAMSettingUpnpAccess(aDescriptor.getHandle(), mMiddleware);
			break;
		case 770:
			tmpSetting = new AAMSettingAutoStandby(aDescriptor.getHandle(), mMiddleware);
			break;
		case 519:
			tmpSetting = new AAMSettingEnergySaving(aDescriptor.getHandle(), mMiddleware);
			break;
		case 514:
			mLanguage = new AAMSettingLanguage(aDescriptor.getHandle(), mMiddleware);
			tmpSetting = mLanguage;
			break;
		case 565:
			tmpSetting = new AAMSettingSingleActiveSource(aDescriptor.getHandle(), mMiddleware);
			break;
		case 566:
			mAppVolumeLimitation = new AAMSettingAppVolumeLimitation(aDescriptor.getHandle(), mMiddleware);
			tmpSetting = mAppVolumeLimitation;
			break;
		case 800:
			tmpSetting = new AAMSettingAudivoRemote(aDescriptor.getHandle(), mMiddleware);
			break;
		default:
			tmpSetting = null;
			break;
		}

		return tmpSetting;
	}
	
	/**
	 * Returns setting number
	 * 
	 * @param aSetting - the setting to be checked
	 * @return setting number
	 */
	public int getSettingNumber(AAMSetting aSetting) {
		// Returns 0 when the capability has only one setting or the handle is not found. Otherwise
		// it returns the 1-based position among settings sharing the capability. For example, the
		// second of three settings with the same capability gives 2. Matching is by handle, not
		// identity.
		int tmpRet = 0;
		List<AAMSetting> tmpSettingsList = getSettingsForCapability(aSetting.getCapabilityId());
		if (tmpSettingsList.size() > 1) {
			for (int i = 0; i < tmpSettingsList.size(); i++) {
				AAMSetting tmpSett = tmpSettingsList.get(i);
				if (tmpSett.getHandle() == aSetting.getHandle()) {
					tmpRet = i + 1;
					break;
				}
			}
		}

		return tmpRet;
	}
}
