/*
 * Holds a module's name and level, copied from a DebugGetModuleList.ModuleInfo when constructed
 * and read back through the getters.
 */
package com.dorrelix.emas.netapi;

import com.dorrelix.emas.netapi.core.function.DebugGetModuleList;

public class AANDebugModuleInfo {
	String mName;
	int mLevel;

	public AANDebugModuleInfo(DebugGetModuleList.ModuleInfo aInfo) {
		setName(aInfo.getName());
		setLevel(aInfo.getLevel());
	}

	public String getName() {
		return mName;
	}

	public int getLevel() {
		return mLevel;
	}

	protected void setName(String aName) {
		mName = aName;
	}

	protected void setLevel(int aLevel) {
		mLevel = aLevel;
	}
}
