/*
 * Sets a module's debug level (function 70042), sending the level as the text the parser maps from
 * its numeric id.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.core.AANFunction;
import com.dorrelix.emas.netapi.core.AANParserUtil;

public class DebugSetLevel extends AANFunction {
	public final static String ATTR_MODULE = "module";
	public final static String ATTR_LEVEL = "level";
	
	AANParserUtil mParserUtil = AANParserUtil.getInstance();

    public DebugSetLevel() {
        super(70042, DebugSetLevel.class.getSimpleName());
    }

    /** Module whose debug level is set*/
    public void setModule(String aModule) {
        getInput().put(ATTR_MODULE, aModule);
    }
    
    public void setLevel(int aLevel) {
    	// A null string means the id has no text form; the throw comes before anything is put, so
    	// the input keeps its earlier level.
    	String levelStr = mParserUtil.debugLevelStr(aLevel);
    	if (levelStr == null) {
    		throw new IllegalArgumentException();
    	}
        getInput().put(ATTR_LEVEL, levelStr);
    }
}
