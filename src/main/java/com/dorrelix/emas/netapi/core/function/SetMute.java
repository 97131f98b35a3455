/*
 * Sets muting by storing the integer from setValue unchanged under "mute", with no range check
 * made here.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.core.AANFunctionWithInteger;

public class SetMute extends AANFunctionWithInteger {

    // Attributes
    public static final String ATTR_MUTE = "mute";

    public SetMute() {
        super(70033, SetMute.class.getSimpleName());
    }

    @Override
    public void setValue(int aMute) {
        getInput().put(ATTR_MUTE, aMute);
    }
}
