package com.dorrelix.emas.middleware.setting;

import com.dorrelix.emas.middleware.AAMMain;
import com.dorrelix.emas.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class AAMSettingSingleActiveSource extends AAMSetting {

	boolean mSynchronized;
	
	public AAMSettingSingleActiveSource(short aHandle, AAMMain aMain) {
		super(aHandle, aMain, (short) 565);	
	}
	
	/**
	 * Returns whether the device is set to Synchronized.
	 * @return true if the device is set to Synchronized, false else.
	 */
	public boolean isSynchronized() {
		return mSynchronized;
	}

	/**
	 * Sets whether the device should stay Synchronized.
	 * @param aSynchronized true if the device should stay Synchronized, false else.
	 */
	public void setSynchronized(boolean aSynchronized) {
		// The flag goes out as a single byte of 1 or 0. mSynchronized keeps its old value until
		// the device reply is parsed.
		mMain.getTunnelMain().sendCommandWithU8(getHandle(), 1061, (short)(aSynchronized ? 1 : 0));
	}

	@Override
	public void refreshSettingData() {
		super.refreshSettingData();
		mMain.getTunnelMain().sendCommandWithoutParams(getHandle(), 1060);	
	}

	@Override
	public void settingDataArrived(int aCommand, byte[] aParams) {
		ByteArrayInputStream instream = new ByteArrayInputStream(aParams);
		DataInputStream dataStream = new DataInputStream(instream);
		try {
			// Any nonzero first byte reads as true. A reply with no bytes throws EOFException,
			// leaving the flag and mDataComplete as they were.
			mSynchronized = dataStream.readBoolean();
			mDataComplete = true;
		} catch (IOException e) {
			Log.e("AAMSettingSingleActiveSource", "settingDataArrived exception");
		}
	}

}
