package com.dorrelix.emas.middleware.setting;

import android.os.Bundle;

/**
 * Update info kept entirely in a Bundle, so it can be put into an Intent as it is. Every getter
 * reads from that bundle.
 */
public class AAMSettingUpdateInfo {
	
    private static final String KEY_VERSION_MAJOR = "versionMajor";
    private static final String KEY_VERSION_MINOR = "versionMinor";
    private static final String KEY_SUFFIX = "suffix";
    private static final String KEY_YEAR = "year";
    private static final String KEY_MONTH = "month";
    private static final String KEY_DAY = "day";
    
    Bundle mBundle;

	/**
	 * Constructor
	 */
	public AAMSettingUpdateInfo() {
		mBundle = new Bundle();
	}
	
	/**
	 * Constructor
	 * @param aBundle the bundle
	 */
	public AAMSettingUpdateInfo(Bundle aBundle) {
		// Wraps the given bundle rather than building a new one, so setters write into the
		// caller's bundle.
		mBundle = aBundle;
	}
		
	/**
	 * Gets the inner bundle for this update info
	 * @return the bundle
	 */
	public Bundle getBundle() {
		return mBundle;
	}
	
	/**
	 * Gets the interned version major
	 * @return the version major
	 */
	public int getVersionMajor() {
		// Bundle getters return 0 for an absent key, and getString returns null. An empty info
		// therefore reads as version 0.0 with a null suffix.
		return mBundle.getInt(KEY_VERSION_MAJOR);
	}
	
	/**
	 * Gets the interned version minor
	 * @return the version minor
	 */
	public int getVersionMinor() {
		return mBundle.getInt(KEY_VERSION_MINOR);
	}
	
	/**
	 * Gets the interned year
	 * @return the year
	 */
	public short getYear() {
		return mBundle.getShort(KEY_YEAR);
	}
	
	/**
	 * Gets the interned month
	 * @return the month
	 */
	public byte getMonth() {
		return mBundle.getByte(KEY_MONTH);
	}
	
	/**
	 * Gets the interned day
	 * @return the day
	 */
	public byte getDay() {
		return mBundle.getByte(KEY_DAY);
	}
	
	/**
	 * Gets the interned suffix
	 * @return the suffix
	 */
	public String getSuffix() {
		return mBundle.getString(KEY_SUFFIX);
	}
	
	/**
	 * Sets the version major
	 * @param aMajor the aMajor to be set
	 */
	public void setVersionMajor(int aMajor) {
		mBundle.putInt(KEY_VERSION_MAJOR,aMajor);
	}
	
	/**
	 * Sets the version minor
	 * @param aMinor the version minor to be set
	 */
	public void setVersionMinor(int aMinor) {
		mBundle.putInt(KEY_VERSION_MINOR,aMinor);
	}
	
	/**
	 * Sets the year
	 * @param aYear the year to be set
	 */
	public void setYear(short aYear) {
		mBundle.putShort(KEY_YEAR,aYear);
	}
	
	/**
	 * Sets the month
	 * @param aMonth the month to be set
	 */
	public void setMonth(byte aMonth) {
		mBundle.putByte(KEY_MONTH,aMonth);
	}

	/**
	 * Sets the day
	 * @param aDay the day to be set
	 */
	public void setDay(byte aDay) {
		mBundle.putByte(KEY_DAY,aDay);
	}
	
	/**
	 * Sets the suffix
	 * @param aSuffix the suffix to be set
	 */
	public void setSuffix(String aSuffix) {
		mBundle.putString(KEY_SUFFIX,aSuffix);
	}
	
	/** {@inheritDoc} **/
    @Override
    public boolean equals(Object o){
		boolean b = true;
		if(this == o) {
			b = true;
		} else if (o == null || getClass() != o.getClass()) {
			b = false;
		} else {
			AAMSettingUpdateInfo that = (AAMSettingUpdateInfo) o;
			// The suffix is not compared, so two infos that differ only in suffix are equal.
			b = that.getVersionMajor() == getVersionMajor()
					&& that.getVersionMinor() == getVersionMinor()
					&& that.getYear() == getYear() 
					&& that.getMonth() == getMonth()
					&& that.getDay() == getDay();
		}
		return b;
	}
}
