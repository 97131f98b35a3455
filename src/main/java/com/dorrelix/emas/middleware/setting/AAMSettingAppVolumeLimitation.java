/*
 * Mirrors a device's app volume limit: an enabled flag plus a short maximum. refreshSettingData
 * clears the complete flag and queries with 1062. The reply fills both fields and tells the
 * settings object that volume data changed. setMaxAppVolume updates the local copy first and then
 * sends 1063.
 */
package com.dorrelix.emas.middleware.setting;

import com.dorrelix.emas.middleware.AAMMain;
import com.dorrelix.emas.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AAMSettingAppVolumeLimitation extends AAMSetting {
    /**
     * Starts as true, so isEnabled reports enabled until a reply or a set call arrives.
     */
    boolean mEnabled = true;
    short mMaxAppVolume;

    public AAMSettingAppVolumeLimitation(short aHandle, AAMMain aMain) {
        super(aHandle, aMain, (short) 566);    
    }
	

	public boolean isEnabled() {
		return mEnabled;
	}

	public short getMaxAppVolume() {
		return mMaxAppVolume;
	}

	public void setMaxAppVolume(boolean aEnabled, short aMaxAppVolume) {
        mEnabled = aEnabled;
        mMaxAppVolume = aMaxAppVolume;
        // Marked complete before sending, so the getters return the requested values even if the
        // send throws or the device never confirms.
        mDataComplete = true;
        // Sent as the 1062 reply is laid out: the enabled byte, then the short.
        ByteArrayOutputStream wStream = new ByteArrayOutputStream();
        DataOutputStream wDataStream = new DataOutputStream(wStream);
        try {
            // The payload is three big-endian bytes; for example, enabled with 50 gives 01 00 32.
            wDataStream.writeBoolean(aEnabled);
            wDataStream.writeShort(aMaxAppVolume);
            mMain.getTunnelMain().sendSettingsCommand(getHandle(), 1063, wStream.toByteArray());
        } catch (IOException e) {
            Log.e("AAMSettingAppVolumeLimitation", "setMaxAppVolume exception");
        }
	}

    public void refreshSettingData() {
        super.refreshSettingData();

        mMain.getTunnelMain().sendCommandWithoutParams(getHandle(), 1062);
    }

    public void settingDataArrived(int aCommand, byte[] aParams) {
        ByteArrayInputStream wStream = new ByteArrayInputStream(aParams);
        DataInputStream wDataStream = new DataInputStream(wStream);

        try {
        	mEnabled = wDataStream.readBoolean();
            mMaxAppVolume = wDataStream.readShort();
            
            mDataComplete = true;
            mMain.getSettings().notifyVolumeDataChanged();

        } catch (IOException e) {
            Log.e("AAMSettingAppVolumeLimitation", "settingDataArrived exception");
        }
    }
    
}
