/*
 * Builds a payload of a single byte for any command id, so generate() always returns a 1-byte
 * array. Values from 128 to 255 must be passed as negative bytes, for example 255 as -1, and the
 * default is zero.
 */
package com.dorrelix.emas.tunneling.core.request;

import com.dorrelix.emas.tunneling.core.AATCommandRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AATRequestWithU8 extends AATCommandRequest {

    byte mValue;

    public AATRequestWithU8(int aCommandId, short aHandle) {
        super(aCommandId, aHandle);
    }

    public void setValue(byte aValue) {
        mValue = aValue;
    }

    @Override
    public byte[] generate() throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream(256);
        DataOutputStream dataStream = new DataOutputStream(outStream);
        dataStream.writeByte(mValue);
        return outStream.toByteArray();
    }
}
