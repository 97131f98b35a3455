/*
 * Holds a browse filter's short handle and display name.
 */
package com.dorrelix.emas.middleware;

public class AAMBrowseFilterInfo {
	
	short mHandle;
	String mName;
	
	public AAMBrowseFilterInfo(short aHandle, String aName) {
		mHandle = aHandle;
		mName = aName;
	}
	
	public short getHandle() {
		return mHandle;
	}
	
	public String getName() {
		return mName;
	}

}
