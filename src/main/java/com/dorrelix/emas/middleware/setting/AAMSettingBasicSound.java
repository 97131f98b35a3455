/*
 * Keeps bass, middle and treble values with their min and max limits for one device handle. The
 * exchange is a chain of requests. refreshSettingData sends 1052. The 1052 reply gives a count,
 * and handleSupportedSoundSettings then sends one 1053 request per setting. Each 1053 reply fills
 * one value with its limits, and the treble reply sets mDataComplete. The setters only send a 1054
 * command carrying a setting id and a value; the local fields change only when a later 1053 reply
 * is parsed.
 */
package com.dorrelix.emas.middleware.setting;

import com.dorrelix.emas.middleware.AAMMain;
import com.dorrelix.emas.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AAMSettingBasicSound extends AAMSetting {
	/**
	 * Unsigned count from the 1052 reply (0 to 255). Only the value 2 adds the middle request.
	 */
	int mAvailableSettings; 
	
	
	/**
	 * Value fields and their limits stay 0 until a 1053 reply with the matching id arrives.
	 */
	short mBass;
	short mBassMax;
	short mBassMin;
	short mMiddle;
	short mMiddleMax;
	short mMiddleMin;
	short mTreble;
	short mTrebleMax;
	short mTrebleMin;
	
	public AAMSettingBasicSound(short aHandle, AAMMain aMain) {
		super(aHandle, aMain, (short) 562);
	}

	public int getAvailableSettings() {
		return mAvailableSettings;
	}
	
	public int getBass() {
		return mBass;
	}

	public int getBassMax() {
		return mBassMax;
	}

	public int getBassMin() {
		return mBassMin;
	}

	public int getMiddle() {
		return mMiddle;
	}

	public int getMiddleMax() {
		return mMiddleMax;
	}

	public int getMiddleMin() {
		return mMiddleMin;
	}

	public int getTreble() {
		return mTreble;
	}

	public int getTrebleMax() {
		return mTrebleMax;
	}

	public int getTrebleMin() {
		return mTrebleMin;
	}

	/**
	 * Sends only; getBass keeps returning the old value until a 1053 reply for id 1 is parsed.
	 */
	public void setBass(int aBass) {
		setSoundSetting(1, aBass);
	}

	public void setMiddle(int aMiddle) {
		setSoundSetting(3, aMiddle);
	}

	public void setTreble(int aTreble) {
		setSoundSetting(2, aTreble);
	}

	/**
	 * The payload is 3 bytes: the id, then the value as a big-endian short. For example,
	 * setMiddle(-2) sends 03 FF FE. A value outside the short range keeps only its low 16 bits.
	 */
	private void setSoundSetting(int aId, int aValue) {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		DataOutputStream dataStream = new DataOutputStream(outStream);
		try {
			dataStream.writeByte(aId);
			dataStream.writeShort(aValue);
			mMain.getTunnelMain().sendSettingsCommand(getHandle(),
					1054, outStream.toByteArray());
		} catch (IOException e) {
			Log.e("AAMSettingBasicSound", "setSoundSetting exception");
		}
	}	
	
	@Override
	public void refreshSettingData() {
		super.refreshSettingData();
		// The base refresh runs first; the 1052 reply then drives the rest of the chain.
		mMain.getTunnelMain().sendCommandWithoutParams(getHandle(),
				1052);
	}

	@Override
	public void settingDataArrived(int aCommand, byte[] aParams) {
		ByteArrayInputStream inStream = new ByteArrayInputStream(aParams);
		DataInputStream dataStream = new DataInputStream(inStream);
		
		// Any other command code is ignored, and the stream is left unread.
		switch (aCommand) {
		case 1052:
			try {
				handleSupportedSoundSettings(dataStream);
			} catch (IOException e) {
				Log.e("AAMSettingBasicSound", "settingDataArrived exception");
			}
			
			break;
		case 1053:
			try {
				handleSoundSetting(dataStream);
			} catch (IOException e) {
				Log.e("AAMSettingBasicSound", "settingDataArrived exception");
			}
			break;
		}
	}

	private void handleSupportedSoundSettings(DataInputStream aDataStream) throws IOException {
		// The mask makes a byte of 0xFF read as 255 rather than -1.
		mAvailableSettings = (int)aDataStream.readByte() & 0xff;
		// Requests go out in this order: id 1, then id 3 only when the count is exactly 2, then id
		// 2.
		mMain.getTunnelMain().sendCommandWithU8(getHandle(),
				1053, (short) 1);
		if (mAvailableSettings == 2) {
			mMain.getTunnelMain().sendCommandWithU8(getHandle(),
					1053, (short) 3);
		}
		mMain.getTunnelMain().sendCommandWithU8(getHandle(),
				1053, (short) 2);
	}

	private void handleSoundSetting(DataInputStream aDataStream) throws IOException {
		// The payload is 7 bytes: an id byte, then value, minimum and maximum as signed shorts.
		// All reads happen before any assignment, so a truncated payload throws and leaves every
		// field unchanged.
		int id = aDataStream.readByte() & 0xff;
		short value = aDataStream.readShort();
		short minimum = aDataStream.readShort();
		short maximum = aDataStream.readShort();
		// An unknown id is read in full and then dropped without changing completion.
		switch (id) {
		case 1:
			mBass = value;
			mBassMax = maximum;
			mBassMin = minimum;
			break;
		case 2:
			// Treble is requested last, so its arrival completes the data
			mTreble = value;
			mTrebleMax = maximum;
			mTrebleMin = minimum;
			mDataComplete = true;
			break;
		case 3:
			mMiddle = value;
			mMiddleMax = maximum;
			mMiddleMin = minimum;
			break;
		}
	}
}
