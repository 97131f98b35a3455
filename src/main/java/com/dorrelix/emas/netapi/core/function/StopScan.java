/*
 * A command with no input values and no reply values read.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.core.AANFunction;

public class StopScan extends AANFunction {

    public StopScan() {
        super(70025, StopScan.class.getSimpleName());
    }
}
