/*
 * Reads and writes a host clock as a fixed 7-byte record: hour, minute and second bytes, a
 * big-endian short year, then month and day bytes. refreshSettingData asks for the record with
 * 1029, and setHostTime sends one with 1030. Each incoming reply is parsed as that record into a
 * new AAMSettingBasicTimeInfo, which marks the data complete.
 */
package com.dorrelix.emas.middleware.setting;

import com.dorrelix.emas.middleware.AAMMain;
import com.dorrelix.emas.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AAMSettingBasicTime extends AAMSetting {
	/**
	 * Null until the first reply parses successfully.
	 */
	AAMSettingBasicTimeInfo mHostTime;

	public AAMSettingBasicTime(short aHandle, AAMMain aMain) {
		super(aHandle, aMain, (short) 515);
	}

	public AAMSettingBasicTimeInfo getHostTime() {
		return mHostTime;
	}

	public void setHostTime(AAMSettingBasicTimeInfo aHostTime) {
		// A null aHostTime throws NullPointerException here, before anything is sent.
		Log.d("AAMSettingBasicTime", "setHostTime " + aHostTime.getYear() + "-"
				+ aHostTime.getMonth() + "-" + aHostTime.getDay() + " "
				+ aHostTime.getHour() + ":" + aHostTime.getMinute() + ":"
				+ aHostTime.getSecond());
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		DataOutputStream dataStream = new DataOutputStream(outStream);
		try {
			// The field order must match the read order in settingDataArrived. The year takes two
			// bytes, so the payload is 7 bytes.
			dataStream.writeByte(aHostTime.getHour());
			dataStream.writeByte(aHostTime.getMinute());
			dataStream.writeByte(aHostTime.getSecond());
			dataStream.writeShort(aHostTime.getYear());
			dataStream.writeByte(aHostTime.getMonth());
			dataStream.writeByte(aHostTime.getDay());
			mMain.getTunnelMain().sendSettingsCommand(getHandle(),
					1030,
					outStream.toByteArray());
		} catch (IOException e) {
			Log.e("AAMSettingBasicTime", "setHostTime exception");
		}
	}

	@Override
	public void refreshSettingData() {
		super.refreshSettingData();

		mMain.getTunnelMain().sendCommandWithoutParams(getHandle(),
				1029);
	}

	@Override
	public void settingDataArrived(int aCommand, byte[] aParams) {
		// aCommand is not checked, so every command's payload is parsed as a time record.
		ByteArrayInputStream inStream = new ByteArrayInputStream(aParams);
		DataInputStream dataStream = new DataInputStream(inStream);
		try {
			// The bytes are signed, so a raw value above 127 comes out negative.
			byte hour = dataStream.readByte();
			byte minute = dataStream.readByte();
			byte second = dataStream.readByte();
			short year = dataStream.readShort();
			byte month = dataStream.readByte();
			byte day = dataStream.readByte();
			mHostTime = new AAMSettingBasicTimeInfo(hour, minute, second, year,
					month, day);
			// This is reached only after all seven bytes are read, so a short payload leaves
			// mHostTime and mDataComplete as they were.
			mDataComplete = true;

			Log.d("AAMSettingBasicTime", "IN " + year + "-" + month + "-" + day
					+ " " + hour + ":" + minute + ":" + second);
		} catch (IOException e) {
			Log.e("AAMSettingBasicTime", "settingDataArrived exception");
		}
	}
}
