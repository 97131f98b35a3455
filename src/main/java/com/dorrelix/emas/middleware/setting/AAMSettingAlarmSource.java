/*
 * Pair of a short handle and an int suffix, set in the constructor and read through getters; no
 * method here changes them.
 */
package com.dorrelix.emas.middleware.setting;

public class AAMSettingAlarmSource {
    short mHandle;
    int mSuffix;

    public AAMSettingAlarmSource(short aHandle, int aSuffix) {
        mHandle = aHandle;
        mSuffix = aSuffix;
    }

    public short getHandle() {
        return mHandle;
    }

    public int getSuffix() {
        return mSuffix;
    }

}
