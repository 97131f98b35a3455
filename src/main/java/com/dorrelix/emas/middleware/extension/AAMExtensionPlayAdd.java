/*
 * Contract with one void operation that adds the current playback to the list given by a short
 * handle.
 */
package com.dorrelix.emas.middleware.extension;

public interface AAMExtensionPlayAdd {

    public void addCurrentPlayback(short aHandle);

}
