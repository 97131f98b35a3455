package com.dorrelix.emas.middleware;

import com.dorrelix.emas.middleware.setting.AAMSettingVolumeControl;

import java.util.List;

/**
 * An extended device information that comes from the product.
 */
public class AAMInfoSingleDeviceExtended extends AAMInfoSingleDevice
{
    long mDescriptorId;
    List<AAMDescriptor> mDescriptors;
    int mPort;
    String mVersionNetAPI;
    short mVersionTunnelMajor;
    short mVersionTunnelMinor;
    short mVersionTunnelDescriptorFormat;
    AAMMain mMiddleware;

    public AAMInfoSingleDeviceExtended(AAMMain aMiddleware, AAMInfoSingleDevice aDeviceInfo)
    {
        // Goes through the copy constructor, so the MAC is carried over but the unexpected-IP flag
        // starts false. Port, versions and descriptor id stay 0, and the descriptor list and
        // NetAPI version stay null, until their setters run.
        super(aDeviceInfo);
        mMiddleware = aMiddleware;
    }

    /**
     * Returns the version of NetAPI library.
     *
     * @return NetAPI version as String.
     */
    public String getVersionNetAPI()
    {
        return mVersionNetAPI;
    }

    /**
     * Returns the port where the device waits for socket connection.
     *
     * @return the port where the device waits for socket connection
     */
    public int getPort()
    {
        return mPort;
    }

    /**
     * Returns the version of command tunnel protocol.
     *
     * @return the version of command tunnel protocol
     */
    public short getVersionTunnelMajor()
    {
        return mVersionTunnelMajor;
    }

    /**
     * Returns the version of command tunnel protocol.
     *
     * @return the version of command tunnel protocol
     */
    public short getVersionTunnelMinor()
    {
        return mVersionTunnelMinor;
    }

    /**
     * Returns the version of descriptor format.
     *
     * @return the version of descriptor format
     */
    public short getVersionTunnelDescriptorFormat()
    {
        return mVersionTunnelDescriptorFormat;
    }

    /**
     * Returns the descriptor id.
     *
     * @return the descriptor id
     */
    public long getDescriptorId()
    {
        return mDescriptorId;
    }

    /**
     * Returns the list of descriptors supported by the current device.
     *
     * @return the list of descriptors
     */
    public List<AAMDescriptor> getDescriptors()
    {
        return mDescriptors;
    }

    /**
     * Loop trough the descriptor list and returns the matching AAMDescriptor object.
     *
     * @param aCapId capability which is requested
     * @return the descriptor matching the passed capability.
     * If there is no matching descriptor to the requested capability then null object is returned
     */
    public AAMDescriptor getDescriptor(int aCapId)
    {
        AAMDescriptor foundDescriptor = null;
        if (mDescriptors != null)
        {
            for (AAMDescriptor currentDescriptor: mDescriptors)
            {
                if (currentDescriptor.getCapabilityId() == aCapId)
                {
                    // There is no break. If several descriptors share the capability id, the last
                    // one in the list is returned. Returns null when the list is unset, empty or
                    // has no match.
                    foundDescriptor = currentDescriptor;
                }
            }
        }
        return foundDescriptor;
    }

    protected void setVersionNetAPI(String mVersionNetAPI)
    {
        this.mVersionNetAPI = mVersionNetAPI;
    }

    protected void setPort(int mPort)
    {
        this.mPort = mPort;
    }

    protected void setVersionTunnelMajor(short mVersionTunnelMajor)
    {
        this.mVersionTunnelMajor = mVersionTunnelMajor;
    }

    protected void setVersionTunnelMinor(short mVersionTunnelMinor)
    {
        this.mVersionTunnelMinor = mVersionTunnelMinor;
    }

    protected void setVersionTunnelDescriptorFormat(short mVersionTunnelDescriptorFormat)
    {
        this.mVersionTunnelDescriptorFormat = mVersionTunnelDescriptorFormat;
    }

    protected void setDescriptorId(long mDescriptorId)
    {
        this.mDescriptorId = mDescriptorId;
    }

    protected void setDescriptors(List<AAMDescriptor> mDescriptors)
    {
        // The field is replaced before the settings are rebuilt. The argument must be non-null,
        // since the loop below iterates it without the null check getDescriptor has. An empty list
        // leaves the settings array empty.
        this.mDescriptors = mDescriptors;
        /* Repopulate the settings list from the new descriptors; capability 769 is the volume control */
        mMiddleware.getSettings().getSettingsArray().clear();
        for (AAMDescriptor descriptor: mDescriptors)
        {
            if (descriptor.getCapabilityId() == 769)
            {
                // A capability-769 descriptor becomes a new AAMSettingVolumeControl built from its
                // handle and is never added to the settings list. Every other descriptor is added
                // as a setting.
                mMiddleware.getSettings().setVolumeControl(new AAMSettingVolumeControl(descriptor.getHandle(), mMiddleware));
            }
            else
            {
                mMiddleware.getSettings().addSetting(descriptor);
            }
        }
    }
}
