/*
 * Contract with one void operation that adds the current playback, by short handle, at a long
 * position.
 */
package com.dorrelix.emas.middleware.extension;

public interface AAMExtensionPlayAddAtPosition {

    public void addCurrentPlayback(short aHandle, long aPosition);

}
