/*
 * Reads the repeat string from the reply output and returns the numeric mode id that repeatModeId
 * gives for it, the same mapping PlayInfo.getRepeat uses; complete() reports that id through
 * repeatInfo when a listener is set.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.AANMainListener;
import com.dorrelix.emas.netapi.core.AANFunction;
import com.dorrelix.emas.netapi.core.AANParserUtil;

public class GetRepeat extends AANFunction {

    public static final String RET_REPEAT = "repeat";

    AANParserUtil mParseUtil = AANParserUtil.getInstance();

    public GetRepeat() {
        super(70028, GetRepeat.class.getSimpleName());
    }

    public int getValue() {
        String modeStr = getStringValue(getOutput(), RET_REPEAT);

        return mParseUtil.repeatModeId(modeStr);

    }
	
	@Override
	public void complete() {
		AANMainListener listener = getListener();
		if(listener != null) {
			listener.repeatInfo(getValue());
		}
	}
	
}
