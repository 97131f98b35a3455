/*
 * Reads the network connection status from this function's output map and hands it to the caller
 * as an AANNetworkConnectionStatus. getStatus wraps the whole output map in a ConnectionStatus,
 * whose getters each look up one key in that map when called. The connection type and wireless
 * security arrive as strings and are turned into integer ids by the shared AANParserUtil instance.
 * Unlike the other functions here, this class does not override complete.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.AANNetworkConnectionStatus;
import com.dorrelix.emas.netapi.core.AANFunction;
import com.dorrelix.emas.netapi.core.AANParserUtil;

import java.util.Map;

public class GetNetworkConnectionStatus extends AANFunction {
    public static final String RET_DEVICE_NAME = "device_name";
    public static final String RET_IP = "ip";
    public static final String RET_NETMASK = "netmask";
    public static final String RET_DNS = "dns";
    public static final String RET_GATEWAY = "gateway";
    public static final String RET_CONNECTION = "connection";
    public static final String RET_W_SECURITY = "w_security";
    public static final String RET_W_SIGNAL = "w_signal";
    public static final String RET_W_IBSS = "w_ibss";
    public static final String RET_W_CHANNEL = "w_channel";
    public static final String RET_W_SSID = "w_ssid";
    public static final String RET_W_BSSID = "w_bssid";

    public GetNetworkConnectionStatus() {
        super(70038,
                GetNetworkConnectionStatus.class.getSimpleName());
    }

    /**
     * Returns an AANNetworkConnectionStatus class which contains all the
     * networks connection information.
     *
     * @return Connection status
     */
    public AANNetworkConnectionStatus getStatus() {
        // create ConnectionStatus from return map
        ConnectionStatus status = new ConnectionStatus(getOutput());

        // create the AANNetworkConnectionStatus and return
        return new AANNetworkConnectionStatus(status);
    }


    /**
     * Keeps the map reference it is given, not copies of its values, so each getter reflects the
     * map's contents at the time of the call.
     */
    public static class ConnectionStatus {
        /**
         * all the data of the network connection status
         */
        Map<String, Object> mDataMap;
        /**
         * Used only by getConnection and getWSecurity to map string values to integer ids.
         */
        AANParserUtil mParserUtil;

        public ConnectionStatus(Map<String, Object> aDataMap) {
            mDataMap = aDataMap;
            mParserUtil = AANParserUtil.getInstance();
        }

        public String getDeviceName() {
            return getStringValue(mDataMap, RET_DEVICE_NAME);
        }

        public String getIp() {
            return getStringValue(mDataMap, RET_IP);
        }

        public String getNetmask() {
            return getStringValue(mDataMap, RET_NETMASK);
        }

        /**
         * The only field read as a String array rather than a single string.
         */
        public String[] getDns() {
            return AANFunction.getStringArray(mDataMap, RET_DNS);
        }

        public String getGateway() {

            return getStringValue(mDataMap, RET_GATEWAY);
        }

        /**
         * The string under the connection key goes through connectionTypeId, and callers receive
         * that integer id, not the raw string.
         */
        public int getConnection() {
            String connectionStr = getStringValue(mDataMap, RET_CONNECTION);
            return mParserUtil.connectionTypeId(connectionStr);
        }

        /**
         * Same string-to-id mapping as getConnection, but through wirelessSecurityId.
         */
        public int getWSecurity() {
            String securityStr = getStringValue(mDataMap, RET_W_SECURITY);
            return mParserUtil.wirelessSecurityId(securityStr);
        }

        public int getWSignal() {
            return getIntValue(mDataMap, RET_W_SIGNAL);
        }

        public boolean getWIbss() {
            return getBoolValue(mDataMap, RET_W_IBSS);
        }

        public int getWChannel() {
            return getIntValue(mDataMap, RET_W_CHANNEL);
        }

        public String getWSsid() {
            return getStringValue(mDataMap, RET_W_SSID);
        }

        public String getWBssid() {
            return getStringValue(mDataMap, RET_W_BSSID);
        }
    }
}
