/*
 * Contract with two void operations: query removable media status, and set its system state from a
 * short.
 */
package com.dorrelix.emas.middleware.extension;

public interface AAMExtensionRemovableMedia {

    public void getRemovableMediaStatus();

    public void setRemovableMediaSystemState(short aSystemState);

}
