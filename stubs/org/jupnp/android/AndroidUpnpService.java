/*
 * Stand-in for jUPnP's Android glue (org.jupnp.android.AndroidUpnpService), which no registry
 * serves: what a bound AndroidUpnpServiceImpl hands its clients.
 */
package org.jupnp.android;

import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.registry.Registry;

public interface AndroidUpnpService {

    Registry getRegistry();

    ControlPoint getControlPoint();
}
