/*
 * Sets the heartbeat timeout; the integer given to setValue, named as seconds, is stored unchanged
 * under "timeout".
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.core.AANFunctionWithInteger;

public class SetHeartbeatTimeout extends AANFunctionWithInteger {

    // Attributes
    public static final String ATTR_TIMEOUT = "timeout";

    public SetHeartbeatTimeout() {
        super(70040, SetHeartbeatTimeout.class.getSimpleName());
    }

    @Override
    public void setValue(int aSeconds) {
        getInput().put(ATTR_TIMEOUT, aSeconds);
    }
}
