/*
 * Holds one clock reading, with signed byte fields and a short year. AAMSettingBasicTime builds it
 * when parsing a reply and reads it back field by field when sending.
 */
package com.dorrelix.emas.middleware.setting;

public class AAMSettingBasicTimeInfo {
	byte mHour;
	byte mMinute;
	byte mSecond;
	short mYear;
	byte mMonth;
	byte mDay;

	/**
	 * Stores the values exactly as given, with no range checks on month, day or time fields.
	 */
	public AAMSettingBasicTimeInfo(byte aHour, byte aMinute, byte aSecond,
			short aYear, byte aMonth, byte aDay) {
		mHour = aHour;
		mMinute = aMinute;
		mSecond = aSecond;
		mYear = aYear;
		mMonth = aMonth;
		mDay = aDay;
	}
	
	public byte getHour() {
		return mHour;
	}
	
	public byte getMinute() {
		return mMinute;
	}
	
	public byte getSecond() {
		return mSecond;
	}
	
	public short getYear() {
		return mYear;
	}
	
	public byte getMonth() {
		return mMonth;
	}
	
	public byte getDay() {
		return mDay;
	}
}
