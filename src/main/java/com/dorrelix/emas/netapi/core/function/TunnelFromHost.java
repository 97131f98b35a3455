/*
 * Receives a message from the host: the reply's "data" entry holds Base64 bytes, which getData
 * decodes, and completion passes the decoded bytes to the listener's tunnelFromHost.
 */
package com.dorrelix.emas.netapi.core.function;

import android.util.Base64;

import com.dorrelix.emas.netapi.AANMainListener;
import com.dorrelix.emas.netapi.core.AANFunction;

public class TunnelFromHost extends AANFunction {

    // Attributes
    public static final String RET_DATA = "data";

    public TunnelFromHost() {
        super(70044, TunnelFromHost.class.getSimpleName());
    }

    /**
     * @return Message sent from host
     */
    public byte[] getData() {
        byte[] encoded = (byte[]) getOutput().get(RET_DATA);
        // Android's Base64.decode throws IllegalArgumentException on malformed input; it uses the
        // same NO_WRAP flag TunnelToHost encodes with.
        return Base64.decode(encoded, Base64.NO_WRAP);
    }

    @Override
    public void complete() {
        AANMainListener listener = getListener();
        if (listener != null)
            listener.tunnelFromHost(getData());
    }
}
