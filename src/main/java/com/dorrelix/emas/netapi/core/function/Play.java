/*
 * A command with no input values and no reply values read.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.core.AANFunction;

public class Play extends AANFunction {

    public Play() {
        super(70014, Play.class.getSimpleName());
    }
}
