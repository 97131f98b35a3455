/*
 * Manages the network settings: the live status, the IP configuration, the WiFi configuration, the
 * WiFi-active flag and a scanned list of available networks. refreshSettingData sends four
 * queries, and settingDataArrived sends each reply to a parser that replaces the matching field.
 * Only the WiFi-active reply (1048) marks the data complete. The SSID scan (1045) and network
 * reset (1047) are on-demand, and their replies raise the notifications AvailableSSIDs and
 * NetworkReset.
 */
package com.dorrelix.emas.middleware.setting;

import com.dorrelix.emas.middleware.AAMMain;
import com.dorrelix.emas.tunneling.core.AATUtil;
import com.dorrelix.emas.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AAMSettingNetwork extends AAMSetting {
	/**
	 * These are passed as the size argument to AATUtil.writeString when the SSID and passphrase
	 * are encoded.
	 */
	public static final int SSID_SIZE = 33;
	public static final int PASS_SIZE = 67;
	
	AAMSettingNetworkStatus mNetworkStatus;
	AAMSettingIPConfiguration mIpConfiguration;
	AAMSettingWiFiConfiguration mWiFiConfiguration;
	List<AAMSettingWiFiConfiguration> mAvailableWiFiList = new ArrayList<AAMSettingWiFiConfiguration>();
	boolean mSettingWiFiActive;


	public AAMSettingNetwork(short aHandle, AAMMain aAAMMain) {
		super(aHandle, aAAMMain, (short)545);
	}

	public AAMSettingNetworkStatus getNetworkStatus() {
		return mNetworkStatus;
	}

	public AAMSettingIPConfiguration getIPConfiguration() {
		return mIpConfiguration;
	}

	/**
	 * The payload is one boolean byte followed by the five arrays written whole. With 4-byte
	 * arrays it is 21 bytes, matching the layout handleIpConfigurationData reads.
	 */
	public void setIPConfiguration(AAMSettingIPConfiguration aConfiguration) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        DataOutputStream dataStream = new DataOutputStream(outStream);
        try {
            dataStream.writeBoolean(aConfiguration.isDhcp());
            dataStream.write(aConfiguration.getIp());
            dataStream.write(aConfiguration.getNetmask());
            dataStream.write(aConfiguration.getGateway());
            dataStream.write(aConfiguration.getDns1());
            dataStream.write(aConfiguration.getDns2());
            mMain.getTunnelMain().sendSettingsCommand(getHandle(), 1042, outStream.toByteArray());
        }
        catch(IOException ex) {
            Log.e("AAMSettingNetwork", "setIPConfiguration exception");
        }
	}
	
	public AAMSettingWiFiConfiguration getWiFiConfiguration() {
		return mWiFiConfiguration;
	}

	public void setWiFiConfiguration(
			AAMSettingWiFiConfiguration aWiFiConfiguration) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        DataOutputStream dataStream = new DataOutputStream(outStream);
        try {
            // The field order here is security, cipher, SSID, WEP key index, passphrase, with
            // strings encoded in cp1252.
            dataStream.writeByte(aWiFiConfiguration.getSecurity());
            dataStream.writeByte(aWiFiConfiguration.getCipher());
            AATUtil.writeString(dataStream, aWiFiConfiguration.getSSID(), "cp1252", SSID_SIZE);
            dataStream.writeByte(aWiFiConfiguration.getWEPKeyIndex());
            AATUtil.writeString(dataStream, aWiFiConfiguration.getPassphrase(), "cp1252", PASS_SIZE);
            mMain.getTunnelMain().sendSettingsCommand(getHandle(), 1044, outStream.toByteArray());
        }
        catch(IOException ex) {
            Log.e("AAMSettingNetwork", "setWiFiConfiguration exception");
        }
	}

	public void resetNetwork() {
		mMain.getTunnelMain().sendCommandWithoutParams(getHandle(), 1047);
	}
		
	public void loadAvailableSSIDs() {
		mMain.getTunnelMain().sendCommandWithoutParams(getHandle(), 1045);
	}
	
	public List<AAMSettingWiFiConfiguration> getAvailableSSIDs() {
		return mAvailableWiFiList;
	}

	public void notifyAvailableSSIDs() {
		mMain.getNotification().send("AvailableSSIDs");		
	}

	public void notifyNetworkReset() {
		mMain.getNotification().send("NetworkReset");		
	}


	public boolean isSettingWiFiActive() {
		return mSettingWiFiActive;
	}

	public void setSettingWiFiActive(boolean aSettingWiFiActive) {
		mMain.getTunnelMain().sendCommandWithU8(getHandle(), 1049, (short)(aSettingWiFiActive ? 1 : 0));
	}

	@Override
	public void refreshSettingData() {
        super.refreshSettingData();
        // The queries are for status, IP configuration, WiFi configuration and WiFi-active flag.
        // The scanned SSID list is cleared because it comes only from loadAvailableSSIDs.
        mMain.getTunnelMain().sendCommandWithoutParams(getHandle(), 1046);
        mMain.getTunnelMain().sendCommandWithoutParams(getHandle(), 1041);
        mMain.getTunnelMain().sendCommandWithoutParams(getHandle(), 1043);
        mMain.getTunnelMain().sendCommandWithoutParams(getHandle(), 1048);
        mAvailableWiFiList.clear();
	}

	@Override
	public void settingDataArrived(int aCmd, byte[] aData) {
    	// A null payload leaves the stream null. Only the 1047 reset case reads nothing, so it
    	// does not need a stream.
    	DataInputStream dataStream = null;
    	if(aData != null) {
	    	ByteArrayInputStream inStream = new ByteArrayInputStream(aData);
	    	dataStream = new DataInputStream(inStream);
    	}
		switch(aCmd) {
		case 1046: {
			try {
				handleNetworkStatusData(dataStream);
			}
			catch(IOException ex) {
	            Log.e("AAMSettingNetwork", "settingDataArrived exception");
			}
		}
		break;
		case 1041: {
			try {
				handleIpConfigurationData(dataStream);
			}
			catch(IOException ex) {
	            Log.e("AAMSettingNetwork", "settingDataArrived exception");
			}
		}
		break;
		case 1043: {
			try {
				handleWiFiConfigurationData(dataStream);
			}
			catch(IOException ex) {
	            Log.e("AAMSettingNetwork", "settingDataArrived exception");
			}
		}
		break;
		case 1048: {
			try {
				handleWiFiActiveData(dataStream);
			}
			catch(IOException ex) {
	            Log.e("AAMSettingNetwork", "settingDataArrived exception");
			}
		}
		break;
		case 1045: {
			try {
				handleAvailableSsidData(dataStream);
			}
			catch(IOException ex) {
	            Log.e("AAMSettingNetwork", "settingDataArrived exception");
			}
		}
		break;
		case 1047: {
			handleNetworkReset();
		}
		break;
		}

	}
	
	private void handleNetworkStatusData(DataInputStream aDataStream) throws IOException{
		// The layout is two unsigned bytes followed by three 4-byte address fields, 14 bytes in
		// all.
		short usedNetwork = (short)(aDataStream.readByte() & 0xff);
		short ipStatus = (short)(aDataStream.readByte() & 0xff);
		byte[] ip = new byte[4];
		aDataStream.read(ip);
		byte[] subnetMask = new byte[4];
		aDataStream.read(subnetMask);
		byte[] gateway = new byte[4];
		aDataStream.read(gateway);
		mNetworkStatus = new AAMSettingNetworkStatus(usedNetwork, ipStatus, ip, subnetMask, gateway);
	}
	
	private void handleIpConfigurationData(DataInputStream aDataStream) throws IOException {
		// The layout is a one-byte DHCP flag followed by five 4-byte fields (address, mask,
		// gateway, DNS1, DNS2), 21 bytes in all.
		boolean dhcp = aDataStream.readBoolean();
		byte[] ip = new byte[4];
		aDataStream.read(ip);
		byte[] subnetMask = new byte[4];
		aDataStream.read(subnetMask);
		byte[] gateway = new byte[4];
		aDataStream.read(gateway);
		byte[] dns1 = new byte[4];
		aDataStream.read(dns1);
		byte[] dns2 = new byte[4];
		aDataStream.read(dns2);
		mIpConfiguration = new AAMSettingIPConfiguration(dhcp, ip, subnetMask, gateway, dns1, dns2);
	}

	private void handleWiFiConfigurationData(DataInputStream aDataStream) throws IOException {
		// The AAMSettingWiFiConfiguration constructor parses the reply directly from the stream.
		mWiFiConfiguration = new AAMSettingWiFiConfiguration(aDataStream); 
	}

	private void handleWiFiActiveData(DataInputStream aDataStream) throws IOException {
		mSettingWiFiActive = aDataStream.readBoolean();
        // This reply alone sets mDataComplete for the whole network setting.
        mDataComplete = true;
	}

	private void handleAvailableSsidData(DataInputStream aDataStream) throws IOException {
		mAvailableWiFiList.clear();
		// The list is prefixed by an unsigned 16-bit count, and each entry is parsed by the same
		// AAMSettingWiFiConfiguration stream constructor. The notification is sent only after all
		// entries have been read; a failed read skips it.
		int size = aDataStream.readShort() & 0xffff;
		for(int i = 0; i < size; i++) {
			mAvailableWiFiList.add(new AAMSettingWiFiConfiguration(aDataStream));
		}
		notifyAvailableSSIDs();
	}

	private void handleNetworkReset() {
		notifyNetworkReset();
	}
	
}
