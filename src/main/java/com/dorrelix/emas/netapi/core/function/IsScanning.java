/*
 * Asks whether a scan is running by reading the boolean under "scan" from the call's output.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.AANMainListener;
import com.dorrelix.emas.netapi.core.AANFunction;

public class IsScanning extends AANFunction {

    // Attributes
    public static final String RET_SCAN = "scan";

    public IsScanning() {
        super(70024, IsScanning.class.getSimpleName());
    }

    public boolean getIsScanning() {
        return getBoolValue(getOutput(), RET_SCAN);
    }

    @Override
    public void complete() {
        AANMainListener listener = getListener();
        // Only a true reply is forwarded, as play state 5; a false reply or a missing listener
        // reports nothing at all.
        if (listener != null)
            if (getIsScanning())
                listener.playStateInfo(5);
    }
}
