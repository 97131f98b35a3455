/*
 * A command that sends no parameters and reads no reply values.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.core.AANFunction;

public class ScanInc extends AANFunction {

    public ScanInc() {
        super(70022, ScanInc.class.getSimpleName());
    }
}
