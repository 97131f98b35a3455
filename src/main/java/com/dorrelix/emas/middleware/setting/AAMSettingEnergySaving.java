/*
 * Reads a single on/off flag with 1039 and writes it with 1040 as byte 1 or 0. The first byte of
 * the reply sets the cached flag and marks the data complete.
 */
package com.dorrelix.emas.middleware.setting;

import com.dorrelix.emas.middleware.AAMMain;
import com.dorrelix.emas.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class AAMSettingEnergySaving extends AAMSetting {
	boolean mEnergySaving;

	public AAMSettingEnergySaving(short aHandle, AAMMain aMain) {
		super(aHandle, aMain, (short) 519);
	}

	public boolean isEnergySaving() {
		return mEnergySaving;
	}

	public void setEnergySaving(boolean aEnergySaving) {
		// Sends only; isEnergySaving changes after a later reply is parsed.
		mMain.getTunnelMain().sendCommandWithU8(getHandle(),
				1040, aEnergySaving ? (short) 0x01 : 0x00);
	}

	@Override
	public void refreshSettingData() {
		super.refreshSettingData();
		mMain.getTunnelMain().sendCommandWithoutParams(getHandle(),
				1039);
	}

	@Override
	public void settingDataArrived(int aCommand, byte[] aParams) {
		ByteArrayInputStream inStream = new ByteArrayInputStream(aParams);
		DataInputStream dataStream = new DataInputStream(inStream);
		
		try {
			// readBoolean treats any nonzero byte as true. An empty payload throws EOFException,
			// which leaves both the flag and completion unchanged.
			mEnergySaving = dataStream.readBoolean();
			mDataComplete = true;
		} catch (IOException e) {
			Log.e("AAMSettingEnergySaving", "settingDataArrived exception");
		}
	}
}
