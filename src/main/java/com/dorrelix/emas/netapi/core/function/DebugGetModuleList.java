/*
 * Requests function 70041 and turns its "modules" output, a list of maps, into AANDebugModuleInfo
 * objects, each wrapping a ModuleInfo that reads the module's name and level. complete passes that
 * list to the listener.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.AANDebugModuleInfo;
import com.dorrelix.emas.netapi.AANMainListener;
import com.dorrelix.emas.netapi.core.AANFunction;
import com.dorrelix.emas.netapi.core.AANParserUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DebugGetModuleList extends AANFunction {
	public final static String RET_MODULES = "modules";
	public final static String RET_NAME = "name";
	public final static String RET_LEVEL = "level";
    
	public DebugGetModuleList() {
		super(70041, DebugGetModuleList.class.getSimpleName());
	}
	
    @SuppressWarnings("unchecked")
    public List<AANDebugModuleInfo> getModuleList() {
    	List<AANDebugModuleInfo> resultList = new ArrayList<AANDebugModuleInfo>();
    	// Unchecked casts: the output item must be a list whose entries are maps keyed by strings,
    	// or a ClassCastException is thrown during the loop.
    	List<Object> moduleArray = (List<Object>) getOutputItem(RET_MODULES);
    	for (Object arrayItem : moduleArray) {
    		Map<String, Object> moduleMap = (Map<String, Object>) arrayItem;
    		// Each module map is wrapped twice, first in ModuleInfo for field access, then in the
    		// public info type.
    		AANDebugModuleInfo row = new AANDebugModuleInfo(new ModuleInfo(moduleMap));
    		resultList.add(row);
    	}
    	return resultList;
    }

	@Override
	public void complete() {
        AANMainListener listener = getListener();
        if (listener != null) {
            listener.debugModuleListInfo(getModuleList());
        }
	}
    
    /**
     * View over one module map; getStringValue is called from a static nested class, so it must be
     * a static method inherited from the base.
     */
    public static class ModuleInfo {
        Map<String, Object> mInfoMap;
        AANParserUtil mParserUtil;
        
        public ModuleInfo(Map<String, Object> aInfoMap) {
            mInfoMap = aInfoMap;
            mParserUtil = AANParserUtil.getInstance();
        }
        
        public String getName() {
            return getStringValue(mInfoMap, RET_NAME);
        }
        
        public int getLevel() {
            String levelStr = getStringValue(mInfoMap, RET_LEVEL);
            // The level arrives as text and is turned into a numeric id through the parser.
            return mParserUtil.debugLevelId(levelStr);
        }
    }
}
