/*
 * Holds an IP configuration as raw byte arrays: the DHCP flag, address, netmask, gateway and two
 * DNS servers. It is filled from a 1041 reply, or it is built by a caller and passed to
 * setIPConfiguration. The arrays are stored and returned as given, without copying.
 */
package com.dorrelix.emas.middleware.setting;

public class AAMSettingIPConfiguration {
	boolean mDhcp;
	byte[] mIp;
	byte[] mNetmask;
	byte[] mGateway;
	byte[] mDns1;
	byte[] mDns2;

	public AAMSettingIPConfiguration(boolean aDhcp, byte[] aIp, byte[] aNetmask, byte[] aGateway, byte[] aDns1, byte[] aDns2) {
		mDhcp = aDhcp;
		mIp = aIp;
		mNetmask = aNetmask;
		mGateway = aGateway;
		mDns1 = aDns1;
		mDns2 = aDns2;
	}
	
	public boolean isDhcp() {
		return mDhcp;
	}

	public byte[] getIp() {
		return mIp;
	}

	public byte[] getNetmask() {
		return mNetmask;
	}

	public byte[] getGateway() {
		return mGateway;
	}

	public byte[] getDns1() {
		return mDns1;
	}

	public byte[] getDns2() {
		return mDns2;
	}
	
}
