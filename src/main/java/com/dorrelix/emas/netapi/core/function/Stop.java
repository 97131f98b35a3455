/*
 * A command that sends no parameters and reads no reply values.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.core.AANFunction;

public class Stop extends AANFunction {

    public Stop() {
        super(70016, Stop.class.getSimpleName());
    }
}
