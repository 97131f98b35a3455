/*
 * Builds the payload for command 0x0225, which sets text for a list row. It holds a list id (2
 * bytes) and a row (4 bytes), then the text written by AATUtil.writeString. The 6-byte fixed
 * prefix is followed by a string whose length varies.
 */
package com.dorrelix.emas.tunneling.core.request;

import com.dorrelix.emas.tunneling.core.AATCommandRequest;
import com.dorrelix.emas.tunneling.core.AATUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AATRequestSetNewListItemText extends AATCommandRequest {
    short mListId;
    int mRow;
    String mText;

    public AATRequestSetNewListItemText(short aHandle) {
        super(0x0225, aHandle);
    }

    public void setListId (short aId) {
        mListId = aId;
    }

    public void setRow(int aRow) {
        mRow = aRow;
    }

    public void setText(String aText) {
        mText = aText;
    }

    @Override
    public byte[] generate() throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream(256);
        DataOutputStream dataStream = new DataOutputStream(outStream);
        dataStream.writeShort(mListId);
        dataStream.writeInt(mRow);
        // mText starts as null, so call setText before generate().
        AATUtil.writeString(dataStream, mText);
        return outStream.toByteArray();
    }
}
