/*
 * Passes a byte array built by the caller through unchanged as the payload for any command id.
 * generate() returns the same array reference, which is null until setParams is called.
 */
package com.dorrelix.emas.tunneling.core.request;

import com.dorrelix.emas.tunneling.core.AATCommandRequest;

import java.io.IOException;

public class AATRequestSettings extends AATCommandRequest {

    byte[] mParams;

    public AATRequestSettings(int aCommandId, short aHandle) {
        super(aCommandId, aHandle);
    }

    public void setParams(byte[] aParams) {
        mParams = aParams;
    }

    @Override
    public byte[] generate() throws IOException {
        return mParams;
    }
}
