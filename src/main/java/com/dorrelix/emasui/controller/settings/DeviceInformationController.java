/*
 * Builds the device-information screen from the currently selected middleware setting: it lists
 * firmware component versions and can hand off to the software-update screen. updateScreen clears
 * the view and, once the setting reports complete data, walks a fixed list of component ids. For
 * each id, addComponentItem gets the version, title and date through three parallel switches and
 * skips any component whose version is null. The main component (id 1) also shows the model name
 * of the device being connected. mSetting is cast from the middleware's current setting, both at
 * construction and in reinitCurrentSetting.
 */
package com.dorrelix.emasui.controller.settings;

import android.content.Intent;

import com.dorrelix.emas.middleware.AAMDescriptor;
import com.dorrelix.emas.middleware.AAMInfoSingleDevice;
import com.dorrelix.emas.middleware.setting.AAMSetting;
import com.dorrelix.emas.middleware.setting.AAMSettingDeviceInformation;
import com.dorrelix.emasui.R;
import com.dorrelix.emasui.view.settings.BaseSettingsScreen;
import com.dorrelix.emasui.view.settings.DeviceInformationScreen;
import com.dorrelix.emasui.view.settings.UpdateSelectSourceScreen;

import java.util.List;

public class DeviceInformationController extends BaseSettingsController {

	DeviceInformationScreen mView;
	/**
	 * Cast from getCurrentSetting, so a different current setting type throws ClassCastException
	 * here or in reinitCurrentSetting.
	 */
	AAMSettingDeviceInformation mSetting;
	
	public DeviceInformationController(DeviceInformationScreen aView) {
		super();
		this.mView = aView;
		this.mSetting = (AAMSettingDeviceInformation) mMiddleware.getSettings().getCurrentSetting();
	}
	
	@Override
	protected void updateScreen()
	{
		super.updateScreen();
		// Clearing first makes each refresh rebuild the list instead of appending duplicate rows;
		// incomplete data leaves it empty.
		mView.clear();
		if (mSetting.isDataComplete())
		{
			// main, SeDMP image, SeDMP BSL, SeDMP CNE
			short[] componentArray = new short[]
	        {
	        	1, 
	        	3, 
	        	4, 
	        	5
	        };
	        
			// The array order is the display order, with the main component first.
			for (short component : componentArray)
			{
				addComponentItem(component);
			}
		}
	}
	
	private void addComponentItem(short aComponent)
	{
		String version = getComponentVersion(aComponent);
		// A null version hides the component completely, and its title and date are then never
		// looked up.
		if (version != null)
		{
			String title = getComponentTitle(aComponent);
			String date = getComponentDate(aComponent);
			
			if (aComponent == 1)
			{
				// This uses getConnectingDevice, while descriptorHasNRemoteKey reads
				// getConnectedDevice.
				AAMInfoSingleDevice deviceConnected = mMiddleware.getDeviceConnection().getConnectingDevice();
				
				String aModel = deviceConnected.getModelName();
				mView.addMainComponent(title, version, date, aModel);
			}
			else
			{
				mView.addComponent(title, version, date);
			}
		}
	}
	
	/**
	 * The three getComponent* switches must stay in step. An id added to componentArray without a
	 * case in getComponentVersion returns null there, so its row is silently dropped.
	 */
	private String getComponentTitle(short aComponent)
	{
		int resId = 0;
		switch (aComponent) 
		{
		case 1:
			resId = R.string.version_component_identifier_main;
			break;
		case 3:
			resId = R.string.version_component_identifier_sedmpimage;
			break;
		case 4:
			resId = R.string.version_component_identifier_sedmpbsl;
			break;
		case 5:
			resId = R.string.version_component_identifier_sedmpcne;
			break;
			
		default:
			return null;
		}
		
		return mView.getResources().getString(resId);
	}
	
	private String getComponentVersion(short aComponent)
	{
		String version = null;
		
		switch (aComponent) 
		{
		case 1:
			version = mSetting.getVersionMain();
			break;
		case 3:
			version = mSetting.getVersionSeDMPImage();
			break;
		case 4:
			version = mSetting.getVersionSeDMPBSL();
			break;
		case 5:
			version = mSetting.getVersionSeDMPCNE();
			break;
			
		default:
			return null;
		}
		
		return version;
	}
	
	private String getComponentDate(short aComponent)
	{
		String date = null;
		
		switch (aComponent) 
		{
		case 1:
			date = mSetting.getDateMain();
			break;
		case 3:
			date = mSetting.getDateSeDMPImage();
			break;
		case 4:
			date = mSetting.getDateSeDMPBSL();
			break;
		case 5:
			date = mSetting.getDateSeDMPCNE();
			break;
			
		default:
			return null;
		}
		
		return date;
	}
	
	/**
	 * Returns true at the first descriptor of the connected device whose capability id is 800. An
	 * empty descriptor list gives false.
	 */
	public boolean descriptorHasNRemoteKey()
	{
		List<AAMDescriptor> settings  = mMiddleware.getDeviceConnection().getConnectedDevice().getDescriptors();
		for (AAMDescriptor setting : settings) {
			if (setting.getCapabilityId() == 800){
				return true;
			}
		}
		return false;
	}

	@Override
	BaseSettingsScreen getView() {
		return mView;
	}

	@Override
	protected void reinitCurrentSetting() {
		this.mSetting = (AAMSettingDeviceInformation)mMiddleware.getSettings().getCurrentSetting();
	}
	
	/**
	 * Capability 771 is the id DeviceSettingsController maps to UpdateSelectSourceScreen. Only the
	 * first matching setting is selected, and nothing happens when there is none. Selection comes
	 * before startActivity, matching how the controllers here read getCurrentSetting when they are
	 * constructed.
	 */
	public void softwareUpdate()
	{
		List<AAMSetting> updateSetting = mMiddleware.getSettings().getSettingsForCapability(771);
		if (updateSetting.size() > 0)
		{
			mMiddleware.getSettings().selectSetting(updateSetting.get(0));
			mView.startActivity(new Intent(mView, UpdateSelectSourceScreen.class));
		}
	}
}
