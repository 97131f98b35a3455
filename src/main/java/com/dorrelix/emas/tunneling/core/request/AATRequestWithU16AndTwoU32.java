/*
 * Builds a payload of a list id and a row range for any command id: a 2-byte id followed by two
 * 4-byte ints, 10 big-endian bytes. The layout is the same as the fixed prefix of the search
 * request, without the text.
 */
package com.dorrelix.emas.tunneling.core.request;

import com.dorrelix.emas.tunneling.core.AATCommandRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AATRequestWithU16AndTwoU32 extends AATCommandRequest {

    short mListId;
    int mFrom;
    int mTo;

    public AATRequestWithU16AndTwoU32(int aCommand, short aHandle) {
        super(aCommand, aHandle);
    }

    public void setListId (short aId) {
        mListId = aId;
    }

    /**
     * Nothing checks that from is not greater than to; both are sent exactly as given.
     */
    public void setRange(int aFrom, int aTo) {
        mFrom = aFrom;
        mTo = aTo;
    }


    @Override
    public byte[] generate() throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream(256);
        DataOutputStream dataStream = new DataOutputStream(outStream);
        dataStream.writeShort(mListId);
        dataStream.writeInt(mFrom);
        dataStream.writeInt(mTo);
        return outStream.toByteArray();
    }
}
