/*
 * A command with no input values and no reply values read.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.core.AANFunction;

public class ScanDec extends AANFunction {

    public ScanDec() {
        super(70023, ScanDec.class.getSimpleName());
    }
}
