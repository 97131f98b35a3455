/*
 * Function 70052 with no input parameters.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.core.AANFunction;

public class ClearFavourites extends AANFunction {

	public ClearFavourites() {
        super(70052, ClearFavourites.class.getSimpleName());
    }
}
