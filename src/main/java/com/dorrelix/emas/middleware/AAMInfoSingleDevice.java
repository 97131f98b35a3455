package com.dorrelix.emas.middleware;

import com.dorrelix.emas.discovery.AADInfoSingleDevice;

/**
 * Information about a single discovered device.
 */
public class AAMInfoSingleDevice
{
    /**
     * Every constructor leaves this false. Only setUnexpectedIp changes it.
     */
    boolean mUnexpectedIp;
    String mUuid;
    String mIp;
    String mFriendlyName;
    String mModelName;
    String mManufacturer;
    String mMac;

    /**
     * Constructor with {@link AADInfoSingleDevice} as parameter.
     *
     * @param aDevice A {@link AADInfoSingleDevice} who's getters will be copied.
     */
    public AAMInfoSingleDevice(AADInfoSingleDevice aDevice)
    {
        // The discovery record supplies no MAC here, so mMac stays null until setMac is called.
        // The unexpected-IP flag starts false.
        this(aDevice.getUuid(), aDevice.getIp(), aDevice.getFriendlyName(), aDevice.getModelName(), aDevice.getManufacturer());
    }

    /**
     * Copy constructor.
     *
     * @param aDevice A {@link AAMInfoSingleDevice} who's getters will be copied.
     */
    public AAMInfoSingleDevice(AAMInfoSingleDevice aDevice)
    {
        // Copies all six strings. The unexpected-IP flag is not carried over and starts false in
        // the copy.
        this(aDevice.getUuid(), aDevice.getIp(), aDevice.getFriendlyName(), aDevice.getModelName(), aDevice.getManufacturer(), aDevice.getMac());
    }

    /**
     * Constructor with parameters.
     * @param aUuid the UUID
     * @param aIp the IP
     * @param aFriendlyName the FriendlyName
     * @param aModelName the ModelName
     * @param aManufacturer the Manufacturer
     */
    public AAMInfoSingleDevice(String aUuid, String aIp, String aFriendlyName, String aModelName, String aManufacturer)
    {
        super();
        mUuid = aUuid;
        mIp = aIp;
        mFriendlyName = aFriendlyName;
        mModelName = aModelName;
        mManufacturer = aManufacturer;
    }

    /**
     * Constructor with parameters.
     * @param aUuid the UUID
     * @param aIp the IP
     * @param aFriendlyName the FriendlyName
     * @param aModelName the ModelName
     * @param aManufacturer the Manufacturer
     * @param aMac the MAC
     */
    public AAMInfoSingleDevice(String aUuid, String aIp, String aFriendlyName, String aModelName, String aManufacturer, String aMac)
    {
        super();
        mUuid = aUuid;
        mIp = aIp;
        mFriendlyName = aFriendlyName;
        mModelName = aModelName;
        mManufacturer = aManufacturer;
        mMac = aMac;
    }

    /**
     * Returns Uuid of the device.
     *
     * @return uuid
     */
    public String getUuid()
    {
        return mUuid;
    }

    /**
     * Returns IP of the device.
     *
     * @return IP String
     */
    public String getIp()
    {
        return mIp;
    }

    /**
     * Returns FriendlyName of the device.
     *
     * @return FriendlyName of the device
     */
    public String getFriendlyName()
    {
        return mFriendlyName;
    }

    protected void setFriendlyName(String aName)
    {
        mFriendlyName = aName;
    }

    /**
     * Returns ModelName of the device.
     *
     * @return ModelName of the device
     */
    public String getModelName()
    {
        return mModelName;
    }

    /**
     * Returns Manufacturer of the device.
     *
     * @return Manufacturer of the device
     */
    public String getManufacturer()
    {
        return mManufacturer;
    }

    /**
     * Returns MAC of the device.
     *
     * @return MAC of the device
     */
    public String getMac()
    {
        return mMac;
    }

    protected void setMac(String aMac)
    {
        mMac = aMac;
    }

    /**
     * Marks whether this device was discovered at an unexpected IP address.
     *
     * @param aIsUnexpected true if the IP address is unexpected
     */
    protected void setUnexpectedIp(boolean aIsUnexpected)
    {
        mUnexpectedIp = aIsUnexpected;
    }

    /**
     * If true this device was discovered at an unexpected IP address.
     *
     * @return true if the device was discovered at an unexpected IP address.
     */
    public boolean isUnexpectedIp()
    {
        return mUnexpectedIp;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AAMInfoSingleDevice that = (AAMInfoSingleDevice) o;

        // Identity is the UUID alone: two records with the same UUID are equal even if their IP,
        // name or MAC differ. mUuid must be non-null, or equals and hashCode throw
        // NullPointerException.
        return mUuid.equals(that.mUuid);
    }

    @Override
    public int hashCode()
    {
        // Uses only mUuid, matching equals, so these objects behave as HashMap or HashSet keys by
        // UUID. A change to equals must be mirrored here.
        return mUuid.hashCode();
    }
}
