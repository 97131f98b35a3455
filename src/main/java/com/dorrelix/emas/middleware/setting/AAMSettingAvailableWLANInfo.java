/*
 * Value holder for one WLAN entry: int security and cipher codes plus an SSID string, set in the
 * constructor and read through getters.
 */
package com.dorrelix.emas.middleware.setting;

public class AAMSettingAvailableWLANInfo {

    int mSecurity;
    int mCipher;
    String mSSID;

    public AAMSettingAvailableWLANInfo(int aSecurity, int aCipher, String aSSID) {
        mSecurity = aSecurity;
        mCipher = aCipher;
        mSSID = aSSID;
    }

    public int getSecurity() {
        return mSecurity;
    }

    public int getCipher() {
        return mCipher;
    }

    public String getSSID() {
        return mSSID;
    }

}
