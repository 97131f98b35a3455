/*
 * Reads play_time from the reply output as an int; complete() passes it to the listener's
 * playtimeInfo and does nothing when no listener is set.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.AANMainListener;
import com.dorrelix.emas.netapi.core.AANFunction;

public class GetNowPlayingTime extends AANFunction {
    public static final String RET_PLAY_TIME = "play_time";

    public GetNowPlayingTime() {
        super(0, GetNowPlayingTime.class.getSimpleName());
    }

    public int getTime() {
        return getIntValue(getOutput(), RET_PLAY_TIME);
    }

    @Override
    public void complete() {
        AANMainListener listener = getListener();
        if(listener != null) {
            listener.playtimeInfo(getTime());
        }
    }
}
