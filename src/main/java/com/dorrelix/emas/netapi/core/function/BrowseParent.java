/*
 * Sends function 70011 with one list handle, and maps the generic integer setter of its base class
 * onto that handle.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.core.AANFunctionWithInteger;

public class BrowseParent extends AANFunctionWithInteger {
    public final static String ATTR_LIST_HANDLE = "list_handle";

    public BrowseParent() {
        super(70011, BrowseParent.class.getSimpleName());
    }

    public void setListHandle(int aListHandle) {
        getInput().put(ATTR_LIST_HANDLE, aListHandle);
    }

    /**
     * Callers using the base's integer setter set the list handle.
     */
    @Override
    public void setValue(int aValue) {
        setListHandle(aValue);
    }
}
