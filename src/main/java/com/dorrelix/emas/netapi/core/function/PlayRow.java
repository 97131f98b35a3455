/*
 * Asks the device to play one row of a list, named by a list handle and a row number; the two
 * overriding setters each write one of these into the input map.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.core.AANFunctionWithListHandleAndRow;

public class PlayRow extends AANFunctionWithListHandleAndRow {

    // Attributes
    public static final String ATTR_LIST_HANDLE = "list_handle";
    public static final String ATTR_ROW = "row";

    public PlayRow() {
        super(70009, PlayRow.class.getSimpleName());
    }

    @Override
    public void setListHandle(int aListHandle) {
        getInput().put(ATTR_LIST_HANDLE, aListHandle);
    }

    @Override
    public void setRow(int aRow) {
        getInput().put(ATTR_ROW, aRow);
    }
}
