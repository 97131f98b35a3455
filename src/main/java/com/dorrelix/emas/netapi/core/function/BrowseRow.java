/*
 * Sends function 70010 carrying a list handle and a row, filled through the two setters the base
 * class declares.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.core.AANFunctionWithListHandleAndRow;

public class BrowseRow extends AANFunctionWithListHandleAndRow {
    public final static String ATTR_LIST_HANDLE = "list_handle";
    public final static String ATTR_ROW = "row";

    public BrowseRow() {
        super(70010, BrowseRow.class.getSimpleName());
    }

    @Override
    public void setListHandle(int aListHandle) {
        getInput().put(ATTR_LIST_HANDLE, aListHandle);
    }

    @Override
    public void setRow(int aRow) {
        // Row is stored as given; no range check happens here.
        getInput().put(ATTR_ROW, aRow);
    }
}
