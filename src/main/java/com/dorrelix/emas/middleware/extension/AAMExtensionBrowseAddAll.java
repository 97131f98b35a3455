/*
 * Contract with one void operation that adds a whole list identified by a short handle.
 */
package com.dorrelix.emas.middleware.extension;

public interface AAMExtensionBrowseAddAll {

    public void addCompleteList(short aHandle);

}
