/*
 * Asks for a module's API version (function 70000) and, in complete, passes the reported version
 * and the required version to the listener.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.AANMainListener;
import com.dorrelix.emas.netapi.core.AANFunction;

public class GetAPIVersion extends AANFunction {
    public final static String ATTR_MODULE = "module";

	public final static String RET_VERSION = "version";
	public final static String RET_REQ_VERSION = "req_version";

    public GetAPIVersion() {
        super(70000, GetAPIVersion.class.getSimpleName());
    }

    /** Module whose API version is requested*/
    public void setModule(String aModule) {
        getInput().put(ATTR_MODULE, aModule);
    }

    public String getVersion() {
        // The cast throws ClassCastException if the output holds a non-string under this key.
        return (String) getOutputItem(RET_VERSION);
    }

    public String getReqVersion() {
        return (String) getOutputItem(RET_REQ_VERSION);
    }

	@Override
	public void complete() {
        AANMainListener listener = getListener();
        if (listener != null) {
            // Both values are read from the reply output and passed together, with nothing
            // happening if no listener is set.
            listener.APIVersionInfo(getVersion(), getReqVersion());
        }
	}
}
