/*
 * Adds a client-side "my files" entry with handle 1; selecting it points the first capability 2
 * source's browse path at this app's media server.
 */
package com.dorrelix.emas.middleware;

import com.dorrelix.emas.R;
import com.dorrelix.emas.util.Log;

public class AAMSourceMyFiles extends AAMSourceLocal {

	public static final String UPNP_PATH_FORMAT = "/4/uuid:%s/-1";

	public AAMSourceMyFiles(AAMMain aMain) {
		super((short) 1, 159, aMain.getContext().getString(R.string.source_my_files), null, aMain);
	}

	public void select() {
		Log.d("AAMSourceMyFiles", "browseMyFiles");
		AAMSource upnpSource = mMain.getSources().getFirstSourceByCap(2);
		if (upnpSource != null) {
			// The UDN fills the %s, giving "/4/uuid:" plus the UDN plus "/-1"; if no capability 2
			// source exists, nothing happens.
			String path = String.format(UPNP_PATH_FORMAT, mMain.getMediaServer().getUdn());
			Log.d("AAM", path);
			upnpSource.setBrowsePath(path);
		}
	}
}
