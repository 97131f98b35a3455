/*
 * Asks whether playback is paused by reading the boolean under "pause" from the call's output.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.AANMainListener;
import com.dorrelix.emas.netapi.core.AANFunction;

public class IsPaused extends AANFunction {

    // Attributes
    public static final String RET_PAUSE = "pause";

    public IsPaused() {
        super(70019, IsPaused.class.getSimpleName());
    }

    public boolean getIsPaused() {
        return getBoolValue(getOutput(), RET_PAUSE);
    }

    @Override
    public void complete() {
        AANMainListener listener = getListener();
        // Only a true reply is forwarded, as play state 3; a false reply or a missing listener
        // reports nothing.
        if (listener != null)
            if (getIsPaused())
                listener.playStateInfo(3);
    }
}
