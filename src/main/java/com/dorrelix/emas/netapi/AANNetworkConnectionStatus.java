/*
 * Holds a snapshot of a network connection as reported by
 * GetNetworkConnectionStatus.ConnectionStatus. The constructor copies each value through the
 * protected setters, so after construction only this package or a subclass can change a field,
 * while public getters expose the values. The fields are package-private, so classes in this
 * package can also read and write them directly.
 */
package com.dorrelix.emas.netapi;

import com.dorrelix.emas.netapi.core.function.GetNetworkConnectionStatus;

public class AANNetworkConnectionStatus {
    String mDeviceName;
    String mIp;
    String mNetmask;
    String mGateway;
    String mDns1;
    String mDns2;
    /**
     * Connection, security, signal and channel are kept as the raw integers the status object
     * reports; no range is checked.
     */
    int mConnection;
    int mWirelessSecurity;
    int mWirelessSignal;
    boolean mWirelessIBSSMode;
    int mWirelessChannel;
    String mWirelessSSID;
    String mWirelessBSSID;

    public AANNetworkConnectionStatus(GetNetworkConnectionStatus.ConnectionStatus aStatus) {
        setDeviceName(aStatus.getDeviceName());
        setIp(aStatus.getIp());
        setNetmask(aStatus.getNetmask());
        setGateway(aStatus.getGateway());
        // The DNS array is split into two fields: null or empty leaves both null, a single entry
        // fills only mDns1, and any entry past the second is dropped, so {x, y, z} gives mDns1 x
        // and mDns2 y.
        String[] dns = aStatus.getDns();
        if (dns != null && dns.length > 0) {
            setDns1(dns[0]);
            if (dns.length > 1) setDns2(dns[1]);
        }
        setConnection(aStatus.getConnection());
        setWirelessSecurity(aStatus.getWSecurity());
        setWirelessSignal(aStatus.getWSignal());
        // getWIbss yields a boolean kept as mWirelessIBSSMode, which is read back through
        // isWirelessIBSSMode rather than a get prefix.
        setWirelessIBSSMode(aStatus.getWIbss());
        setWirelessChannel(aStatus.getWChannel());
        setWirelessSSID(aStatus.getWSsid());
        setWirelessBSSID(aStatus.getWBssid());
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    protected void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public String getIp() {
        return mIp;
    }

    protected void setIp(String ip) {
        mIp = ip;
    }

    public String getNetmask() {
        return mNetmask;
    }

    protected void setNetmask(String netmask) {
        mNetmask = netmask;
    }

    public String getGateway() {
        return mGateway;
    }

    protected void setGateway(String gateway) {
        mGateway = gateway;
    }

    public String getDns1() {
        return mDns1;
    }

    protected void setDns1(String dns1) {
        mDns1 = dns1;
    }

    /**
     * Returns null whenever the status carried fewer than two DNS entries.
     */
    public String getDns2() {
        return mDns2;
    }

    protected void setDns2(String dns2) {
        mDns2 = dns2;
    }

    public int getConnection() {
        return mConnection;
    }

    protected void setConnection(int connection) {
        mConnection = connection;
    }

    public int getWirelessSecurity() {
        return mWirelessSecurity;
    }

    protected void setWirelessSecurity(int wirelessSecurity) {
        mWirelessSecurity = wirelessSecurity;
    }

    public int getWirelessSignal() {
        return mWirelessSignal;
    }

    protected void setWirelessSignal(int wirelessSignal) {
        mWirelessSignal = wirelessSignal;
    }

    public boolean isWirelessIBSSMode() {
        return mWirelessIBSSMode;
    }

    protected void setWirelessIBSSMode(boolean wirelessIBSSMode) {
        mWirelessIBSSMode = wirelessIBSSMode;
    }

    public int getWirelessChannel() {
        return mWirelessChannel;
    }

    protected void setWirelessChannel(int wirelessChannel) {
        mWirelessChannel = wirelessChannel;
    }

    public String getWirelessSSID() {
        return mWirelessSSID;
    }

    protected void setWirelessSSID(String wirelessSSID) {
        mWirelessSSID = wirelessSSID;
    }

    public String getWirelessBSSID() {
        return mWirelessBSSID;
    }

    protected void setWirelessBSSID(String wirelessBSSID) {
        mWirelessBSSID = wirelessBSSID;
    }
}
