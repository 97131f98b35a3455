package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.AANInfoSingleRow;
import com.dorrelix.emas.netapi.AANMainListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reuses GetRows parsing, but the rows sit under "items" and are delivered through
 * asyncFavRowsInfo.
 */
public class GetFavouritesItems extends GetRows {
    public static final String RET_ITEMS = "items";

    public GetFavouritesItems() {
        super(70054, GetFavouritesItems.class.getSimpleName());
    }

    /**
     * Overridden to read the "items" array instead of GetRows' own source. The array must be
     * present and hold Maps.
     */
    @Override
    public List<AANInfoSingleRow> getRows() {
        // create the result list
        List<AANInfoSingleRow> resultList = new ArrayList<AANInfoSingleRow>();

        // get the general array from the result map
        List rowArray = (List) getOutputItem(RET_ITEMS);

        // do all the work for every element in the array
        for (Object arrayItem : rowArray) {
            // get attributes
            Map<String, Object> rowMap = (Map<String, Object>) arrayItem;

            // create the row
            AANInfoSingleRow row = new AANInfoSingleRow(new Row(rowMap));

            // add it to the result list
            resultList.add(row);
        }
        return resultList;
    }

    @Override
    public void complete() {
        AANMainListener listener = this.getListener();
        if(listener != null){
            // The rows are parsed once here and handed straight to the listener.
            listener.asyncFavRowsInfo( this.getRows());
        }

    }
}
