/*
 * A command that sends no parameters and reads no reply values.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.core.AANFunction;

public class Pause extends AANFunction {

    public Pause() {
        super(70018, Pause.class.getSimpleName());
    }
}
