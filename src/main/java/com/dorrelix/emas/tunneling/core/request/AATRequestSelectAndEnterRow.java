/*
 * Builds the payload for command 0x0203, which selects and enters a row. It holds a 2-byte list id
 * followed by a 4-byte row index, 6 big-endian bytes in all. Both values are zero unless they are
 * set before generate().
 */
package com.dorrelix.emas.tunneling.core.request;

import com.dorrelix.emas.tunneling.core.AATCommandRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AATRequestSelectAndEnterRow extends AATCommandRequest {
    short mListId;
    int mRow;

    public AATRequestSelectAndEnterRow(short aHandle) {
        super(0x0203, aHandle);
    }

    public void setListId (short aId) {
        mListId = aId;
    }

    public void setRow (int aRow) {
        mRow = aRow;
    }

    @Override
    public byte[] generate() throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream(256);
        DataOutputStream dataStream = new DataOutputStream(outStream);
        dataStream.writeShort(mListId);
        dataStream.writeInt(mRow);
        return outStream.toByteArray();
    }
}
