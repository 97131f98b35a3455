/*
 * Builds a payload of a single string for any command id. AATUtil.writeString writes it straight
 * onto the byte stream, with no DataOutputStream wrapper. Call setValue first, because mValue
 * starts as null.
 */
package com.dorrelix.emas.tunneling.core.request;

import com.dorrelix.emas.tunneling.core.AATCommandRequest;
import com.dorrelix.emas.tunneling.core.AATUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class AATRequestWithString extends AATCommandRequest {

    String mValue;

    public AATRequestWithString(int aCommandId, short aHandle) {
        super(aCommandId, aHandle);
    }

    public void setValue(String aValue) {
        mValue = aValue;
    }

    @Override
    public byte[] generate() throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream(256);
        AATUtil.writeString(outStream, mValue);
        return outStream.toByteArray();
    }
}
