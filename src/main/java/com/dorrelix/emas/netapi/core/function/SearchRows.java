/*
 * Builds a row search over a list: the setters translate caller values into the input map, and
 * once a reply arrives getFoundRow and getLastSearchedRow unbox its two integer results, which
 * complete hands to the listener's searchInfo. Each setter writes one key, so calling it again
 * replaces the earlier value. The class also overrides the superclass timeout and response
 * requirement.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.AANMainListener;
import com.dorrelix.emas.netapi.core.AANFunction;
import com.dorrelix.emas.netapi.core.AANParserUtil;

public class SearchRows extends AANFunction {

    // Attributes
    public static final String ATTR_LIST_HANDLE = "list_handle";
    public static final String ATTR_TYPE = "type";
    public static final String ATTR_CASE_SENSITIVE = "case_sensitive";
    public static final String ATTR_START_ROW = "start_row";
    public static final String ATTR_END_ROW = "end_row";
    public static final String ATTR_TEXT = "text";
    public static final String RET_FOUND_ROW = "found_row";
    public static final String RET_LAST_SEARCHED_ROW = "last_searched_row";

    // Timeout is 30 seconds
    public static final int TIMEOUT = 30000;

    AANParserUtil mParserUtil = AANParserUtil.getInstance();

    public SearchRows() {
        super(70012, SearchRows.class.getSimpleName());
    }

    public void setListHandle(int aListHandle) {
        getInput().put(ATTR_LIST_HANDLE, aListHandle);
    }

    public void setType(int aType) {
        // The numeric search type is stored as the string AANParserUtil.searchTypeStr returns for
        // it.
        String typeStr = mParserUtil.searchTypeStr(aType);
        getInput().put(ATTR_TYPE, typeStr);
    }

    public void setCaseSensitive(boolean aCaseSensitive) {
        // Sent as 1 or 0; for example, true becomes 1.
        int caseSens = aCaseSensitive ? 1 : 0;
        getInput().put(ATTR_CASE_SENSITIVE, caseSens);
    }

    public void setStartRow(int aStartRow) {
        getInput().put(ATTR_START_ROW, aStartRow);
    }

    public void setEndRow(int aEndRow) {
        getInput().put(ATTR_END_ROW, aEndRow);
    }

    public void setText(String aText) {
        getInput().put(ATTR_TEXT, aText);
    }

    public int getFoundRow() {
        // Throws NullPointerException if the reply lacks this key and ClassCastException if it
        // holds a non-Integer.
        return ((Integer) getOutputItem(RET_FOUND_ROW)).intValue();
    }

    public int getLastSearchedRow() {
        // Same unboxing and failure cases as getFoundRow.
        return ((Integer) getOutputItem(RET_LAST_SEARCHED_ROW)).intValue();
    }

    @Override
    public int getTimeout() {
        return TIMEOUT;
    }

    @Override
    public boolean isResponseRequired() {
        return false;
    }

    @Override
    public void complete() {
        AANMainListener listener = getListener();
        if (listener != null)
            listener.searchInfo(getFoundRow(), getLastSearchedRow());
    }
}
