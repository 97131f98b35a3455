/*
 * Tracks two time settings, a daylight-saving flag and a deviation from UTC, fetched with the
 * separate queries 1031 and 1033. Each reply updates one field. Only the 1033 reply marks the data
 * complete, so completion does not depend on the 1031 reply arriving. The setters send 1032 or
 * 1034 and leave the stored fields unchanged until a later refresh.
 */
package com.dorrelix.emas.middleware.setting;

import com.dorrelix.emas.middleware.AAMMain;
import com.dorrelix.emas.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class AAMSettingNTPTime extends AAMSetting {
	boolean mDaylightSaving;
	int mDeviationUTC;

	public AAMSettingNTPTime(short aHandle, AAMMain aAAMMain) {
		super(aHandle, aAAMMain, (short)516);
	}
	
	public boolean isDaylightSaving() {
		return mDaylightSaving;
	}

	public int getDeviationUTC() {
		return mDeviationUTC;
	}

	public void setDaylightSaving(boolean aDaylightSaving) {
		// Sends the flag as a single byte, 1 or 0.
		mMain.getTunnelMain().sendCommandWithU8(getHandle(), 1032, (short)(aDaylightSaving ? 1 : 0));
	}

	public void setDeviationUTC(int aDeviationUTC) {
		// Sends all 32 bits, so negative deviations are passed unchanged.
		mMain.getTunnelMain().sendCommandWithU32(getHandle(), 1034, aDeviationUTC);
	}
	
	
	@Override
	public void refreshSettingData() {
        super.refreshSettingData();
        // Both queries go out on every refresh; there is no guard like the one in the language
        // setting.
        mMain.getTunnelMain().sendCommandWithoutParams(getHandle(), 1031);
        mMain.getTunnelMain().sendCommandWithoutParams(getHandle(), 1033);
	}

	@Override
	public void settingDataArrived(int aCmd, byte[] aData) {
    	ByteArrayInputStream inStream = new ByteArrayInputStream(aData);
    	DataInputStream dataStream = new DataInputStream(inStream);
		switch(aCmd) {
    		case 1031: {
    			try {
    				mDaylightSaving = dataStream.readBoolean();
    			}
    			catch(IOException ex) {
    	            Log.e("AAMSettingNTPTime", "settingDataArrived exception");
    			}
    		}
			break;
    		case 1033: {
    			try {
    				mDeviationUTC = dataStream.readInt();
    		        // Set only after the 4-byte read succeeds, so a short 1033 reply leaves the
    		        // data incomplete.
    		        mDataComplete = true;
    			}
    			catch(IOException ex) {
    	            Log.e("AAMSettingNTPTime", "settingDataArrived exception");
    			}
    		}
			break;
		}
	}
	
}
