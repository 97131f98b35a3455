/*
 * Reads a debug message reply (function 70046) carrying module, level and text, converts the level
 * text to a numeric id, and passes all three to the listener in complete.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.AANMainListener;
import com.dorrelix.emas.netapi.core.AANFunction;
import com.dorrelix.emas.netapi.core.AANParserUtil;

public class DebugMessage extends AANFunction {
	public final static String RET_MODULE = "module";
	public final static String RET_LEVEL = "level";
	public final static String RET_TEXT = "text";
	
	AANParserUtil mParseUtil = AANParserUtil.getInstance();

    public DebugMessage() {
        super(70046, DebugMessage.class.getSimpleName());
    }
    
    public String getModule() {
    	return getStringValue(getOutput(), RET_MODULE);
    }
    
    public int getLevel() {
    	String levelStr = getStringValue(getOutput(), RET_LEVEL);
    	// Level text is mapped to an id through the shared parser, the same mapping DebugSetLevel
    	// uses in reverse.
    	return mParseUtil.debugLevelId(levelStr);
    }
    
    public String getText() {
    	return getStringValue(getOutput(), RET_TEXT);
    }

	/**
	 * A null listener makes this a no-op.
	 */
	@Override
	public void complete() {
		AANMainListener listener = getListener();
		if (listener != null) {
			listener.debugInfo(getModule(), getLevel(), getText());
		}
	}
}
