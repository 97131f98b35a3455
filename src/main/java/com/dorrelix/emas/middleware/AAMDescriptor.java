/*
 * Pairs a capability id with the handle the device assigned to it.
 */
package com.dorrelix.emas.middleware;

public class AAMDescriptor {
	
	short mCapabilityId;
	short mHandle;
	
	public AAMDescriptor(short aCapabilityId, short aHandle) {
		mCapabilityId = aCapabilityId;
		mHandle = aHandle;
	}
	
	public short getCapabilityId() {
		return mCapabilityId;
	}
	
	public short getHandle() {
		return mHandle;
	}
}
