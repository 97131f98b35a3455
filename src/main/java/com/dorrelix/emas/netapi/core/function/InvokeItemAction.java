/*
 * Builds a request that picks one item of a list by list handle and index and names an action by
 * its identifier string; setParameters writes all three into the input map under the keys below.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.core.AANFunction;
import com.dorrelix.emas.netapi.core.AANParserUtil;

public class InvokeItemAction extends AANFunction {

    // Attributes
    public static final String ATTR_LIST_HANDLE = "list_handle";
    public static final String ATTR_INDEX = "index";
    public static final String ATTR_ACTIONID = "action_id";

    AANParserUtil mParserUtil;

    public InvokeItemAction() {
        super(70059, InvokeItemAction.class.getSimpleName());
    }

    public void setParameters(int aListHandle, int aIndex, String aActionID) {
        getInput().put(ATTR_LIST_HANDLE, aListHandle);
        getInput().put(ATTR_INDEX, aIndex);
        getInput().put(ATTR_ACTIONID, aActionID);
    }
}
