/*
 * Sets the volume by storing the integer given to setValue unchanged under "volume", the same key
 * GetVolume reads from its output.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.core.AANFunctionWithInteger;

public class SetVolume extends AANFunctionWithInteger {

    // Attributes
    public static final String ATTR_VOLUME = "volume";

    public SetVolume() {
        super(70031, SetVolume.class.getSimpleName());
    }

    @Override
    public void setValue(int aVolume) {
        getInput().put(ATTR_VOLUME, aVolume);
    }
}
