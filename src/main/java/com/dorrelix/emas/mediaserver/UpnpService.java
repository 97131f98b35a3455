package com.dorrelix.emas.mediaserver;

import org.jupnp.android.AndroidUpnpServiceImpl;

/**
 * The UPnP service the MediaServer publishes its device on; its binder is an AndroidUpnpService.
 */
public class UpnpService extends AndroidUpnpServiceImpl {
}
