/*
 * Builds a payload of one 16-bit value, 2 big-endian bytes, for any command id. The value also
 * goes into the cache id, so requests that differ only in this value get different cache ids.
 */
package com.dorrelix.emas.tunneling.core.request;

import com.dorrelix.emas.tunneling.core.AATCommandRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AATRequestWithU16 extends AATCommandRequest {

    short mValue;

    public AATRequestWithU16(int aCommandId, short aHandle) {
        super(aCommandId, aHandle);
    }

    public void setValue(short aValue) {
        mValue = aValue;
    }

    @Override
    public byte[] generate() throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream(256);
        DataOutputStream dataStream = new DataOutputStream(outStream);
        dataStream.writeShort(mValue);
        return outStream.toByteArray();
    }

    /**
     * Shifts the base cache id left 16 bits and places the unsigned value in the freed low bits.
     * For example, a base of 0x5 with a value of -1 gives 0x50000 | 0xFFFF = 0x5FFFF.
     */
    @Override
    public long getCacheId() {
        // the value is unsigned 16 bit; mask it so sign extension does not clobber the upper bits
        return super.getCacheId() << 16 | (mValue & 0xFFFF);
    }
}
