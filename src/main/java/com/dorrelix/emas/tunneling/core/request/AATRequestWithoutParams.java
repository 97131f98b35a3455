/*
 * Represents a request for any command id that carries no payload; generate() returns null instead
 * of an empty array.
 */
package com.dorrelix.emas.tunneling.core.request;

import com.dorrelix.emas.tunneling.core.AATCommandRequest;

public class AATRequestWithoutParams extends AATCommandRequest {

    public AATRequestWithoutParams(int aCommandId, short aHandle) {
        super(aCommandId, aHandle);
    }

    @Override
    public byte[] generate() {
        return null;
    }
}
