/*
 * Builds the top-level device settings list and opens the screen for whichever entry the user
 * picks. initSettingOrder fixes a sequence of (group, capability) pairs. On start,
 * updateSettingList asks the middleware for the settings of each capability in that order, adds
 * ungrouped ones directly and folds grouped ones into one AAMSettingGroup per group id.
 * displaySettingList then turns mSettingList into labelled rows whose index is the position in
 * that list. selectSetting uses the index to pick the setting, select it in the middleware and
 * start the matching activity; because the list is rebuilt on each start, indexes hold only until
 * the next refresh.
 */
package com.dorrelix.emasui.controller.settings;

import android.content.Intent;

import com.dorrelix.emas.middleware.setting.AAMSetting;
import com.dorrelix.emas.middleware.setting.AAMSettingGroup;
import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.BaseController;
import com.dorrelix.emasui.view.settings.AudivoRemoteScreen;
import com.dorrelix.emasui.view.settings.AutoStandbyScreen;
import com.dorrelix.emasui.view.settings.BasicAlarmClockScreen;
import com.dorrelix.emasui.view.settings.BasicDABScreen;
import com.dorrelix.emasui.view.settings.DeviceInformationScreen;
import com.dorrelix.emasui.view.settings.DeviceNameScreen;
import com.dorrelix.emasui.view.settings.DeviceSettingsScreen;
import com.dorrelix.emasui.view.settings.EnergySavingScreen;
import com.dorrelix.emasui.view.settings.ExtendedAlarmClockScreen;
import com.dorrelix.emasui.view.settings.LanguageScreen;
import com.dorrelix.emasui.view.settings.NetworkScreen;
import com.dorrelix.emasui.view.settings.ShortTimeAlarmClockScreen;
import com.dorrelix.emasui.view.settings.SingleActiveSourceScreen;
import com.dorrelix.emasui.view.settings.SleepTimerScreen;
import com.dorrelix.emasui.view.settings.SoundScreen;
import com.dorrelix.emasui.view.settings.TimeScreen;
import com.dorrelix.emasui.view.settings.UpdateSelectSourceScreen;
import com.dorrelix.emasui.view.settings.UpnpAccessScreen;

import java.util.ArrayList;
import java.util.List;

public class DeviceSettingsController extends BaseController {

	/**
	 * Pairs a display group id with a capability id. Group 0 means the capability's settings get
	 * their own rows.
	 */
	class DeviceSetting
	{
		short mGroupId;
		short mCapId;
		
		public DeviceSetting(short aGroupId, short aCapId) 
		{
			mGroupId = aGroupId;
			mCapId = aCapId;
		}
		
		public short getGroupId() {
			return mGroupId;
		}
		
		public short getCapId() {
			return mCapId;
		}
	}

	DeviceSettingsScreen mView;

	/**
	 * mSettingOrder is filled once in the constructor, while mSettingList is rebuilt from it on
	 * every start.
	 */
	List<DeviceSetting> mSettingOrder = new ArrayList<DeviceSetting>();
	List<AAMSetting> mSettingList = new ArrayList<AAMSetting>();

	public DeviceSettingsController(DeviceSettingsScreen view)
	{
		this.mView = view;
		initSettingOrder();
	}

	public void start() {
		super.start();
		updateDeviceSettings();
	}

	public void stop() {
		super.stop();
	}

	private void updateDeviceSettings() {
		updateSettingList();
		displaySettingList();
	}

	private void updateSettingList() {
		// Clearing also discards groups built earlier, so each refresh creates fresh
		// AAMSettingGroup objects.
		mSettingList.clear();
		for(DeviceSetting deviceSetting : mSettingOrder) {
			List<AAMSetting> settingList = mMiddleware.getSettings().getSettingsForCapability(deviceSetting.getCapId());
			// Capabilities with no settings are skipped, so they produce neither a row nor an
			// empty group.
			if(settingList.size() > 0)
			{
				if(deviceSetting.getGroupId() == 0) {
					mSettingList.addAll(settingList);
				} else {
					addToSettingGroup(deviceSetting.getGroupId(), settingList);
				}
			}
		}
	}
	
	/**
	 * A group is created and appended where its first member capability with settings is met. For
	 * example, if 515 has no settings but 516 has one, the time group is inserted while processing
	 * 516, still after 514 and before 545.
	 */
	private void addToSettingGroup(short aGroupId, List<AAMSetting> aSettingList) {
		AAMSettingGroup group = findGroup(aGroupId);
		if(group == null) {
			group = new AAMSettingGroup(aGroupId, mMiddleware);
			mSettingList.add(group);
		}
		group.addChildren(aSettingList);
	}
	
	/**
	 * Linear scan over the current list. It returns null when no group with that id has been added
	 * yet in this refresh.
	 */
	private AAMSettingGroup findGroup(short aGroupId) {
		for(AAMSetting setting : mSettingList) {
			if(!(setting instanceof AAMSettingGroup)) continue;
			
			AAMSettingGroup group = (AAMSettingGroup) setting;
			if(group.getGroupId() == aGroupId) {
				return group;
			}
		}
		return null;
	}

	private void displaySettingList() 
	{
    	this.mView.clearDeviceSettings();
    	int index = 0;
    	for(AAMSetting setting : mSettingList) {
    		String name;
    		
    		if(setting instanceof AAMSettingGroup) {
    			name = getGroupName((AAMSettingGroup)setting);
    		} else {
        		name = getSettingName(setting);
        		// A non-zero number from the middleware is appended to the label, so "X" with
        		// number 2 becomes "X 2"; zero leaves the label unchanged. Group rows never get a
        		// number.
        		int settingNumer = mMiddleware.getSettings().getSettingNumber(setting);
        		
        		if(settingNumer != 0) {
            		name += " " + settingNumer;
        		}
    		}
    		// Each entry adds exactly one row, so the row index equals the entry's position in
    		// mSettingList, which selectSetting relies on.
    		mView.addDeviceSetting(index++, name);
    	}
    }
    
    /**
     * Unknown capability ids get the setting_unknown label instead of failing. Capabilities 515
     * and 516 have no case here and would show as unknown if placed in group 0.
     */
    public String getSettingName(AAMSetting aSetting) {
    	int resId = 0;
    	switch (aSetting.getCapabilityId()) {
    		case 545:
    			resId = R.string.setting_network;
    			break;
		    case 517:
		    	resId = R.string.setting_device_name;
		    	break;
		    case 513:
		        resId = R.string.setting_device_inforamtion;
		        break;
		    case 514:
		        resId = R.string.setting_language;
		        break;
		    case 519:
		        resId = R.string.setting_energy_saving;
		        break;
		    case 770:
		        resId = R.string.setting_auto_standby;
		        break;
		    case 771:
		        resId = R.string.setting_software_update;
		        break;
		    case 785:
		        resId = R.string.setting_basic_alarm_clock;
		        break;
		    case 786:
		        resId = R.string.setting_extended_alarm_clock;
		        break;
		    case 787:
		    	resId = R.string.setting_short_time_alarm_clock;
		    	break;
		    case 561:
		        resId = R.string.setting_balance_control;
		        break;
		    case 562:
		        resId = R.string.setting_basic_sound_settings;
		        break;
		    case 563:
		        resId = R.string.setting_extended_sound_settings1;
		        break;
			case 566:
				resId = R.string.setting_app_volume_limitation;
				break;
		    case 564:
		        resId = R.string.setting_basic_dab;
		        break;
		    case 518:
		    	resId = R.string.setting_upnp_access;
		    	break;
			case 800:
				resId = R.string.setting_audivo_remote;
				break;
            case 788:
                resId = R.string.setting_sleep_timer;
                break;
            case 565:
            	resId = R.string.setting_single_active_source;
            	break;
		    default:
		    	resId = R.string.setting_unknown;
		    	break;
    	}
    	
        return mView.getResources().getString(resId);
    }
    
    /**
     * initSettingOrder uses only group ids 1 and 2. Any other group id is labelled unknown.
     */
    private String getGroupName(AAMSettingGroup aGroup) {
    	int resId = 0;
    	switch (aGroup.getGroupId()) {
		case 1:
			resId = R.string.setting_group_time;
			break;
		case 2:
			resId = R.string.setting_group_sound;
			break;
		default:
		    resId = R.string.setting_unknown;
		    break;
		}
    	
    	return mView.getResources().getString(resId);
    }

    /**
     * Keys at or past the end of the list are ignored. The setting is selected in the middleware
     * even when no screen exists for it, so the current setting can change without navigation.
     */
    public void selectSetting(int aKey) 
	{
		if(aKey < mSettingList.size()) {
			AAMSetting setting = mSettingList.get(aKey);
			mMiddleware.getSettings().selectSetting(setting);
			
			Intent intent = null;
			
			if(setting instanceof AAMSettingGroup) {
				intent = getSettingGroupScreenIntent((AAMSettingGroup)setting);
			} else {
				intent = getSettingScreenIntent(setting);
			}
			
			if (intent != null)
	        {
				mView.startActivity(intent);
	        }
		}
	}

	/**
	 * Returns null for capabilities without a screen, such as the grouped sound capabilities 561,
	 * 562, 563 and 566. selectSetting then starts nothing.
	 */
	private Intent getSettingScreenIntent(AAMSetting aSetting)
    {
    	Class<?> screenClass = null;
    	switch (aSetting.getCapabilityId()) {
		case 545:
			screenClass = NetworkScreen.class;
			break;
		case 517:
			screenClass = DeviceNameScreen.class;
			break;
		case 513:
			screenClass = DeviceInformationScreen.class;
			break;
		case 514:
			screenClass = LanguageScreen.class;
			break;
		case 519:
			screenClass = EnergySavingScreen.class;
			break;
		case 770:
			screenClass = AutoStandbyScreen.class;
			break;
		case 771:
			screenClass = UpdateSelectSourceScreen.class;
			break;
		case 785:
			screenClass = BasicAlarmClockScreen.class;
			break;
		case 786:
			screenClass = ExtendedAlarmClockScreen.class;
			break;
		case 787:
			screenClass = ShortTimeAlarmClockScreen.class;
			break;
		case 564:
			screenClass = BasicDABScreen.class;
			break;
		case 518:
			screenClass = UpnpAccessScreen.class;
			break;
		case 800:
			screenClass = AudivoRemoteScreen.class;
			break;
        case 788:
            screenClass = SleepTimerScreen.class;
            break;
        case 565:
            screenClass = SingleActiveSourceScreen.class;
            break;
		default:
			return null;
		}

        return new Intent(mView, screenClass);
    }
	
	/**
	 * Group 1 opens TimeScreen and group 2 opens SoundScreen. Any other id returns null.
	 */
	private Intent getSettingGroupScreenIntent(AAMSettingGroup aGroup)
    {
    	Class<?> screenClass = null;
    	switch (aGroup.getGroupId()) {
		case 1:
			screenClass = TimeScreen.class;
			break;
		case 2:
			screenClass = SoundScreen.class;
			break;
		default:
			return null;
		}

        return new Intent(mView, screenClass);
    }
	
	/**
	 * Display order of the settings by capability id; group 0 is shown on its own,
	 * group 1 (time) and group 2 (sound) are collected into one entry each.
	 */
	private void initSettingOrder() {
		mSettingOrder.add(new DeviceSetting((short) 0, (short) 517));
		mSettingOrder.add(new DeviceSetting((short) 0, (short) 514));
		// 515 and 516 appear only in group 1, so they are reached only through TimeScreen.
		mSettingOrder.add(new DeviceSetting((short) 1, (short) 515));
		mSettingOrder.add(new DeviceSetting((short) 1, (short) 516));
		
    	mSettingOrder.add(new DeviceSetting((short) 0, (short) 545));
		
		// The four sound capabilities collapse into a single row, inserted at this point in the
		// order when any of them has settings.
		mSettingOrder.add(new DeviceSetting((short) 2, (short) 561));
		mSettingOrder.add(new DeviceSetting((short) 2, (short) 562));
		mSettingOrder.add(new DeviceSetting((short) 2, (short) 563));
		mSettingOrder.add(new DeviceSetting((short) 2, (short) 566));
		
		mSettingOrder.add(new DeviceSetting((short) 0, (short) 565));
		mSettingOrder.add(new DeviceSetting((short) 0, (short) 800));
		mSettingOrder.add(new DeviceSetting((short) 0, (short) 518));
		
    	mSettingOrder.add(new DeviceSetting((short) 0, (short) 785));
    	mSettingOrder.add(new DeviceSetting((short) 0, (short) 786));
    	mSettingOrder.add(new DeviceSetting((short) 0, (short) 788));
    	mSettingOrder.add(new DeviceSetting((short) 0, (short) 787));

		mSettingOrder.add(new DeviceSetting((short) 0, (short) 519));
		mSettingOrder.add(new DeviceSetting((short) 0, (short) 770));
		mSettingOrder.add(new DeviceSetting((short) 0, (short) 513));
		mSettingOrder.add(new DeviceSetting((short) 0, (short) 771));
		// 564 is listed last, so the entry added for it shows at the end of the list.
		mSettingOrder.add(new DeviceSetting((short) 0, (short) 564));
	}
}
