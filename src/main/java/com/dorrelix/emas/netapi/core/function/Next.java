/*
 * A command with no input values and no reply values read.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.core.AANFunction;

public class Next extends AANFunction {

    public Next() {
        super(70020, Next.class.getSimpleName());
    }
}
