package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.core.AANFunctionWithInteger;

public class AddNowPlayingToFavourites extends AANFunctionWithInteger {
    public final static String ATTR_FAVLIST_POS = "favlist_pos";

    public AddNowPlayingToFavourites() {
        super(70050, AddNowPlayingToFavourites.class.getSimpleName());
    }

    /** Specifies the position on the Favourites List to insert the item(s). */
    @Override
    public void setValue(int aValue) {
        // The generic integer from AANFunctionWithInteger becomes the insert position on the
        // favourites list.
        getInput().put(ATTR_FAVLIST_POS, aValue);
    }
}
