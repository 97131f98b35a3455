/*
 * Mirrors the device's auto-standby flag. refreshSettingData clears the complete flag and queries
 * with 1541. The first byte of any reply becomes the flag and marks the data complete.
 */
package com.dorrelix.emas.middleware.setting;

import com.dorrelix.emas.middleware.AAMMain;
import com.dorrelix.emas.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class AAMSettingAutoStandby extends AAMSetting {

    boolean mCurrentlyAutoStandby;

    public AAMSettingAutoStandby(short aHandle, AAMMain aMain) {
        super(aHandle, aMain, (short) 770);
    }

    public boolean isCurrentlyAutoStandby() {
        return mCurrentlyAutoStandby;
    }

    public void setCurrentlyAutoStandby(boolean aCurrentlyAutoStandby) {
        // Sends 1 or 0 but leaves mCurrentlyAutoStandby unchanged; the getter changes only after a
        // later reply is parsed.
        mMain.getTunnelMain().sendCommandWithU8(getHandle(), 1542, (short) (aCurrentlyAutoStandby ? 1 : 0));
    }

    public void refreshSettingData() {
        super.refreshSettingData();

        mMain.getTunnelMain().sendCommandWithoutParams(getHandle(), 1541);
    }

    public void settingDataArrived(int aCommand, byte[] aParams) {
        ByteArrayInputStream wStream = new ByteArrayInputStream(aParams);
        DataInputStream wDataStream = new DataInputStream(wStream);

        try {
            // aCommand is not checked, so any reply routed here must start with the flag byte.
            mCurrentlyAutoStandby = wDataStream.readBoolean();
            mDataComplete = true;

        } catch (IOException e) {

            Log.e("AAMSettingAutoStandby", "settingDataArrived exception");
        }

    }

}
