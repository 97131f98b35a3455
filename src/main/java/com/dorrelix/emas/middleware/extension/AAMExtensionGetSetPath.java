/*
 * Contract with six void operations: four request the current or last-valid play and browse paths,
 * and two set either path from a string.
 */
package com.dorrelix.emas.middleware.extension;

public interface AAMExtensionGetSetPath {

    public void getCurrentPlayPath();

    public void getCurrentBrowsePath();

    public void getLastValidPlayPath();

    public void getLastValidBrowsePath();

    public void setPlayPath(String aPath);

    public void setBrowsePath(String aPath);

}
