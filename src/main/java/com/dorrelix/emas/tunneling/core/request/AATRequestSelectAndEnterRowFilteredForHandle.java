/*
 * Builds the payload for command 0x022C, which selects and enters a row in a filtered list, as 8
 * big-endian bytes. The bytes are list id, filter handle, then row, an order that differs from
 * both the setters and the field declarations.
 */
package com.dorrelix.emas.tunneling.core.request;

import com.dorrelix.emas.tunneling.core.AATCommandRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AATRequestSelectAndEnterRowFilteredForHandle extends AATCommandRequest {
    short mListId;
    int mRow;
    short mFilterHandle;

    public AATRequestSelectAndEnterRowFilteredForHandle(short aHandle) {
        super(0x022C, aHandle);
    }

    public void setListId (short aId) {
        mListId = aId;
    }

    public void setRow (int aRow) {
        mRow = aRow;
    }

    public void setFilterHandle(short aHandle) {
        mFilterHandle = aHandle;
    }

    @Override
    public byte[] generate() throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream(256);
        DataOutputStream dataStream = new DataOutputStream(outStream);
        // The order of these writes sets the byte layout, and reordering them shifts the offset of
        // every later field.
        dataStream.writeShort(mListId);
        dataStream.writeShort(mFilterHandle);
        dataStream.writeInt(mRow);
        return outStream.toByteArray();
    }
}
