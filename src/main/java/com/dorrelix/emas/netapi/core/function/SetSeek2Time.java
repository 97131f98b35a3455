/*
 * Requests a seek by storing the integer given to setValue unchanged under the "pos" key.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.core.AANFunctionWithInteger;

public class SetSeek2Time extends AANFunctionWithInteger {

    // Attributes
    public static final String ATTR_POS = "pos";

    public SetSeek2Time() {
        super(70056, SetSeek2Time.class.getSimpleName());
    }

    @Override
    public void setValue(int aVolume) {
        getInput().put(ATTR_POS, aVolume);
    }
}
