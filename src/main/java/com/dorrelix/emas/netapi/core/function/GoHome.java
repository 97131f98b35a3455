/*
 * A command that sends no parameters and reads no reply values.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.core.AANFunction;

public class GoHome extends AANFunction {

    public GoHome() {
        super(70006, GoHome.class.getSimpleName());
    }
}
