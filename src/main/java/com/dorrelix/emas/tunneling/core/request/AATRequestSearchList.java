/*
 * Builds the payload for command 0x0228: a list id (2 bytes), then from and to (4 bytes each),
 * then the search text as written by AATUtil.writeString. The fixed part is 10 bytes and the text
 * follows it, so the total length depends on the text.
 */
package com.dorrelix.emas.tunneling.core.request;

import com.dorrelix.emas.tunneling.core.AATCommandRequest;
import com.dorrelix.emas.tunneling.core.AATUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AATRequestSearchList extends AATCommandRequest {
    short mListId;
    int mFrom;
    int mTo;
    String mSearchText;

    public AATRequestSearchList(short aHandle) {
        super(0x0228, aHandle);
    }

    public void setListId (short aId) {
        mListId = aId;
    }

    public void setRange(int aFrom, int aTo) {
        mFrom = aFrom;
        mTo = aTo;
    }

    public void setSearchText(String aSearchText) {
        mSearchText = aSearchText;
    }

    @Override
    public byte[] generate() throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream(256);
        DataOutputStream dataStream = new DataOutputStream(outStream);
        dataStream.writeShort(mListId);
        dataStream.writeInt(mFrom);
        dataStream.writeInt(mTo);
        // mSearchText starts as null, so call setSearchText before generate().
        AATUtil.writeString(dataStream, mSearchText);
        return outStream.toByteArray();
    }
}
