/*
 * Holds a snapshot of live network state parsed from a 1046 reply: which network is in use, the IP
 * connection status, and the current address, subnet mask and gateway as raw byte arrays.
 */
package com.dorrelix.emas.middleware.setting;

public class AAMSettingNetworkStatus {
	/**
	 * Both short fields hold an unsigned byte, so they range from 0 to 255.
	 */
	short mUsedNetwork;
	short mIpConnectionStatus;
	byte[] mIp;
	byte[] mSubnetMask;
	byte[] mGateway;
	
	public AAMSettingNetworkStatus(short aUsedNetwork, short aIpConnectionStatus, byte[] aIp, byte[] aSubnetMask, byte[] aGateway) {
		mUsedNetwork = aUsedNetwork;
		mIpConnectionStatus = aIpConnectionStatus;
		mIp = aIp;
		mSubnetMask = aSubnetMask;
		mGateway = aGateway;
	}
	
	public short getUsedNetwork() {
		return mUsedNetwork;
	}

	public short getIpConnectionStatus() {
		return mIpConnectionStatus;
	}

	public byte[] getIp() {
		return mIp;
	}

	public byte[] getSubnetMask() {
		return mSubnetMask;
	}

	public byte[] getGateway() {
		return mGateway;
	}
		
}
