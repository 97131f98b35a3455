/*
 * Moves commands and replies through a host tunnel as small numbered packets, with one outgoing
 * data packet in flight at a time that waits for an ACK or NACK before the next is sent. send
 * first checks the cache; otherwise AATPacketSplit cuts the request into packets, which
 * doSendNextPacket puts on mOutPacketQueue with a timeout. The thread started by connected drains
 * that queue, hands each packet to packetToHost and then blocks on mPacketReplyMonitor until
 * tunnelToHostReplied or the timeout task wakes it. handleReceivedData parses incoming bytes: data
 * parts go to AATPacketCompound and are answered with ACK or NACK, while ACK and NACK packets
 * advance or end the current request. Queued packets are only written out once connected has
 * started the send thread.
 */
package com.dorrelix.emas.tunneling.core;

import android.content.Context;

import com.dorrelix.emas.util.Log;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;

public class AATTransport
{
    /**
     * Capacity of mOutPacketQueue, which holds both outgoing data parts and ACK/NACK answers; put
     * blocks once this many are waiting.
     */
    public static int OUT_PACKET_QUEUE = 20;
    /**
     * Milliseconds to wait for the ACK or NACK of a sent part before the request is reported with
     * status 1.
     */
    public static int ACK_NACK_TIMEOUT = 5000;

    /**
     * Paces the send thread: it waits on this after each packetToHost call, and
     * tunnelToHostReplied or the timeout task notify it.
     */
    final Object mPacketReplyMonitor = new Object();

    AATTransportListener    mListener;
    AATCache                mCache;
    AATPacketCompound       mPacketCompaund;
    AATPacketSplit          mPacketSplit;

    ArrayBlockingQueue<AATTransportPacket> mOutPacketQueue;

    Thread  mSendThread;

    /**
     * Timeout for the part in flight. startTimeout replaces it and stopTimeout sets it to null;
     * the timer task compares against it to ignore stale expiries.
     */
    Timer   mTimeoutTimer;

    public AATTransport(AATTransportListener aListener, Context aContext)
    {
        mListener       = aListener;

        mPacketCompaund = new AATPacketCompound();
        mPacketSplit    = new AATPacketSplit();
        mOutPacketQueue = new ArrayBlockingQueue<AATTransportPacket>(OUT_PACKET_QUEUE);

        mCache = new AATCache(aContext);
    }

    public AATCache getCache()
    {
        return mCache;
    }

    /**
     * Decodes one packet and dispatches it by command id. Ids outside the six handled values are
     * dropped silently, and a parse failure is only printed.
     */
    public void handleReceivedData(byte[] aData)
    {
        AATTransportPacket packet = new AATTransportPacket();
        try {
            packet.parse(aData);
            switch (packet.getCommandId())
            {
                case AATTransportPacket.CMD_FIRST:
                case AATTransportPacket.CMD_MIDDLE:
                case AATTransportPacket.CMD_LAST:
                case AATTransportPacket.CMD_SINGLE:
                    handlePacketPart(packet);
                    break;

                case AATTransportPacket.CMD_ACK:
                    handleAckPacket(packet);
                    break;

                case AATTransportPacket.CMD_NACK:
                    handleNackPacket(packet);
                    break;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public void connected(byte[] aFromIp, byte[] aToIp)
    {
        Log.d("AATTransport", "connected");

        if (aFromIp != null && aFromIp.length == AATTransportPacket.IP_SIZE)
        {
            Log.d("AATTransport", "FromIp: " + aFromIp[0] + "." + aFromIp[1] + "." + aFromIp[2] + "." + aFromIp[3]);
        }

        if (aToIp != null && aToIp.length == AATTransportPacket.IP_SIZE)
        {
            Log.d("AATTransport", "ToIp: " + aToIp[0] + "." + aToIp[1] + "." + aToIp[2] + "." + aToIp[3]);
        }

        // Passes the remote address to the reassembler and the local address to the splitter
        // before the send thread starts.
        mPacketCompaund.setIpFilter(aToIp);
        mPacketSplit.setOwnIp(aFromIp);

        // One send thread per connection; it runs until disconnected interrupts it.
        mSendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                doSendPacketQueue();
            }
        });
        mSendThread.start();
    }

    /**
     * Interrupting ends the send loop whether it is waiting on the queue or on the reply monitor.
     * Stopping the timer and clearing the queue drops any packets that have not been written yet.
     */
    public void disconnected()
    {
        mSendThread.interrupt();

        stopTimeout();
        mOutPacketQueue.clear();
    }

    /**
     * Runs on a new thread so the caller is not blocked by a full queue. Failures reach the
     * listener as commandSent with status -6 rather than as the declared IOException.
     */
    public void send(AATCommandRequest aCommand) throws IOException
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A cached reply short-circuits the tunnel: the listener sees a successful send
                // (status 0) followed by the stored reply, and nothing is queued.
                AATCommandReply tmpReply = mCache.findReply(aCommand);
                if (tmpReply != null)
                {
                    mListener.commandSent(aCommand, (byte) 0);

                    mListener.commandReceived(tmpReply);
                }
                else
                {
                    try {
                        // Holding mPacketSplit makes prepare and the first part atomic with
                        // respect to the ACK, NACK and timeout handlers, which lock it too.
                        synchronized (mPacketSplit) {
                            mPacketSplit.prepare(aCommand);
                            doSendNextPacket();
                        }
                    }
                    catch (IOException ex)
                    {
                        mListener.commandSent(aCommand, (byte) -6);
                    }

                }
            }
        }).start();
    }

    /**
     * Wakes the send thread waiting after packetToHost so it can write the next queued packet; a
     * notify with no thread waiting has no effect.
     */
    public void tunnelToHostReplied()
    {
        synchronized (mPacketReplyMonitor)
        {
            mPacketReplyMonitor.notify();
        }
    }

    /**
     * Feeds one data part to the reassembler and answers it with an ACK on status 0 or with a NACK
     * carrying the status byte. It then checks whether a full reply has completed.
     */
    private void handlePacketPart(AATTransportPacket aPacket)
    {
        AATTransportPacket  packet;
        byte status = mPacketCompaund.handlePacket(aPacket);
        if (status == 0)
        {
            Log.d("AAT", "ACK");
            packet = aPacket.ack();
        }
        else
        {
            packet = aPacket.nack(status);

            Log.e("AAT", "NACK " + status);
        }

        try {
            // The answer is queued before the reply is delivered, so the ACK for a final part is
            // ahead of anything queued from commandReceived.
            mOutPacketQueue.put(packet);

            AATCommandReply tmpReply = mPacketCompaund.getReply();
            if (tmpReply != null)
            {
                // Complete replies are stored so that send can answer a later matching request
                // from the cache.
                mCache.cacheReply(tmpReply);

                mListener.commandReceived(tmpReply);
            }

            }
        catch (InterruptedException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * An ACK for the part in flight cancels its timeout and sends the next part, or reports the
     * request as sent with status 0 once no parts remain. ACKs that do not match are ignored.
     */
    private void handleAckPacket(AATTransportPacket aPacket)
    {
        synchronized (mPacketSplit)
        {
            boolean isExpected = mPacketSplit.isExpectedPacket(aPacket);
            if (isExpected)
            {
                stopTimeout();

                doSendNextPacket();
            }
        }
    }

    private void handleNackPacket(AATTransportPacket aPacket)
    {
        synchronized (mPacketSplit)
        {
            boolean isExpected = mPacketSplit.isExpectedPacket(aPacket);
            if (isExpected)
            {
                stopTimeout();

                // A NACK carries its error as a one-byte payload, and any other payload shape
                // falls back to -6; for example, payload {3} reports status 3.
                byte status = -6;
                byte[] payload = aPacket.getPayload();
                if (payload != null && payload.length == 1)
                {
                    status = payload[0];
                }

                AATCommandRequest request = mPacketSplit.getRequest();
                // Drops the remaining parts; the request is read first so it can still be
                // reported.
                mPacketSplit.reset();
                mListener.commandSent(request, status);
            }
        }
    }

    /**
     * Both callers hold mPacketSplit. Queues the next part with a fresh timeout, or reports
     * success (status 0) once the splitter returns no more parts.
     */
    private void doSendNextPacket()
    {
        int status = 0;
        AATTransportPacket packet = mPacketSplit.nextPacket();
        if (packet != null)
        {
            try {
                mOutPacketQueue.put(packet);

                startTimeout();
            } catch (InterruptedException ex){
                mListener.commandSent(mPacketSplit.getRequest(), (byte)-6);
            }
        }
        else
        {
            mListener.commandSent(mPacketSplit.getRequest(), (byte)status);;
        }
    }

    private void startTimeout()
    {
        // Only one timeout is live at a time, so any previous timer is cancelled first.
        stopTimeout();

        final Timer timer = new Timer();
        mTimeoutTimer = timer;
        mTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (mPacketSplit) {
                    // A task whose timer has since been replaced or stopped returns without
                    // acting, so a late expiry cannot fail a newer part.
                    if (mTimeoutTimer != timer) {
                        return;
                    }
                    synchronized (mPacketReplyMonitor) {
                        // Also wakes the send thread, so a host that never replied does not stall
                        // the queue.
                        mPacketReplyMonitor.notify();
                    }

                    if (mPacketSplit.getRequest() != null) {
                        Log.e("AATTransport", "TIMEOUT commandId: " + mPacketSplit.getRequest().getCommandId());
                        // Timeouts are reported with status 1, apart from the -6 used for local
                        // failures.
                        mListener.commandSent(mPacketSplit.getRequest(), (byte) 1);
                        mPacketSplit.reset();
                    }
                }
            }
        }, ACK_NACK_TIMEOUT);
    }

    private void stopTimeout()
    {
        if (mTimeoutTimer != null)
        {
            mTimeoutTimer.cancel();
            mTimeoutTimer = null;
        }
    }

    /**
     * Takes packets in queue order and writes at most one to the host at a time, waiting for the
     * reply signal before the next. Ends when interrupted.
     */
    private void doSendPacketQueue()
    {
        try {
            while (true) {
                AATTransportPacket packet = mOutPacketQueue.take();
                byte[]  data = null;
                try {
                    data = packet.generate();
                }
                catch (IOException ex)
                {
                    // Should never get here...
                    Log.e("AAT", "Packet generation error CMD_ID: " + packet.getCommandId());
                    // A packet that cannot be encoded is skipped without waiting and never reaches
                    // the host.
                    continue;
                }

                synchronized (mPacketReplyMonitor) {
                    // Sent while holding the monitor, so the host's reply cannot notify before the
                    // wait. Blocks until tunnelToHostReplied() or the timeout task calls notify.
                    mListener.packetToHost(data);
                    mPacketReplyMonitor.wait();
                }
            }
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }
}
