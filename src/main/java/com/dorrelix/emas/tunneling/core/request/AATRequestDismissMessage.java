/*
 * Builds the payload for command 0x0011: a 2-byte message id followed by a 1-byte dismiss choice,
 * both written big-endian by DataOutputStream, so generate() returns exactly 3 bytes. Set both
 * fields before calling generate(), because any field left unset is sent as zero.
 */
package com.dorrelix.emas.tunneling.core.request;

import com.dorrelix.emas.tunneling.core.AATCommandRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AATRequestDismissMessage extends AATCommandRequest {
    short mMessageId;
    byte mDismissChoice;

    public AATRequestDismissMessage(short aHandle) {
        super(0x0011, aHandle);
    }

    public void setMessageId (short aId) {
        mMessageId = aId;
    }

    public void setDismissChoice(byte aDismissChoice) {
        mDismissChoice = aDismissChoice;
    }

    @Override
    public byte[] generate() throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream(256);
        DataOutputStream dataStream = new DataOutputStream(outStream);
        dataStream.writeShort(mMessageId);
        dataStream.writeByte(mDismissChoice);
        return outStream.toByteArray();
    }
}
