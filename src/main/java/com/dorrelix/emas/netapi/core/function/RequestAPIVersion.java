/*
 * Builds a version request: setModule and setVersion each put one string into the input map, and
 * no reply value is read or passed to a listener.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.core.AANFunction;

public class RequestAPIVersion extends AANFunction {

    // Attributes
    public static final String ATTR_MODULE = "module";
    public static final String ATTR_VERSION= "version";

    public RequestAPIVersion() {
        super(70001, RequestAPIVersion.class.getSimpleName());
    }

    public void setModule(String aModule) {
        getInput().put(ATTR_MODULE, aModule);
    }

    public void setVersion(String aVersion) {
        getInput().put(ATTR_VERSION, aVersion);
    }
}
