/*
 * Reads and sets the device's language id. A 1027 query fills mLanguageId from a one-byte reply
 * and marks the data complete, and setLanguageId sends a 1028 command.
 */
package com.dorrelix.emas.middleware.setting;

import com.dorrelix.emas.middleware.AAMMain;
import com.dorrelix.emas.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class AAMSettingLanguage extends AAMSetting {
	int mLanguageId;	

	public AAMSettingLanguage(short aHandle, AAMMain aAAMMain) {
		super(aHandle, aAAMMain, (short)514);
	}

	public int getLanguageId() {
		return mLanguageId;
	}

	public void setLanguageId(int aLanguageId) {
		mMain.getTunnelMain().sendCommandWithU8(getHandle(), 1028, (short)aLanguageId);
	}
	
	
	@Override
	public void refreshSettingData() {
        // Queries only until the first reply has arrived; after that, refreshSettingData does
        // nothing.
        if(!mDataComplete) {
            super.refreshSettingData();
            mMain.getTunnelMain().sendCommandWithoutParams(getHandle(), 1027);
        }
	}

	@Override
	public void settingDataArrived(int aCmd, byte[] aData) {
	    ByteArrayInputStream inStream = new ByteArrayInputStream(aData);
	    DataInputStream dataStream = new DataInputStream(inStream);
		try {
		    // Reads the byte as unsigned, giving 0 to 255. The data is marked complete even when
		    // the read fails, so the old id is kept.
		    mLanguageId = dataStream.readByte() & 0xff;
		}
		catch(IOException ex) {
            Log.e("AAMSettingLanguage", "settingDataArrived exception");
		}
        mDataComplete = true;
	}

}
