/*
 * Holds a capability id and a handle as set by the constructor; the class only reads them back
 * through its getters.
 */
package com.dorrelix.emas.tunneling;

public class AATDescriptor {

    short mCapabilityId;
    short mHandle;

    public AATDescriptor(short aCapabilityId, short aHandle) {
        mCapabilityId = aCapabilityId;
        mHandle = aHandle;
    }

    /**
     * 资源Id
     */
    public short getCapabilityId() {
        return mCapabilityId;
    }

    /**
     * 资源对应的Handle(??)
     */
    public short getHandle() {
        return mHandle;
    }
}
