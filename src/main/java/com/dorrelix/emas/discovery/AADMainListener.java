/*
 * Receives an array of all current discovered devices on each change.
 */
package com.dorrelix.emas.discovery;

public interface AADMainListener {
    void deviceTableUpdated(AADInfoSingleDevice[] aDeviceTable);
}
