package com.dorrelix.emas.middleware.setting;

import com.dorrelix.emas.tunneling.core.AATUtil;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The class represents a wifi configuration setting 
 */
public class AAMSettingWiFiConfiguration {
	
	/** the security mode */
	short mSecurity;
	
	/** the cipher for the network */
	short mCipher;
	
	/** the SSID of the network */
	String mSSID;
	
	/** the wep key index of the network (if security mode is WEP)*/
	short mWEPKeyIndex;
	
	/** the passphrase for the network */
	String mPassphrase;

	/**
	 * Constructor
	 */
	public AAMSettingWiFiConfiguration(short aSecurity, short aCipher, String aSSID,
			short aWEPKeyIndex, String aPassphrase) {
		mSecurity = aSecurity;
		mCipher = aCipher;
		mSSID = aSSID;
		mWEPKeyIndex = aWEPKeyIndex;
		mPassphrase = aPassphrase;
	}
	
	/**
	 * Reads security, cipher and SSID in that order from the stream's current position. A short
	 * stream throws before the object exists.
	 */
	public AAMSettingWiFiConfiguration(DataInputStream aDataStream) throws IOException {
		// Both bytes are masked into 0 to 255. mWEPKeyIndex stays 0 and mPassphrase stays null
		// with this constructor.
		mSecurity = (short)(aDataStream.readByte()&0xff);
		mCipher = (short)(aDataStream.readByte()&0xff);
		mSSID = AATUtil.readString(aDataStream);
	}
	
	/**
	 * Gets the security mode
	 * @return the security mode
	 */
	public short getSecurity() {
		return mSecurity;
	}
	
	/**
	 * Gets the cipher for the network
	 * @return the cipher for the network
	 */
	public short getCipher() {
		return mCipher;
	}
	
	/**
	 * Gets the SSID of the network
	 * @return the SSID of the network
	 */
	public String getSSID() {
		return mSSID;
	}
	
	/**
	 * Gets the wep key index of the network (if security mode is WEP)
	 * @return the WEP key index of the network 
	 */
	public short getWEPKeyIndex() {
		return mWEPKeyIndex;
	}
	
	/**
	 * Gets the passphrase for the network
	 * @return the passphrase for the network
	 */
	public String getPassphrase() {
		return mPassphrase;
	}
}
