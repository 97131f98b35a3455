/*
 * Builds a payload of one 32-bit int for any command id, written as 4 big-endian bytes; for
 * example, 258 becomes 00 00 01 02. The value is zero unless setValue is called first.
 */
package com.dorrelix.emas.tunneling.core.request;

import com.dorrelix.emas.tunneling.core.AATCommandRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AATRequestWithU32 extends AATCommandRequest {

    int mValue;

    public AATRequestWithU32(int aCommandId, short aHandle) {
        super(aCommandId, aHandle);
    }

    public void setValue(int aValue) {
        mValue = aValue;
    }

    @Override
    public byte[] generate() throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream(256);
        DataOutputStream dataStream = new DataOutputStream(outStream);
        dataStream.writeInt(mValue);
        return outStream.toByteArray();
    }
}
