/*
 * Callbacks through which the transport writes raw packets and reports send results and received
 * replies.
 */
package com.dorrelix.emas.tunneling.core;

public interface AATTransportListener
{
    void packetToHost(byte[] aData);
    void commandSent(AATCommandRequest aRequest, byte aStatus);
    void commandReceived(AATCommandReply aReply);
}
