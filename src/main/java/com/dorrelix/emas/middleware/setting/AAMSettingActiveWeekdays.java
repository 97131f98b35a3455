/*
 * Converts between seven per-day booleans and a one-byte bitfield, with Sunday in bit 0 through
 * Saturday in bit 6. Either constructor fills the flags, and getBitfield rebuilds the byte from
 * them. A byte passed in therefore comes back unchanged except for bit 7, which no mask tests.
 */
package com.dorrelix.emas.middleware.setting;

public class AAMSettingActiveWeekdays {
    public static final int MASK_SUNDAY = 0x01;
    public static final int MASK_MONDAY = 0x02;
    public static final int MASK_TUESDAY = 0x04;
    public static final int MASK_WEDNESDAY = 0x08;
    public static final int MASK_THURSDAY = 0x10;
    public static final int MASK_FRIDAY = 0x20;
    public static final int MASK_SATUDAY = 0x40;

    boolean mSunday;
    boolean mMonday;
    boolean mTuesday;
    boolean mWednesday;
    boolean mThursday;
    boolean mFriday;
    boolean mSatuday;


    public AAMSettingActiveWeekdays(boolean aSunday, boolean aMonday, boolean aTuesday, boolean aWednesday, boolean aThursday, boolean aFriday, boolean aSatuday) {
        mSunday = aSunday;
        mMonday = aMonday;
        mTuesday = aTuesday;
        mWednesday = aWednesday;
        mThursday = aThursday;
        mFriday = aFriday;
        mSatuday = aSatuday;
    }

    /**
     * Each mask test promotes the byte to int with sign extension, which cannot affect bits 0 to
     * 6. For example 0x41 sets mSunday and mSatuday only, and a negative byte such as 0xC1 gives
     * the same result.
     */
    public AAMSettingActiveWeekdays(byte aWeekdayBitfield) {
        mSunday = (aWeekdayBitfield & MASK_SUNDAY) != 0;
        mMonday = (aWeekdayBitfield & MASK_MONDAY) != 0;
        mTuesday = (aWeekdayBitfield & MASK_TUESDAY) != 0;
        mWednesday = (aWeekdayBitfield & MASK_WEDNESDAY) != 0;
        mThursday = (aWeekdayBitfield & MASK_THURSDAY) != 0;
        mFriday = (aWeekdayBitfield & MASK_FRIDAY) != 0;
        mSatuday = (aWeekdayBitfield & MASK_SATUDAY) != 0;
    }

    public boolean isSunday() {
        return mSunday;
    }

    public boolean isMonday() {
        return mMonday;
    }

    public boolean isTuesday() {
        return mTuesday;
    }

    public boolean isWednesday() {
        return mWednesday;
    }

    public boolean isThursday() {
        return mThursday;
    }

    public boolean isFriday() {
        return mFriday;
    }

    public boolean isSatuday() {
        return mSatuday;
    }

    /**
     * Example: Monday and Friday alone give 0x02 | 0x20 = 0x22, and all seven days give 0x7F, so
     * the result is never negative.
     */
    public byte getBitfield() {
        byte wReturn = 0;

        // Plain assignment gives the right result only because wReturn is still 0 here, so this
        // test must stay first.
        if (mSunday)
            wReturn = MASK_SUNDAY;
        if (mMonday)
            wReturn |= MASK_MONDAY;
        if (mTuesday)
            wReturn |= MASK_TUESDAY;
        if (mWednesday)
            wReturn |= MASK_WEDNESDAY;
        if (mThursday)
            wReturn |= MASK_THURSDAY;
        if (mFriday)
            wReturn |= MASK_FRIDAY;
        if (mSatuday)
            wReturn |= MASK_SATUDAY;

        return wReturn;
    }

}
