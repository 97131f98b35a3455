/*
 * Sends raw bytes to the host by Base64-encoding them without line breaks and storing the encoded
 * bytes under "data".
 */
package com.dorrelix.emas.netapi.core.function;

import android.util.Base64;

import com.dorrelix.emas.netapi.core.AANFunction;

public class TunnelToHost extends AANFunction {

    // Attributes
    public static final String ATTR_DATA = "data";

    public TunnelToHost() {
        super(70043, TunnelToHost.class.getSimpleName());
    }

    public void setData(byte[] aData) {
        byte[] b64data = Base64.encode(aData, Base64.NO_WRAP);
        getInput().put(ATTR_DATA, b64data);
    }
}
