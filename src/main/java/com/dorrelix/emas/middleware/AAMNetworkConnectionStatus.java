/*
 * Converts a net-API network status into middleware form. Each address string becomes a byte array
 * through AAMDeviceConnection.stringToIp, and the connection code is copied. Wireless details are
 * copied only when that code is 2; for any other code they keep their defaults of 0, false or
 * null. The constructor never sets the IP type or the cipher, so both read 0 unless a protected
 * setter is called later.
 */
package com.dorrelix.emas.middleware;

import com.dorrelix.emas.netapi.AANNetworkConnectionStatus;

/**
* AAMNetworkConnectionStatus class is used to Middleware Layer Network Connection Status
*/

public class AAMNetworkConnectionStatus {
    /**
     * Address arrays are stored and returned as the same objects, so a caller that changes a
     * returned array changes this status.
     */
    byte[] mIp;
    byte[] mNetmask;
    byte[] mGateway;
    byte[] mDns1;
    byte[] mDns2;

    String mWirelessSSID;
    String mWirelessBSSID;

    int mIpType;
    int mConnection;
    int mWirelessSecurity;
    int mWirelessCipher;
    int mWirelessSignal;
    int mWirelessChannel;

    boolean mWirelessIBSSMode;

    public AAMNetworkConnectionStatus(AANNetworkConnectionStatus aStatus) {
        setIp(AAMDeviceConnection.stringToIp(aStatus.getIp()));
        setNetmask(AAMDeviceConnection.stringToIp(aStatus.getNetmask()));
        setGateway(AAMDeviceConnection.stringToIp(aStatus.getGateway()));
        setDns1(AAMDeviceConnection.stringToIp(aStatus.getDns1()));
        setDns2(AAMDeviceConnection.stringToIp(aStatus.getDns2()));
        setConnection(aStatus.getConnection());
        // Only this code value brings the wireless fields along; otherwise SSID and BSSID stay
        // null, signal, security and channel stay 0, and IBSS mode stays false.
        if (aStatus.getConnection() == 2) {
            setWirelessSecurity(aStatus.getWirelessSecurity());
            setWirelessSignal(aStatus.getWirelessSignal());
            setWirelessIBSSMode(aStatus.isWirelessIBSSMode());
            setWirelessChannel(aStatus.getWirelessChannel());
            setWirelessSSID(aStatus.getWirelessSSID());
            setWirelessBSSID(aStatus.getWirelessBSSID());
        }
    }

    public byte[] getIp() {
        return mIp;
    }

    /**
     * Reads 0 after construction, since the constructor does not call setIpType.
     */
    public int getIpType() {
        return mIpType;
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

    public int getConnection() {
        return mConnection;
    }

    public int getWirelessSecurity() {
        return mWirelessSecurity;
    }

    /**
     * Reads 0 after construction, since the constructor does not call setWirelessCipher, not even
     * for the wireless case.
     */
    public int getWirelessCipher() { return mWirelessCipher; }

    public int getWirelessSignal() {
        return mWirelessSignal;
    }

    public boolean isWirelessIBSSMode() {
        return mWirelessIBSSMode;
    }

    public int getWirelessChannel() {
        return mWirelessChannel;
    }

    public String getWirelessSSID() {
        return mWirelessSSID;
    }

    public String getWirelessBSSID() {
        return mWirelessBSSID;
    }

    protected void setIp(byte[] aIp) {
        this.mIp = aIp;
    }

    protected void setIpType(int aIpType) {
        this.mIpType = aIpType;
    }

    protected void setNetmask(byte[] aNetmask) {
        this.mNetmask = aNetmask;
    }

    protected void setGateway(byte[] aGateway) {
        this.mGateway = aGateway;
    }

    protected void setDns1(byte[] aDns1) {
        this.mDns1 = aDns1;
    }

    protected void setDns2(byte[] aDns2) {
        this.mDns2 = aDns2;
    }

    protected void setConnection(int aConnection) {
        this.mConnection = aConnection;
    }

    protected void setWirelessSecurity(int aWirelessSecurity) {
        this.mWirelessSecurity = aWirelessSecurity;
    }

    protected void setWirelessCipher(int aWirelessCipher) {
        this.mWirelessCipher = aWirelessCipher;
    }

    protected void setWirelessSignal(int aWirelessSignal) {
        this.mWirelessSignal = aWirelessSignal;
    }

    protected void setWirelessIBSSMode(boolean aWirelessIBSSMode) {
        this.mWirelessIBSSMode = aWirelessIBSSMode;
    }

    protected void setWirelessChannel(int aWirelessChannel) {
        this.mWirelessChannel = aWirelessChannel;
    }

    protected void setWirelessSSID(String aWirelessSSID) {
        this.mWirelessSSID = aWirelessSSID;
    }

    protected void setWirelessBSSID(String aWirelessBSSID) {
        this.mWirelessBSSID = aWirelessBSSID;
    }
}
