/*
 * Contract with five void transport operations: play, pause, stop, next and previous.
 */
package com.dorrelix.emas.middleware.extension;

public interface AAMExtensionBasicTransport {
    public void play();  

	public void pause();

    public void stop();

    public void next();

    public void previous();
}
