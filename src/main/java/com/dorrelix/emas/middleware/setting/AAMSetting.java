/*
 * Base for device settings, holding a handle, a capability id and a data-complete flag.
 * refreshSettingData only clears that flag. Subclasses call it first and then send their own query
 * commands, and they set the flag again in settingDataArrived once a reply parses. By default
 * errors go to the main object's notification as sendError with 7 and the received code.
 */
package com.dorrelix.emas.middleware.setting;

import com.dorrelix.emas.middleware.AAMMain;

public class AAMSetting {
    AAMMain mMain;

    protected boolean mDataComplete;

    protected short mHandle;
    protected short mCapabilityId;

    /**
     * Only stored and read here; nothing in this class acts on it.
     */
    boolean mSendNotification;

    public AAMSetting(short aHandle, AAMMain aMain, short aCapId) {
        mHandle = aHandle;
        mMain = aMain;
        mCapabilityId = aCapId;
    }


    public void refreshSettingData() {
        mDataComplete = false;
    }


    public void settingDataArrived(int aCommand, byte[] aParams) {
    }

    public void settingError(int aCommand, short aErrorCode) {
        mMain.getNotification().sendError(7, aErrorCode);
    }

    public short getCapabilityId() {
        return mCapabilityId;
    }

    public short getHandle() {
        return mHandle;
    }

    public boolean isDataComplete() {
        return mDataComplete;
    }

    public boolean isSendNotification() {
        return mSendNotification;
    }

    public void setSendNotification(boolean aSendNotification) {
        mSendNotification = aSendNotification;
    }

}
