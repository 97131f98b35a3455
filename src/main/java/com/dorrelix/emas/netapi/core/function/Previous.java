/*
 * A command that sends no parameters and reads no reply values.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.core.AANFunction;

public class Previous extends AANFunction {

    public Previous() {
        super(70021, Previous.class.getSimpleName());
    }
}
