package com.dorrelix.emas.discovery;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Pair;

import com.dorrelix.emas.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jupnp.android.AndroidUpnpService;
import org.jupnp.android.AndroidUpnpServiceImpl;
import org.jupnp.model.message.header.DeviceTypeHeader;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.RemoteDevice;
import org.jupnp.model.types.DeviceType;
import org.jupnp.registry.DefaultRegistryListener;
import org.jupnp.registry.Registry;

public class AADMain {
    public static final String FILTER_MANUFACTURER = "AADFilterManufacturer";
    public static final String FILTER_MODEL = "AADFilterModel";

    private AndroidUpnpService mUpnpService;
    Context mContext;
    private ArrayList<AADInfoSingleDevice> mDiscoveredDevices = new ArrayList<AADInfoSingleDevice>();
    private List<Map<String, Object>> mFilter;    // A list of filters that can be applied, OR together.
    private AADMainListener mListener;

    private BrowseRegistryListener mRegistryListener = new BrowseRegistryListener();

    // Class used for communication with UPnP library
    protected class BrowseRegistryListener extends DefaultRegistryListener {
        @Override
        public void remoteDeviceDiscoveryStarted(Registry registry, RemoteDevice device) {
            Log.d("AADMain", "Discovery Started of " + device.getDisplayString());
        }

        @Override
        public void remoteDeviceDiscoveryFailed(Registry registry, RemoteDevice device, final Exception ex) {
            Log.d("AADMain",
                    "Discovery failed of '" + device.getDisplayString() + "': "
                            + ((ex != null) ? ex.toString() : "Couldn't retrieve device/service descriptors")
            );
        }

        @Override
        public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
            Log.d("AADMain", "Device added " + device.getDisplayString());
            addDevice(device);
        }

        @Override
        public void remoteDeviceRemoved(Registry aRegistry, RemoteDevice aDevice) {
            Log.d("AADMain", "Device removed " + aDevice.getDisplayString());
            removeDevice(aDevice);
        }

        @Override
        public void localDeviceAdded(Registry registry, LocalDevice device) {
        }

        @Override
        public void localDeviceRemoved(Registry registry, LocalDevice device) {
        }
    }

    public AADMain(Context aContext) {
        mContext = aContext;
    }

    /*
     * Set the listener that is called whenever the device list changes
     */
    public void setListener(AADMainListener aListener) {
        mListener = aListener;
    }

    /*
     * Start device discovery within the stated Context
     */
    public void startDiscovery() {
        synchronized (this) {
            mDiscoveredDevices.clear();
        }
        mContext.bindService(new Intent(mContext, AndroidUpnpServiceImpl.class),
                mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /*
     * Stop device discovery
     */
    public void stopDiscovery() {
        if (mUpnpService != null) {
            // Remove the registry listener
            mUpnpService.getRegistry().removeListener(mRegistryListener);
        }

        // Unbind the android service
        mContext.unbindService(mServiceConnection);
    }

    /*
     * Set list of filters to use to determine which devices are added to the discovered
     * device list
     */
    public void setDeviceFilter(List<Map<String, Object>> aFilter) {
        mFilter = aFilter;
    }

    /*
     * Returns the current list of discovered devices
     */
    public synchronized List<AADInfoSingleDevice> getDiscoveredDevices() {
        return new ArrayList<AADInfoSingleDevice>(mDiscoveredDevices);
    }

    /**
     * Called when a Device is added to the UPnP library
     *
     * @param aDevice The Device
     */
    private synchronized void addDevice(RemoteDevice aDevice) {
        AADInfoSingleDevice newDevice = new AADInfoSingleDevice(aDevice);

        if (!mDiscoveredDevices.contains(newDevice)) {
            if (matchFilters(newDevice)) {
                mDiscoveredDevices.add(newDevice);
                handleDeviceListChanged();
            }
        }
    }

    //
    // Called when a Device is removed from the UPnP library
    //
    private synchronized void removeDevice(RemoteDevice aDevice) {
        AADInfoSingleDevice removedDevice = new AADInfoSingleDevice(aDevice);

        if (mDiscoveredDevices.remove(removedDevice)) {
            handleDeviceListChanged();
        }
    }

    //
    // Standard Android service connection object
    // It is here that the UPnP library is set up.
    //
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            mUpnpService = (AndroidUpnpService) service;

            // Register the registry listener with the UPnP service
            mUpnpService.getRegistry().addListener(mRegistryListener);

            // Create a media renderer discovery request
            DeviceType type = new DeviceType("schemas-upnp-org", "MediaRenderer", 1);
            mUpnpService.getControlPoint().search(new DeviceTypeHeader(type));

        }

        public void onServiceDisconnected(ComponentName className) {
            mUpnpService = null;
        }
    };

    // Apply all filters currently loaded
    private boolean matchFilters(AADInfoSingleDevice aDevice) {
        boolean result = true;

        if (mFilter != null) {

            // Create list of filterable items
            List<Pair<String, Object>> filterableItems = new ArrayList<Pair<String, Object>>();
            filterableItems.add(new Pair<String, Object>(FILTER_MANUFACTURER, aDevice.getManufacturer()));
            filterableItems.add(new Pair<String, Object>(FILTER_MODEL, aDevice.getModelName()));

            // Stop at the first filter that passes the device
            for (Map<String, Object> h : mFilter) {

                // Is the device allowed by this filter?
                result = checkFilter(h, filterableItems);
                if (result) {
                    break;
                }
            }
        }
        return result;
    }

    // Check if a single filter is valid for the current device
    private boolean checkFilter(Map<String, Object> aFilterSet, List<Pair<String, Object>> aFilterableItems) {
        boolean result = true;

        for (Pair<String, Object> cd : aFilterableItems) {
            Object req = aFilterSet.get(cd.first);
            if (req != null) {
                result = req.equals(cd.second);
            }
            if (!result) {
                break;
            }
        }
        return result;
    }

    // Send notification of updated device list to listener
    private void handleDeviceListChanged() {
        if (mListener != null) {
            AADInfoSingleDevice[] deviceArray = new AADInfoSingleDevice[mDiscoveredDevices.size()];
            mDiscoveredDevices.toArray(deviceArray);
            mListener.deviceTableUpdated(deviceArray);
        }
    }
}
