/*
 * Sets random play by mapping the caller's integer to a 0 or 1 flag stored under "random".
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.core.AANFunctionWithInteger;
import com.dorrelix.emas.netapi.core.AANParserUtil;

public class SetRandom extends AANFunctionWithInteger {

    // Attributes
    public static final String ATTR_RANDOM = "random";

    AANParserUtil mParserUtil = AANParserUtil.getInstance();

    public SetRandom() {
        super(70027, SetRandom.class.getSimpleName());
    }

    @Override
    public void setValue(int aRandom) {
        // Only 2 turns random on: 2 gives 1, while 0, 1 or any other value gives 0.
        int random = (aRandom == 2) ? 1 : 0;
        getInput().put(ATTR_RANDOM, random);
    }
}
