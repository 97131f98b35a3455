/*
 * Builds a payload of two single bytes for any command id, param1 then param2, always 2 bytes
 * long. Each byte is written as given, so a value above 127 must be passed as its signed byte: for
 * example, 200 is passed as (byte) 200, which is -56.
 */
package com.dorrelix.emas.tunneling.core.request;

import com.dorrelix.emas.tunneling.core.AATCommandRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AATRequestWithTwoU8 extends AATCommandRequest {

    byte mParam1;
    byte mParam2;

    public AATRequestWithTwoU8(int aCommandId, short aHandle) {
        super(aCommandId, aHandle);
    }

    public void setParam1(byte aValue) {
        mParam1 = aValue;
    }

    public void setParam2(byte aValue) {
        mParam2 = aValue;
    }

    @Override
    public byte[] generate() throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream(256);
        DataOutputStream dataStream = new DataOutputStream(outStream);
        dataStream.writeByte(mParam1);
        dataStream.writeByte(mParam2);
        return outStream.toByteArray();
    }
}
