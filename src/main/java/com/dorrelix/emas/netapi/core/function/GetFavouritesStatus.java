package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.AANMainListener;
import com.dorrelix.emas.netapi.core.AANFunction;

/**
 * Wraps function 70055. The three counters are exposed only through the favouritesStatusInfo
 * callback.
 */
public class GetFavouritesStatus extends AANFunction {
    public static final String RET_FAV_ITEM_COUNT = "fav_item_count";
    public static final String RET_FAV_MAX_ITEMS = "fav_max_items";
    public static final String RET_FAV_PLAY_INDEX = "fav_play_index";

    public GetFavouritesStatus() {
        super(70055, GetFavouritesStatus.class.getSimpleName());
    }

    /**
     * Returns the number of items in the associated favourites list.
     *
     * @return Item count
     */
    private int getItemCount() {
        // The getters are private; complete() is their only caller.
        return getIntValue(this.getOutput(), RET_FAV_ITEM_COUNT);
    }

    /**
     * Returns the maximum number of items that the favourites list supports.
     *
     * @return Maximum items
     */
    private int getMaxItems() {
        return getIntValue(this.getOutput(), RET_FAV_MAX_ITEMS);
    }

    /**
     * Returns the index of the play item in the associated favourites list.
     *
     * @return Play index
     */
    private int getPlayIndex() {
        return getIntValue(this.getOutput(), RET_FAV_PLAY_INDEX);
    }

    /**
     * Information about the status of the device’s favourites list.
     */
    @Override
    public void complete() {
        AANMainListener listener = this.getListener();
        if(listener != null){
            // Argument order is item count, max items, play index, and must match
            // favouritesStatusInfo.
            listener.favouritesStatusInfo(getItemCount(), getMaxItems(), getPlayIndex());
        }
    }
}
