/*
 * Callbacks that report commands entering and leaving the active queue, being written, or failing
 * to send.
 */
package com.dorrelix.emas.netapi.core;

public interface AANSendQueueListener {
	public void commandAdded(AANFunction aFunc, boolean aNotBusy);
	public void commandDeleted(AANFunction aFunc, boolean aNotBusy);
	public void commandSent(AANFunction aFunc);
	public void sendingError();
}
