/*
 * Asks whether playback is stopped by reading the boolean under "stop" from the call's output.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.AANMainListener;
import com.dorrelix.emas.netapi.core.AANFunction;

public class IsStopped extends AANFunction {

    // Attributes
    public static final String RET_STOP = "stop";

    public IsStopped() {
        super(70017, IsStopped.class.getSimpleName());
    }

    public boolean getIsStopped() {
        return getBoolValue(getOutput(), RET_STOP);
    }

    @Override
    public void complete() {
        AANMainListener listener = getListener();
        // Only a true reply is forwarded, as play state 1; a false reply or a missing listener
        // reports nothing.
        if (listener != null)
            if (getIsStopped())
                listener.playStateInfo(1);
    }
}
