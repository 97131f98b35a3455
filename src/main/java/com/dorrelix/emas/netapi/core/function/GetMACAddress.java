package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.AANMainListener;
import com.dorrelix.emas.netapi.core.AANFunction;

/**
 * Wraps function 70039. The MAC is passed on exactly as the server sent it.
 */
public class GetMACAddress extends AANFunction {
    public static final String RET_MAC = "mac";

    public GetMACAddress() {

        super(70039, GetMACAddress.class.getSimpleName());
    }

    /**
     * Returns the MAC address of the device.
     *
     * @return String from server. As this could be anything it has to be interpreted
     *           on application layer
     */
    public String getValue() {
        // No parsing or format check is done here. The caller has to interpret the string.
        return getStringValue(this.getOutput(), RET_MAC);
    }

    /**
     * MACAddressInfo as callback on the calling class named AANMainListener
     * with the MAC address as String.
     */
    @Override
    public void complete() {
        AANMainListener listener = this.getListener();
        if (listener != null) {
            listener.MACAddressInfo(getValue());
        }
    }
}
