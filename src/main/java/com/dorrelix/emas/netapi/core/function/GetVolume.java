/*
 * Reads the volume the device reports: getValue takes the integer under the "volume" key of the
 * call's output, and complete passes it to the registered listener's volumeInfo.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.AANMainListener;
import com.dorrelix.emas.netapi.core.AANFunction;

public class GetVolume extends AANFunction {

    // Attributes
    public static final String RET_VOLUME = "volume";

    public GetVolume() {
        super(70032, GetVolume.class.getSimpleName());
    }

    public int getValue() {
        return getIntValue(getOutput(), RET_VOLUME);
    }

    @Override
    public void complete() {
        AANMainListener listener = getListener();
        // Without a listener the result is dropped and nothing is reported.
        if (listener != null)
            listener.volumeInfo(getValue());
    }
}
