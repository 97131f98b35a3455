/*
 * Receives each whole packet's text, and a notice when reading ends.
 */
package com.dorrelix.emas.netapi.core;

public interface AANStreamParserListener {
	public void packetReady(String aPacket);
	public void readFailed();
}
