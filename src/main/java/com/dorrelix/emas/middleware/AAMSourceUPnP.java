/*
 * Refreshes like any source, then registers a MyFiles local source if path browsing is supported
 * and the media server is started, replacing any earlier one with the same handle.
 */
package com.dorrelix.emas.middleware;

public class AAMSourceUPnP extends AAMSource {

	public AAMSourceUPnP(
		short aHandle,
		int aCapabilityId,
		String aDefaultName,
		String aCustomName,
		AAMMain aMain) {
		super(aHandle, aCapabilityId, aDefaultName, aCustomName, aMain);
	}

	public void refreshSourceData() {
		super.refreshSourceData();
		if (isGetSetPathSupported() && mMain.getMediaServer().isStarted()) {
			mMain.getSources().addLocalSource(new AAMSourceMyFiles(mMain));
		}
	}

}
