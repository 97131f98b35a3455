/*
 * Mirrors a band number. refreshSettingData clears the complete flag and queries with 1058, and
 * the reply's first byte becomes mBand. setBand sends 1059 with the value cast to short and leaves
 * mBand unchanged.
 */
package com.dorrelix.emas.middleware.setting;

import com.dorrelix.emas.middleware.AAMMain;
import com.dorrelix.emas.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class AAMSettingBasicDAB extends AAMSetting {

    int mBand;

    public AAMSettingBasicDAB(short aHandle, AAMMain aMain) {
        super(aHandle, aMain, (short) 564);

    }

    public int getBand() {
        return mBand;
    }

    public void setBand(int aBand) {
        mMain.getTunnelMain().sendCommandWithU8(getHandle(), 1059, (short) aBand);
    }

    public void refreshSettingData() {
        super.refreshSettingData();
        mMain.getTunnelMain().sendCommandWithoutParams(getHandle(), 1058);
    }

    public void settingDataArrived(int aCommand, byte[] aParams) {

        ByteArrayInputStream wStream = new ByteArrayInputStream(aParams);
        DataInputStream wDataStream = new DataInputStream(wStream);

        try {
            // Masking with 0xff reads the byte unsigned, so 0xC8 gives 200 instead of -56.
            mBand = wDataStream.readByte() & 0xff;

        } catch (IOException e) {
            Log.e("AAMSettingBasicDAB", "settingDataArrived exception");
        }

        mDataComplete = true;
    }

}
