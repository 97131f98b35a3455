/*
 * Contract with four void operations: start seek in either direction, stop it, and set its speed.
 */
package com.dorrelix.emas.middleware.extension;

public interface AAMExtensionAudioSeek {

    public void startSeekIncreasing();

    public void startSeekDecreasing();

    public void stopSeek();

    public void setSeekSpeed(int aSpeed);

}
