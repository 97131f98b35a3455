/*
 * Holds a snapshot of one discovered UPnP device's identity and details, taken from a jupnp
 * RemoteDevice or from five given strings, and treats two snapshots as one device when their UUIDs
 * match.
 */
package com.dorrelix.emas.discovery;

import org.jupnp.model.meta.RemoteDevice;

public class AADInfoSingleDevice {

    String mUuid;
    String mIp;
    String mFriendlyName;
    String mModelName;
    String mManufacturer;

    public AADInfoSingleDevice(RemoteDevice aDevice) {
        // Uses the UDN identifier as the UUID and the host of the device's descriptor URL as its
        // IP, then delegates to the field constructor.
        this(aDevice.getIdentity().getUdn().getIdentifierString(),
                aDevice.getIdentity().getDescriptorURL().getHost(),
                aDevice.getDetails().getFriendlyName(),
                aDevice.getDetails().getModelDetails().getModelName(),
                aDevice.getDetails().getManufacturerDetails().getManufacturer());
    }

    public AADInfoSingleDevice(String aUuid, String aIp, String aFriendlyName,
                               String aModelName, String aManufacturer) {
        mUuid = aUuid;
        mIp = aIp;
        mFriendlyName = aFriendlyName;
        mModelName = aModelName;
        mManufacturer = aManufacturer;
    }

    public String getUuid() {
        return mUuid;
    }

    public String getIp() {
        return mIp;
    }

    public String getFriendlyName() {
        return mFriendlyName;
    }

    public String getModelName() {
        return mModelName;
    }

    public String getManufacturer() {
        return mManufacturer;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AADInfoSingleDevice that = (AADInfoSingleDevice) o;
        // Only the UUID counts, so a device seen again with a new IP or name equals the stored
        // one; mUuid must not be null here.
        return mUuid.equals(that.mUuid);
    }
}
