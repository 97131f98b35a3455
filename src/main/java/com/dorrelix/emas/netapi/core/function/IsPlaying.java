/*
 * Asks whether playback is running by reading the boolean under "play" from the call's output.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.AANMainListener;
import com.dorrelix.emas.netapi.core.AANFunction;

public class IsPlaying extends AANFunction {

    // Attributes
    public static final String RET_PLAY = "play";

    public IsPlaying() {
        super(70015, IsPlaying.class.getSimpleName());
    }

    public boolean getIsPlaying() {
        return getBoolValue(getOutput(), RET_PLAY);
    }

    @Override
    public void complete() {
        AANMainListener listener = getListener();
        // Only a true reply is forwarded, as play state 2; a false reply or a missing listener
        // reports nothing.
        if (listener != null)
            if (getIsPlaying())
                listener.playStateInfo(2);
    }
}
