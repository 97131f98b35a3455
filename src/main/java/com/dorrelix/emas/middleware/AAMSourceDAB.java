/*
 * Models a source that starts a scan by sending tunnel command 385 on its own handle, and keeps a
 * scanning flag that only same-package or subclass code can set.
 */
package com.dorrelix.emas.middleware;

public class AAMSourceDAB extends AAMSource {
	
	boolean mScanning;
	
	public AAMSourceDAB(
		short aHandle,
		int aCapabilityId,
		String aDefaultName,
		String aCustomName,
		AAMMain aMain) {
		super(aHandle, aCapabilityId, aDefaultName, aCustomName, aMain);
	}

	public void startScan() {
		mMain.getTunnelMain().sendCommandWithoutParams(getHandle(), 385);
	}
	
	public boolean isScanning() {
		return mScanning;
	}

	protected void setScanning(boolean aScanning) {
		mScanning = aScanning;
	}

}
