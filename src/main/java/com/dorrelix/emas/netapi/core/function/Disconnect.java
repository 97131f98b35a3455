/*
 * Function 70003, whose completion tells the listener the connection is closed.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.AANMainListener;
import com.dorrelix.emas.netapi.core.AANFunction;

public class Disconnect extends AANFunction {

	public Disconnect() {
        super(70003, Disconnect.class.getSimpleName());
    }

	/**
	 * Fires listener.disconnected when a listener is set; otherwise nothing happens.
	 */
	@Override
	public void complete() {
        AANMainListener listener = getListener();
        if (listener != null) {
            listener.disconnected();
        }
	}
}
