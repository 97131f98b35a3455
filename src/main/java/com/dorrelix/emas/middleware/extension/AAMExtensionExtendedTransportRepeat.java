/*
 * Contract with one void operation that sets only the repeat mode from an int.
 */
package com.dorrelix.emas.middleware.extension;

public interface AAMExtensionExtendedTransportRepeat {

    public void setRepeatOnly(int aRepeat);

}
