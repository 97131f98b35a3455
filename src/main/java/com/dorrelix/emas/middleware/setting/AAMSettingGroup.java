/*
 * Groups several settings under a group id and passes refresh, notification and completion queries
 * on to each child. The group sends no commands itself.
 */
package com.dorrelix.emas.middleware.setting;

import com.dorrelix.emas.middleware.AAMMain;

import java.util.ArrayList;
import java.util.List;

public class AAMSettingGroup extends AAMSetting {
	List<AAMSetting> mChildren = new ArrayList<AAMSetting>();
	short mGroupId;

	public AAMSettingGroup(short aGroupId, AAMMain aAAMMain) {
		// The group passes 0 for both the handle and the last constructor argument, because only
		// its children talk over the tunnel.
		super((short)0, aAAMMain, (short)0);
		mGroupId = aGroupId;
	}
	
	/**
	 * Appends to the list without checking for duplicates, so a child added twice is refreshed
	 * twice.
	 */
	public void addChildren(List<AAMSetting> aChildren) {
		mChildren.addAll(aChildren);
	}

	public short getGroupId() {
		return mGroupId;
	}
	
	public void refreshSettingData() {
		for(AAMSetting setting : mChildren) {
			setting.refreshSettingData();
		}
	}

    /**
     * Returns true only when every child is complete. A group with no children counts as complete.
     */
    public boolean isDataComplete() {
        for(AAMSetting setting : mChildren) {
            if(!setting.isDataComplete()) {
                return false;
            }
        }
        return true;
    }	
	
	public void setSendNotification(boolean aSendNotification) {
		for(AAMSetting setting : mChildren) {
			setting.setSendNotification(aSendNotification);
		}
	}

	/**
	 * Returns the first child whose capability id matches, or null when none does.
	 */
	public AAMSetting getChildByCapId(short aCapId) {
		for(AAMSetting setting : mChildren) {
			if(setting.getCapabilityId() == aCapId) {
				return setting;
			}
		}
		return null;
	}

}
