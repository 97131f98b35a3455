package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.AANMainListener;
import com.dorrelix.emas.netapi.core.AANFunction;

/**
 * Wraps function 70034, which reports whether the loudspeaker is muted.
 */
public class GetMute extends AANFunction {

    public static final String RET_MUTE = "mute";

    public GetMute() {

        super(70034, GetMute.class.getSimpleName());
    }

    /**
     * Returns the current mute status to indicate whether the loudspeaker is muted.
     *
     * @return Mute status
     */
    public boolean getValue() {
        // The "mute" value is read as a boolean through AANFunction.getBoolValue.
        return getBoolValue(this.getOutput(), RET_MUTE);
    }

    /**
     * muteInfo as callback on the calling class named AANMainListener
     * with the mute status.
     */
    @Override
    public void complete() {
        AANMainListener listener = this.getListener();
        if (listener != null) {
            listener.muteInfo(getValue());
        }
    }
}
