package com.dorrelix.emas.middleware.setting;

import com.dorrelix.emas.middleware.AAMMain;
import com.dorrelix.emas.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class AAMSettingUpnpAccess extends AAMSetting {

	boolean mAccessAllowed;
	
	public AAMSettingUpnpAccess(short aHandle, AAMMain aMain) {
		super(aHandle, aMain, (short) 518);	
	}

	/**
	 * Should UPnP-Access allowed?
	 * @return true if UPnP-Access should allowed, else false.
	 */
	public boolean isAccessAllowed() {
		return mAccessAllowed;
	}

	/**
	 * Sets whether the device should allow UPnP-Access.
	 * @param aAllowed true if the device should allow UPnP-Access, false else.
	 */
	public void setAccessAllowed(boolean aAllowed) {
		// Sent as a single byte of 1 or 0. mAccessAllowed changes only when the device reply
		// arrives, not here.
		mMain.getTunnelMain().sendCommandWithU8(getHandle(), 1038, (short)(aAllowed ? 1 : 0));
	}

	@Override
	public void refreshSettingData() {
		super.refreshSettingData();
		mMain.getTunnelMain().sendCommandWithoutParams(getHandle(), 1037);	
	}

	@Override
	public void settingDataArrived(int aCommand, byte[] aParams) {
		ByteArrayInputStream instream = new ByteArrayInputStream(aParams);
		DataInputStream dataStream = new DataInputStream(instream);
		try {
			// A nonzero first byte means allowed. An empty reply throws EOFException and leaves
			// both the flag and mDataComplete unchanged.
			mAccessAllowed = dataStream.readBoolean();
			mDataComplete = true;
		} catch (IOException e) {
			Log.e("AAMSettingUpnpAccess", "settingDataArrived exception");
		}
	}

}
