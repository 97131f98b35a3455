/*
 * A parameterless command; it sets no input values and reads no reply values.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.core.AANFunction;

public class StoreFavouritesToFlash extends AANFunction {

    public StoreFavouritesToFlash() {
        super(70048, StoreFavouritesToFlash.class.getSimpleName());
    }
}
