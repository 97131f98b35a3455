/*
 * Builds function 70036 input that answers a shown message, carrying its id and the chosen close
 * action.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.core.AANFunction;

public class AcknowledgeMessage extends AANFunction {
    public final static String ATTR_ID = "id";
    public final static String ATTR_CLOSE_ACTION = "close_action";

	public AcknowledgeMessage() {
        super(70036, AcknowledgeMessage.class.getSimpleName());
    }

    public void setMessageId(String aId) {
        getInput().put(ATTR_ID, aId);
    }

    public void setCloseAction(String aAction) {
        getInput().put(ATTR_CLOSE_ACTION, aAction);
    }
}
