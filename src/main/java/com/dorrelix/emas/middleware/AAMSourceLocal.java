/*
 * Base for client-side sources, which AAMSources.selectSource selects by calling their select()
 * instead of sending a device command.
 */
package com.dorrelix.emas.middleware;

public abstract class AAMSourceLocal extends AAMSource {

	public AAMSourceLocal(
		short aHandle,
		int aCapabilityId,
		String aDefaultName,
		String aCustomName,
		AAMMain aMain) {
		super(aHandle, aCapabilityId, aDefaultName, aCustomName, aMain);
	}
	
	public abstract void select();
}
