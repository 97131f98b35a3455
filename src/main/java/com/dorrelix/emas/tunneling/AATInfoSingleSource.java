/*
 * Describes one source by capability id, handle, default name and custom name, built either from
 * given values or by decoding them from a stream.
 */
package com.dorrelix.emas.tunneling;

import com.dorrelix.emas.tunneling.core.AATUtil;

import java.io.DataInputStream;
import java.io.IOException;

public class AATInfoSingleSource {
    short mCapabilityId; //资源id
    short mHandle;
    String mDefaultName, mCustomName;

    public AATInfoSingleSource(short aHandle, short aCapabilityId
            , String aDefaultName, String aCustomName) {
        mHandle = aHandle;
        mCapabilityId = aCapabilityId;
        mDefaultName = aDefaultName;
        mCustomName = aCustomName;
    }

    public AATInfoSingleSource(DataInputStream aStream) throws IOException {
        // The stream holds the capability id before the handle, the reverse of the other
        // constructor's parameter order, so callers of that constructor must not swap the two.
        mCapabilityId = aStream.readShort();
        mHandle = aStream.readShort();
        mDefaultName = AATUtil.readString(aStream);
        mCustomName = AATUtil.readString(aStream);
    }

    /**
     * handle对应的是request Msg (handle 一一对应)
     */
    public short getHandle() {
        return mHandle;
    }

    /**
     * 通过capabilityId, 可以知道app需要的目录资源在哪个资源树上
     */
    public int getCapabilityId() {
        // The short is widened with sign extension, so 0xFFFF read from the stream comes back as
        // -1, not 65535.
        return mCapabilityId;
    }

    public String getDefaultName() {
        return mDefaultName;
    }

    public String getCustomName() {
        return mCustomName;
    }
}
