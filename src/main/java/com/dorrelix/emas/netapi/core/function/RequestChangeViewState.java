/*
 * Requests a change of view state by translating a numeric state into the string the input map
 * carries under the "state" key.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.core.AANFunction;

import java.security.InvalidParameterException;

public class RequestChangeViewState extends AANFunction {

    // Attributes
    public static final String ATTR_VERSION = "state";

    public RequestChangeViewState() {
        super(70005, RequestChangeViewState.class.getSimpleName());
    }

    public void setState(int aState) throws InvalidParameterException{
        String state;

        // Only 0 (to "browse") and 1 (to "play") are accepted; any other value, for example 2,
        // throws before the input map is touched.
        switch (aState) {
            case 0:
                state = "browse";
                break;
            case 1:
                state = "play";
                break;
            default: throw new InvalidParameterException("Requested state is not valid");
        }
        getInput().put(ATTR_VERSION, state);
    }
}
