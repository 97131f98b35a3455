/*
 * Contract with two void operations that set repeat and random modes from int values.
 */
package com.dorrelix.emas.middleware.extension;

public interface AAMExtensionExtendedTransport {

    public void setRepeat(int aRepeat);

    public void setRandom(int aRandom);

}
