/*
 * Sets the repeat mode by converting an integer to the mode string that
 * AANParserUtil.repeatModeStr returns and storing it under "repeat".
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.core.AANFunction;
import com.dorrelix.emas.netapi.core.AANParserUtil;

public class SetRepeat extends AANFunction {

    // Attributes
    public static final String ATTR_REPEAT = "repeat";

    AANParserUtil mParserUtil = AANParserUtil.getInstance();

    public SetRepeat() {
        super(70026, SetRepeat.class.getSimpleName());
    }

    public void setValue(int aRepeat) throws  IllegalArgumentException {
        String mode = mParserUtil.repeatModeStr(aRepeat);
        // A null mode throws before the input map changes, so any earlier value stays.
        if ( mode == null) {
            throw new IllegalArgumentException();
        }
        getInput().put(ATTR_REPEAT, mode);
    }
}
