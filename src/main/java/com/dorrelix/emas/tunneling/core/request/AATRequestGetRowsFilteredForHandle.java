/*
 * Builds the payload for command 0x0226, which asks for a row range of a list restricted by a
 * filter handle. It is 12 big-endian bytes: list id (2), from (4), to (4), filter handle (2). Any
 * field whose setter is not called before generate() is sent as zero.
 */
package com.dorrelix.emas.tunneling.core.request;

import com.dorrelix.emas.tunneling.core.AATCommandRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AATRequestGetRowsFilteredForHandle extends AATCommandRequest {
    short mListId;
    int mFrom;
    int mTo;
    short mFilterHandle;

    public AATRequestGetRowsFilteredForHandle(short aHandle) {
        super(0x0226, aHandle);
    }

    public void setListId (short aId) {
        mListId = aId;
    }

    public void setRange(int aFrom, int aTo) {
        mFrom = aFrom;
        mTo = aTo;
    }

    public void setFilterHandle(short aFilterHandle) {
        mFilterHandle = aFilterHandle;
    }

    @Override
    public byte[] generate() throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream(256);
        DataOutputStream dataStream = new DataOutputStream(outStream);
        dataStream.writeShort(mListId);
        dataStream.writeInt(mFrom);
        dataStream.writeInt(mTo);
        // The filter handle goes last here, unlike the filtered select request, which writes it
        // directly after the list id.
        dataStream.writeShort(mFilterHandle);
        return outStream.toByteArray();
    }
}
