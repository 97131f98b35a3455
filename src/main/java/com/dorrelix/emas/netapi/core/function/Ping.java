/*
 * Sends a ping whose reply carries a time value as a string; on completion getTime reads that
 * string and hands it to the listener's pingReply.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.AANMainListener;
import com.dorrelix.emas.netapi.core.AANFunction;

public class Ping extends AANFunction {

    // Attributes
    public static final String RET_TIME = "time";

    // Number of attempts to send it to
    public static final int ATTEMPT_LIMIT = 2;

    public Ping() {
        super(70002, Ping.class.getSimpleName());
    }

    /**
     * Throws ClassCastException if the reply holds a non-string value under "time".
     */
    public String getTime() {
        return (String) getOutputItem(RET_TIME);
    }

    @Override
    public void complete() {
        AANMainListener listener = getListener();
        if (listener != null)
            listener.pingReply(getTime());
    }

    /**
     * Supplies ATTEMPT_LIMIT in place of the superclass's own attempt limit.
     */
    @Override
    public int getAttemptLimit() {
        return ATTEMPT_LIMIT;
    }
}
