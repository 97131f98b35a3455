/*
 * Mirrors a balance value and its maximum deviation. refreshSettingData clears the complete flag
 * and queries with 1050, and the reply sets both fields and marks the data complete. setBalance
 * sends 1051 without touching local state.
 */
package com.dorrelix.emas.middleware.setting;

import com.dorrelix.emas.middleware.AAMMain;
import com.dorrelix.emas.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class AAMSettingBalanceControl extends AAMSetting {

	short mBalance;
	short mDeviationMax;

	public AAMSettingBalanceControl(short aHandle, AAMMain aMain) {
		super(aHandle, aMain, (short) 561);

	}

	public short getBalance() {
		return mBalance;
	}


	public short getDeviationMax() {
		return mDeviationMax;
	}

	public void setBalance(short aBalance) {
		mMain.getTunnelMain().sendCommandWithU16(getHandle(), 1051, aBalance);
	}
	
	public void refreshSettingData() {
		super.refreshSettingData();

		mMain.getTunnelMain().sendCommandWithoutParams(getHandle(), 1050);
	}

	public void settingDataArrived(int aCommand, byte[] aParams) {
		ByteArrayInputStream wStream = new ByteArrayInputStream(aParams);
		DataInputStream wDataStream = new DataInputStream(wStream);

		try {
			// Balance is a signed big-endian short. Deviation is an unsigned byte, so 0xFF reads
			// as 255 rather than -1. If the payload is too short, the read throws, mDataComplete
			// stays false, and any balance already read is kept.
			mBalance = wDataStream.readShort();
			mDeviationMax = (short) (wDataStream.readByte() & 0xff);
            Log.d("AAMSettingBalanceControl", "Balance "+mBalance);
            Log.d("AAMSettingBalanceControl", "DeviationMax "+mDeviationMax);

			mDataComplete = true;

		} catch (IOException e) {
            Log.e("AAMSettingBalanceControl", "settingDataArrived exception");
		}
	}

}
