package com.dorrelix.emas.middleware.setting;

import com.dorrelix.emas.middleware.AAMMain;
import com.dorrelix.emas.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * 
 *The AAMSettingVolumeControl class handles the volume and mute setting.
 *
 */
public class AAMSettingVolumeControl extends AAMSetting {
	
	/** The volume level.*/
	int mVolume;
	/** The minimum volume level of the device.*/
	int mVolumeMin;
	/** The maximum volume level of the device.*/
	int mVolumeMax;
	
	/** if there is a mute / unmute set*/
	boolean mMuted;
	
	/**
	 * Starts at 1 until the first volume reply. After that it holds the last unsigned status byte
	 * from the device.
	 */
	int mVolumeStatus = 1;
	
	/**
	 * Constructor
	 * @param aHandle
	 * @param aMain
	 */
	public AAMSettingVolumeControl(short aHandle, AAMMain aMain) {
		super(aHandle, aMain, (short) 769);	
	}
	
	/**
	 * Gets the current Volume level.
	 * @return The current Volume-level.
	 */
	public int getVolume() {
		return mVolume;
	}

	/**
	 * Gets the minimum volume level of the device
	 * @return The minimum volume level of the device
	 */
	public int getVolumeMin() {
		return mVolumeMin;
	}
	
	/**
	 * Gets the maximum volume level of the device
	 * @return The maximum volume level of the device
	 */
	public int getVolumeMax() {
		return mVolumeMax;
	}
	
	public boolean isMuted() {
		return mMuted;
	}
	
	public int getVolumeStatus() {
		return mVolumeStatus;
	}

	/**
	 * Sets the volume.
	 * @param aVolume The Volume to be set.
	 */
	public void setVolume(int aVolume) {
	    Log.i("AAMSettingVolumeControl", "Volume "+aVolume);
		// Sending is skipped when aVolume equals the last value the device reported. mVolume is
		// set only by replies, so a repeated request made before the reply arrives is sent again.
		if(aVolume != mVolume){
			mMain.getTunnelMain().sendCommandWithU16(getHandle(), 1538, aVolume);
		}
	}
	
	public void setMuted(boolean aMute) {
		// Unlike setVolume, the mute flag is changed locally before sending, so isMuted reflects
		// the request before the device confirms it.
		mMuted = aMute;
		mMain.getTunnelMain().sendCommandWithU8(getHandle(), 1540, (short)(aMute ? 1 : 0));
	}
	
	/**
	 * increases volume by 1 through MCBus
	 */
	public void setVolumePlusMCBUS() {
	    Log.i("setVolumePlusMCBUS", "+1");
		mMain.getTunnelMain().sendCommandWithoutParams(getHandle(), 1580);
	}
	
	/**
	 * decreases volume by 1 through MCBus
	 */
	public void setVolumeMinusMCBUS() {
	    Log.i("setVolumeMinusMCBUS", "-1");
		mMain.getTunnelMain().sendCommandWithoutParams(getHandle(), 1581);
	}
	
	@Override
	public void refreshSettingData() {
		super.refreshSettingData();
		// Both queries are sent, and either reply on its own sets mDataComplete.
		mMain.getTunnelMain().sendCommandWithoutParams(getHandle(), 1537);
		mMain.getTunnelMain().sendCommandWithoutParams(getHandle(), 1539);
	}
	
	@Override
	public void settingDataArrived(int aCommand, byte[] aParams) {
		ByteArrayInputStream instream = new ByteArrayInputStream(aParams);
		DataInputStream dataStream = new DataInputStream(instream);
		switch(aCommand) {
		case 1537:
			handleGetVolume(dataStream);
			break;
		case 1539:
			handleIsMute(dataStream);
			break;
		}
	}
	
	/**
	 * Handles the recieving of the Volume-data.
	 * @param aStream The inputstream containing the volume data.
	 */
	private void handleGetVolume(DataInputStream aStream) {
		try {
			// Reply layout is volume, minimum and maximum as signed 16-bit values, then an
			// unsigned status byte.
			mVolume = aStream.readShort();
			mVolumeMin = aStream.readShort();
			mVolumeMax = aStream.readShort();
			int volumeStatus = aStream.readUnsignedByte();
			if(volumeStatus != mVolumeStatus){
				mVolumeStatus = volumeStatus;
			}
			// A range of all zeros is treated as incomplete. Such a reply sends both the volume and
			// mute queries again, once for every reply that still reports it.
			if(mVolumeMin != 0 || mVolumeMax != 0)
				mDataComplete = true;
			else
				refreshSettingData();
		} catch (IOException e) {
			Log.e("AAMSettingVolume", "handleGetVolume");
		}		
	}
	
	private void handleIsMute(DataInputStream aStream) {
		try {
			mMuted = aStream.readBoolean();
			mDataComplete = true;
		} catch (IOException e) {
			Log.e("AAMSettingVolume", "handleIsMute");
		}		
	}
}
