/*
 * Removes a favourites entry by index: setValue stores the integer under "index", and completion
 * calls the listener's deletedRowConfirmation, which receives no data from the reply.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.AANMainListener;
import com.dorrelix.emas.netapi.core.AANFunctionWithInteger;

public class RemoveItemFromFavourites extends AANFunctionWithInteger {

    // Attributes
    public static final String ATTR_INDEX = "index";

    public RemoveItemFromFavourites() {
        super(70053, RemoveItemFromFavourites.class.getSimpleName());
    }

    @Override
    public void complete() {
        AANMainListener listener = getListener();
        if (listener != null)
            listener.deletedRowConfirmation();
    }

    /**
     * The generic integer taken from the superclass contract is the entry index here.
     */
    @Override
    public void setValue(int aValue) {
        getInput().put(ATTR_INDEX, aValue);
    }
}
