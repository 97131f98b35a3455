/*
 * Asks for a run of items from a browsed list to be copied into the favourites list at a given
 * position (function 70049). After the reply, four output fields (added count, list full,
 * non-playable items, internal error) are read and handed together to the listener in complete.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.AANMainListener;
import com.dorrelix.emas.netapi.core.AANFunction;

public class AddListItemToFavourites extends AANFunction {
    /**
     * Returned by getTimeout, overriding the base value for this longer operation.
     */
    public static final int TIMEOUT = 30000;
    public final static String ATTR_LIST_HANDLE = "list_handle";
    public final static String ATTR_INDEX = "index";
    public final static String ATTR_COUNT = "count";
    public final static String ATTR_FAVLIST_POS = "favlist_pos";

	/**
	 * Output keys read by the getters below once a reply has filled getOutput.
	 */
	public final static String RET_ADDED_ITEMS_COUNT = "added_items_count";
	public final static String RET_LIST_FULL = "list_full";
	public final static String RET_NON_PLAYABLE_ITEMS = "non_playable_items";
	public final static String RET_INTERNAL_ERROR = "internal_error";

    public AddListItemToFavourites() {
        super(70049, AddListItemToFavourites.class.getSimpleName());
    }

    /** Specifies the sub-menu list from which the item should be added*/
    public void setListHandle(int aListHandle) {
        getInput().put(ATTR_LIST_HANDLE, aListHandle);
    }
    /** Specifies the index of the first item to be added*/
    public void setIndex(int aIndex) {
        getInput().put(ATTR_INDEX, aIndex);
    }
    /** Specifies the number of items to be added*/
    public void setCount(int aCount) {
        // With setIndex, selects items index through index + count - 1, so index 5 and count 3
        // take items 5, 6 and 7.
        getInput().put(ATTR_COUNT, aCount);
    }
    /** Specifies the position on the FavouriteList to insert the item(s).*/
    public void setPosition(int aPosition) {
        getInput().put(ATTR_FAVLIST_POS, aPosition);
    }
    
    /**
     * Returning true lets this request be issued again even when an equal one is already present.
     */
    @Override
	public boolean isDuplicationAllowed() {
		return true;
	}

    @Override
    public int getTimeout() {
        return TIMEOUT;
    }
    
    /**
     * Read from the reply output, so meaningful only after a response has arrived.
     */
    public int getAddedIemsCount() {
        return getIntValue(getOutput(), RET_ADDED_ITEMS_COUNT);
    }
    public boolean getListFull() {
        return getBoolValue(getOutput(), RET_LIST_FULL);
    }
    public boolean getNonPlayableItems() {
        return getBoolValue(getOutput(), RET_NON_PLAYABLE_ITEMS);
    }
    public boolean getInternalError() {
        return getBoolValue(getOutput(), RET_INTERNAL_ERROR);
    }


	/**
	 * Does nothing when no listener is set; otherwise all four result fields are passed in one
	 * call.
	 */
	@Override
	public void complete() {
        AANMainListener listener = getListener();
        if (listener != null) {
            listener.addListItemToFavouritesInfo(getAddedIemsCount(), getListFull(), getNonPlayableItems(), getInternalError());
        }
	}
}
