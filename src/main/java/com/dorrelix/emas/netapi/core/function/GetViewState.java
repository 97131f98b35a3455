/*
 * Reads state and transition_type from the reply. In complete() it reports them to viewStateInfo,
 * or logs an error when no state string came back.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.AANMainListener;
import com.dorrelix.emas.netapi.core.AANFunction;
import com.dorrelix.emas.netapi.core.AANParserUtil;
import com.dorrelix.emas.util.Log;

public class GetViewState extends AANFunction {

    public static final String RET_STATE = "state";
    public static final String RET_TRANSITION_TYPE = "transition_type";

    AANParserUtil mParserUtil = AANParserUtil.getInstance();

    public GetViewState() {
        super(70004, GetViewState.class.getSimpleName());
    }


    /**
     * Returns null when the state key is absent; otherwise returns whatever viewStateId gives for
     * the string.
     */
    public Integer getState() {
        Integer state = null;
        String stateStr = (String) getOutputItem(RET_STATE);
        if (stateStr != null) {
            state = mParserUtil.viewStateId(stateStr);
        }
        return state;
    }

    /**
     * Falls back to 0 when transition_type is absent or when transitionTypeId returns null for it;
     * otherwise returns that id.
     */
    public int getTransitionType() {
        String typeStr = (String) getOutputItem(RET_TRANSITION_TYPE);
        if (typeStr != null) {
            Integer type = mParserUtil.transitionTypeId(typeStr);
            if (type != null) {
                return type;
            }
        }
        return 0;

    }

    @Override
    public void complete() {
        AANMainListener listener = getListener();
        if (listener != null) {
            Integer state = getState();
            // Without a state the listener is not called, and the transition type is read only
            // when a state exists.
            if (state != null) {
                listener.viewStateInfo(state, getTransitionType());
            } else {
                Log.e("NetAPI", "GetViewState reply unknown type");
            }
        }
    }

}
