/*
 * Builds a payload of one 16-bit value and one 32-bit value for any command id, written in that
 * order as 6 big-endian bytes. Both are zero until setValue is called.
 */
package com.dorrelix.emas.tunneling.core.request;

import com.dorrelix.emas.tunneling.core.AATCommandRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AATRequestWithU16AndU32 extends AATCommandRequest {

    short mValue16;
    int mValue32;

    public AATRequestWithU16AndU32(int aCommandId, short aHandle) {
        super(aCommandId, aHandle);
    }

    /**
     * For example, setValue(1, 2) makes generate() return 00 01 00 00 00 02.
     */
    public void setValue(short aValue16, int aValue32) {
        mValue16 = aValue16;
        mValue32 = aValue32;
    }

    @Override
    public byte[] generate() throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream(256);
        DataOutputStream dataStream = new DataOutputStream(outStream);
        dataStream.writeShort(mValue16);
        dataStream.writeInt(mValue32);
        return outStream.toByteArray();
    }
}
