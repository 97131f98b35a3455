/*
 * Sends commands to a host over a tunnel and routes the host's replies back to a listener. Each
 * public send method checks its command id against a fixed set, or checks its list and row
 * arguments, and builds a request. It then passes the request through a single FIFO queue, where
 * only the head is ever on the wire; the transport's commandSent callback pops the head and sends
 * the next. Incoming bytes go into AATTransport, which calls back TransportHandler to emit packets
 * or deliver decoded replies to the listener bridge. Every send returns an int code: 0 means
 * queued or pended, and a nonzero code is the reason it was refused. Call setListener and then
 * connected before sending, because addCommandToQueue calls mListener and refuses every request
 * while the state is DISCONNECTED.
 */
package com.dorrelix.emas.tunneling;

import android.content.Context;

import com.dorrelix.emas.tunneling.core.AATCommand;
import com.dorrelix.emas.tunneling.core.AATCommandReply;
import com.dorrelix.emas.tunneling.core.AATCommandRequest;
import com.dorrelix.emas.tunneling.core.AATTransport;
import com.dorrelix.emas.tunneling.core.AATTransportListener;
import com.dorrelix.emas.tunneling.core.request.AATRequestDismissMessage;
import com.dorrelix.emas.tunneling.core.request.AATRequestGetRowsFilteredForHandle;
import com.dorrelix.emas.tunneling.core.request.AATRequestSearchList;
import com.dorrelix.emas.tunneling.core.request.AATRequestSelectAndEnterRow;
import com.dorrelix.emas.tunneling.core.request.AATRequestSelectAndEnterRowFilteredForHandle;
import com.dorrelix.emas.tunneling.core.request.AATRequestSetNewListItemText;
import com.dorrelix.emas.tunneling.core.request.AATRequestSettings;
import com.dorrelix.emas.tunneling.core.request.AATRequestWithString;
import com.dorrelix.emas.tunneling.core.request.AATRequestWithTwoU8;
import com.dorrelix.emas.tunneling.core.request.AATRequestWithU16;
import com.dorrelix.emas.tunneling.core.request.AATRequestWithU16AndTwoU32;
import com.dorrelix.emas.tunneling.core.request.AATRequestWithU16AndU32;
import com.dorrelix.emas.tunneling.core.request.AATRequestWithU32;
import com.dorrelix.emas.tunneling.core.request.AATRequestWithU8;
import com.dorrelix.emas.tunneling.core.request.AATRequestWithoutParams;
import com.dorrelix.emas.util.Log;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Not synchronized as a whole: only mRequestQueue is guarded, by its own monitor, and
 * mPendingRequests is a concurrent queue; mState, mCurrentListId and mRowMax are plain fields.
 */
public class AATMain {
    
    public static final short VERSION_MAJOR = 0;
    public static final short VERSION_MINOR = 15;
    public static final short DESCRIPTOR_VERSION = 1;
    public static final short DEFAULT_HANDLE = -1;
    
    /**
     * Caps the queue length, counting the request in flight; when 40 are queued the next one is
     * refused with code 12 and not kept.
     */
    static final int REQUEST_QUEUE_SIZE = 40;
    
    AATTransport mTransport;
    AATMainListenerBridge mListener;

    /**
     * The head is the request the transport is currently sending, and the rest wait their turn;
     * every access locks on this list.
     */
    LinkedList<AATCommandRequest> mRequestQueue;
    /**
     * Starting DISCONNECTED means every send returns 1 until connected() is called.
     */
    State mState = State.DISCONNECTED;
    /**
     * mCurrentListId and mRowMax are read only by the row checks; with both left at 0, any row
     * argument fails, since 0 gives code 8 and 1 is greater than 0, which also gives code 8.
     */
    int mCurrentListId;
    long mRowMax;
    /**
     * Holds the requests the listener answered PENDED, oldest first.
     */
    ConcurrentLinkedQueue<AATCommandRequest> mPendingRequests = new ConcurrentLinkedQueue<AATCommandRequest>();
    /**
     * Built with zero permits, so acquire blocks until some caller releases it.
     */
    AirableMultiCommandSemaphore mAirableSemaphore;
    short mAirableMaxStreamBitrate;

    
    public AATMain(Context aContext) {
        mTransport = new AATTransport(new TransportHandler(), aContext);
        mRequestQueue = new LinkedList<AATCommandRequest>();
        mAirableSemaphore = new AirableMultiCommandSemaphore(false);
        mAirableMaxStreamBitrate = 0;

        // Runs before the command-id sets are filled; the sets must exist before any send method
        // runs, or contains throws NullPointerException.
        AATCommand.init();
        
        initSettingsCommand();
        initCommandWithoutParamsList();
        initCommandWithU8();
        initCommandWithTwoU8();
        initCommandWithU16();
        initCommandWithU32();
        initCommandWithString();
        initCommandWithU16AndU32();
        initCommandWithU16AndTwoU32();
    }
    
    /**
     * Each call replaces the previous bridge; the old listener no longer receives replies or
     * outgoing packets.
     */
    public void setListener(AATMainListener aListener) {
        mListener = new AATMainListenerBridge(this, aListener);
    }
    
    protected void setCurrentListId(int aListId) {
        mCurrentListId = aListId;
    }
    
    public void setAirableMaxStreamBitrate(short aBitrate) {
        mAirableMaxStreamBitrate = aBitrate;
    }
    
    public short getAirableMaxStreamBitrate() {
        return mAirableMaxStreamBitrate;
    }
    
    protected void setRowMax(long aRowMax) {
        mRowMax = aRowMax;
    }
    
    protected AATTransport getTransport() {
        return mTransport;
    }
    
    public AirableMultiCommandSemaphore getAirableSemaphore() {
        return mAirableSemaphore;
    }

    /* Send  request - public API */

    Set<Integer> mSettingsCommandList;
    
    /**
     * Returns 2 when aCommand is not in mSettingsCommandList, without building a request;
     * otherwise returns the result of addCommandToQueue. aParams is passed to the request as
     * given.
     */
    public int sendSettingsCommand(short aHandle, int aCommand, byte[] aParams) {
        int error = 2;
        // The int is boxed to Integer for the lookup, so only the ids added in initSettingsCommand
        // match.
        if (mSettingsCommandList.contains(aCommand)) {
            AATRequestSettings request = new AATRequestSettings(aCommand, aHandle);
            request.setParams(aParams);
            error = addCommandToQueue(request);
        }
        return error;
    }

    Set<Integer> mCommandWithoutParamsList;
    
    public int sendCommandWithoutParams(short aHandle, int aCommand) {
        int error = 2;
        if (mCommandWithoutParamsList.contains(aCommand)) {
            AATRequestWithoutParams request = new AATRequestWithoutParams(aCommand, aHandle);
            error = addCommandToQueue(request);
        }
        return error;
    }
    
    Set<Integer> mCommandWithU8;
    
    /**
     * The cast keeps only the low 8 bits of aParam: 300 (0x12C) is sent as 0x2C, that is 44.
     */
    public int sendCommandWithU8(short aHandle, int aCommand, short aParam) {
        int error = 2;
        if (mCommandWithU8.contains(aCommand)) {
            AATRequestWithU8 request = new AATRequestWithU8(aCommand, aHandle);
            request.setValue((byte)aParam);
            error = addCommandToQueue(request);
        }
        return error;
    }
    
    Set<Integer> mCommandWithTwoU8;
    
    /**
     * Same check as the other typed sends, against mCommandWithTwoU8; each parameter keeps its low
     * 8 bits.
     */
    public int sendCommandWithTwoU8(short aHandle, int aCommand, short aParam1, short aParam2) {
        int error = 2;
        if (mCommandWithTwoU8.contains(aCommand)) {
            AATRequestWithTwoU8 request = new AATRequestWithTwoU8(aCommand, aHandle);
            request.setParam1((byte)aParam1);
            request.setParam2((byte)aParam2);
            error = addCommandToQueue(request);
        }
        return error;
    }
    
    Set<Integer> mCommandWithU16;
    
    /**
     * The cast keeps the low 16 bits: 70000 is sent as 4464, and 65535 becomes the short -1, which
     * has the same bit pattern.
     */
    public int sendCommandWithU16(short aHandle, int aCommand, int aParam) {
        int error = 2;
        if (mCommandWithU16.contains(aCommand)) {
            AATRequestWithU16 request = new AATRequestWithU16(aCommand, aHandle);
            request.setValue((short)aParam);
            error = addCommandToQueue(request);
        }
        return error;
    }
    
    Set<Integer> mCommandWithU32;
    
    /**
     * The cast keeps the low 32 bits, so 0xFFFFFFFFL becomes the int -1 with the same bits on the
     * wire.
     */
    public int sendCommandWithU32(short aHandle, int aCommand, long aParam) {
        int error = 2;
        if (mCommandWithU32.contains(aCommand)) {
            AATRequestWithU32 request = new AATRequestWithU32(aCommand, aHandle);
            request.setValue((int)aParam);
            error = addCommandToQueue(request);
        }
        return error;
    }
    
    Set<Integer> mCommandWithString;
    
    public int sendCommandWithString(short aHandle, int aCommand, String aParam) {
        int error = 2;
        if (mCommandWithString.contains(aCommand)) {
            AATRequestWithString request = new AATRequestWithString(aCommand, aHandle);
            request.setValue(aParam);
            error = addCommandToQueue(request);
        }
        return error;
    }
    
    Set<Integer> mCommandWithU16AndU32;
    
    /**
     * aParam1 keeps its low 16 bits and aParam2 its low 32 bits, with the same truncation as the
     * single-value sends.
     */
    public int sendCommandWithU16AndU32(short aHandle, int aCommand, int aParam1, long aParam2) {
        int error = 2;
        if (mCommandWithU16AndU32.contains(aCommand)) {
            AATRequestWithU16AndU32 request = new AATRequestWithU16AndU32(aCommand, aHandle);
            request.setValue((short)aParam1, (int)aParam2);
            error = addCommandToQueue(request);
        }
        return error;
    }
    
    /**
     * Has no id check: the request type fixes the command, so the only refusals are 1 and 12 from
     * the queue, or 255 from an immediate send.
     */
    public int sendDismissMessage(short aHandle, int aMessageId, short aChoice) {
        AATRequestDismissMessage request = new AATRequestDismissMessage(aHandle);
        request.setMessageId((short) aMessageId);
        request.setDismissChoice((byte) aChoice);
        return addCommandToQueue(request);
    }
    
    Set<Integer> mCommandWithU16AndTwoU32;
    
    /**
     * Checks only the command id; unlike sendGetRowsFilteredForHandle, the list id and row range
     * are not compared with mCurrentListId or mRowMax.
     */
    public int sendCommandWithU16AndTwoU32(short aHandle, int aCommand, int aListId, long aFirstRow, long aLastRow) {
        int error = 2;
        if (mCommandWithU16AndTwoU32.contains(aCommand)) {
            AATRequestWithU16AndTwoU32 request = new AATRequestWithU16AndTwoU32(aCommand, aHandle);
            request.setListId((short)aListId);
            request.setRange((int)aFirstRow, (int)aLastRow);
            error = addCommandToQueue(request);
        }
        return error;
    }
    
    /**
     * The row is checked first, so a refused row never reaches the queue; for example, with
     * mCurrentListId 3 and mRowMax 20, list 3 row 21 returns 8.
     */
    public int sendSetNewListItemText(short aHandle, int aListId, long aRow, String aText) {
        int error = validParamsForRow(aListId, aRow);
        if (error == 0) {            
            AATRequestSetNewListItemText request = new AATRequestSetNewListItemText(aHandle);
            request.setListId((short)aListId);
            request.setRow((int)aRow);
            request.setText(aText);
            error = addCommandToQueue(request);
        }
        return error;
    }
    
    /**
     * The range check runs first and can return 7, 9 or 10; aFilterHandle is not checked and keeps
     * its low 16 bits.
     */
    public int sendGetRowsFilteredForHandle(short aHandle, int aListId, long aFirstRow, long aLastRow, int aFilterHandle) {
        int error = validParamsForRowRange(aListId, aFirstRow, aLastRow);
        if (error == 0) {            
            AATRequestGetRowsFilteredForHandle request = new AATRequestGetRowsFilteredForHandle(aHandle);
            request.setListId((short)aListId);
            request.setRange((int)aFirstRow, (int)aLastRow);
            request.setFilterHandle((short)aFilterHandle);
            error = addCommandToQueue(request);
        }
        return error;
    }
    
    /**
     * Uses the same range check as sendGetRowsFilteredForHandle; aSearchText is passed to the
     * request as given.
     */
    public int sendSearchList(short aHandle, int aListId, long aFirstRow, long aLastRow, String aSearchText) {
        int error = validParamsForRowRange(aListId, aFirstRow, aLastRow);
        if (error == 0) {            
            AATRequestSearchList request = new AATRequestSearchList(aHandle);
            request.setListId((short)aListId);
            request.setRange((int)aFirstRow, (int)aLastRow);
            request.setSearchText(aSearchText);
            error = addCommandToQueue(request);
        }
        return error;
    }
    
    /**
     * Checks the list and row like sendSetNewListItemText; aFilterHandle is not checked.
     */
    public int sendSelectAndEnterRowFilteredForHandle(short aHandle, int aListId, int aFilterHandle, long aRow) {
        int error = validParamsForRow(aListId, aRow);
        if (error == 0) {
            AATRequestSelectAndEnterRowFilteredForHandle request = new AATRequestSelectAndEnterRowFilteredForHandle(aHandle);
            request.setListId((short)aListId);
            request.setFilterHandle((short)aFilterHandle);
            request.setRow((int)aRow);
            error = addCommandToQueue(request);
        }
        return error;
    }
    
    /**
     * Has no list or row check, so any list id and row are queued; both are truncated to 16 and 32
     * bits.
     */
    public int sendSelectAndEnterRow(short aHandle, int aListId, long aRow) {
        AATRequestSelectAndEnterRow request = new AATRequestSelectAndEnterRow(aHandle);
        request.setListId((short)aListId);
        request.setRow((int)aRow);
        return addCommandToQueue(request);
    }
    
    
    
    /* Data from tunnel - public API */
    
    public void dataFromHost(byte[] aData) {
        // Raw tunnel bytes go straight to the transport, which reports replies and completed sends
        // back through TransportHandler.
        mTransport.handleReceivedData(aData);
    }
    
    /**
     * Acts only on the first call after a connection. It resets the transport and drops every
     * queued request, including the in-flight head. mPendingRequests is left as it is.
     */
    public void disconnected() {
        if (mState != State.DISCONNECTED) {
            mState = State.DISCONNECTED;
            mTransport.disconnected();
            // Locks the queue so the clear cannot run between a commandSent pop and the next send.
            synchronized (mRequestQueue) {
                mRequestQueue.clear();
            }
        }
    }
    
    /**
     * Sets the state on every call, even when already connected; the request queue is not touched,
     * so requests dropped by disconnected() are not restored.
     */
    public void connected(byte[] aFromIp, byte[] aToIp) {
        mState = State.CONNETCED;
        mTransport.connected(aFromIp, aToIp);
    }
    
    public void tunnelToHostReplied() {
        mTransport.tunnelToHostReplied();
    }

    /**
     * Queues the held requests, oldest first, through doAddCommandToQueue directly. This skips
     * both the state check and beforeCommandSend, so none is pended again. Any queue-full or send
     * error from that call is not returned.
     */
    public void completePendingCommand() {
        // poll returns null once the queue is empty, so requests pended while this loop runs are
        // drained as well.
        for (AATCommandRequest request; (request = mPendingRequests.poll()) != null; ) {
            doAddCommandToQueue(request);
        }
    }
    
    /* Command Sending */
    
    private int addCommandToQueue(AATCommandRequest aRequest) {
        // A PENDED answer still returns 0: the request is held in mPendingRequests and is not sent
        // until completePendingCommand runs.
        int error = 0;
        if (mState == State.DISCONNECTED) {
            error = 1;
        }
        else {
            // The listener is asked once for each request, before it enters the queue; any answer
            // other than PENDED queues it at once.
            AATMainListener.BeforeCommandSendResponse response = mListener.beforeCommandSend(aRequest.getCommandId());
            if (response == AATMainListener.BeforeCommandSendResponse.PENDED) {
                Log.d(AATMain.class.getSimpleName(), "Command pended " + aRequest.getCommandId());
                mPendingRequests.add(aRequest);
            }
            else {
                error = doAddCommandToQueue(aRequest);
            }
        }
        return error;
    }

    /**
     * Sends only when the queue was empty before this add; otherwise the request waits until
     * commandSent pops the head ahead of it.
     */
    private int doAddCommandToQueue(AATCommandRequest aRequest) {
        int error = 0;
        synchronized (mRequestQueue) {
            int queueSize = mRequestQueue.size();
            if (queueSize < REQUEST_QUEUE_SIZE) {
                mRequestQueue.add(aRequest);
                Log.d("AAT", "Tunnel command added to queue " + aRequest.getCommandId());
                // queueSize was read before the add, so 0 means this request is now the head and
                // nothing else is in flight.
                if (queueSize == 0) {
                    error = doSendRequest(aRequest);
                    if (error != 0) {
                        // The failed request is the head just added, so removeFirst drops it and
                        // leaves the queue empty again; the caller gets 255.
                        mRequestQueue.removeFirst(); // remove failed request
                    }
                }
            }
            else {
                // At 40 queued requests the new one is discarded, not held, and the caller must
                // resend it later.
                error = 12;
            }
        }
        return error;
    }
    
    /**
     * A 255 return means the transport threw IOException; the caller removes the request from the
     * queue.
     */
    private int doSendRequest(AATCommandRequest aRequest) {
        int error = 0;
        try {
            Log.d("AAT", "OUT " + aRequest.getClass().getSimpleName());
            Log.d("AAT", "CommandId: " + aRequest.getCommandId() + " Handle: " + aRequest.getHandle());
            // Any exception other than IOException is not caught here and reaches the caller while
            // the queue lock is still held.
            mTransport.send(aRequest);
        }
        catch (IOException e) {
            error = 255;
        }
        return error;
    }
    
    
    /* Help */
    
    private int validParamsForRowRange(int aListId, long aFirstRow, long aLastRow) {
        // Checks run in order and the first failure wins: list, then first row, then last row.
        // Rows count from 1 up to mRowMax inclusive, and each bound is checked on its own. With
        // mRowMax 50: first 0 gives 9, first 10 with last 60 gives 10, and first 10 with last 50
        // gives 0.
        return (aListId != mCurrentListId ? 7 : // current List
                (aFirstRow == 0 || aFirstRow > mRowMax ? 9 : // firstRow
                 (aLastRow == 0 || aLastRow > mRowMax ? 10 :0))); // lastRow
    }

    /**
     * Same rule for a single row: with list matching and mRowMax 50, row 0 or 51 gives 8, and row
     * 50 gives 0.
     */
    private int validParamsForRow(int aListId, long aRow) {
        return (aListId != mCurrentListId ? 7 : // current List
                (aRow == 0 || aRow > mRowMax ? 8 : 0));
    }
    
    
    /* Transport listener */
    
    class TransportHandler implements AATTransportListener {
        
        /**
         * Outgoing packets built by the transport are handed to the listener bridge, which carries
         * them to the host.
         */
        @Override
        public void packetToHost(byte[] aData) {
            mListener.dataToHost(aData);
        }

        /**
         * Called when the transport finishes the head request. aError is only logged: the head is
         * removed whether or not it succeeded.
         */
        @Override
        public void commandSent(AATCommandRequest aCommand, byte aError) {
            Log.d("AAT", "commandSent error: " + aError);
            synchronized (mRequestQueue) {
                // An empty queue, for example after disconnected() cleared it, means there is
                // nothing to pop or send.
                if (!mRequestQueue.isEmpty()) {
                    mRequestQueue.removeFirst();
                    // Keeps trying the next request until one is sent. Each one that throws is
                    // dropped, so one failing request cannot stall the queue, and no error reaches
                    // the caller that queued it.
                    while (!mRequestQueue.isEmpty()) {
                        int error = doSendRequest(mRequestQueue.getFirst());
                        if (error == 0) {
                            break;
                        }
                        else {
                            Log.e("AAT", "Send request error: " + error);
                            mRequestQueue.removeFirst(); // remove failed request
                        }
                    }
                }
            }
        }

        @Override
        public void commandReceived(AATCommandReply aCommand) {
            Log.d("AAT", "IN " + aCommand.getClass().getSimpleName());
            Log.d("AAT", "CommandId " + aCommand.getCommandId());
            aCommand.setListener(mListener);
            aCommand.complete();
        }
    }
    
    /**
     * Only DISCONNECTED is tested by the send path; any other state lets requests through.
     */
    enum State {
        CONNETCED,
        DISCONNECTED,
    }
    
    /**
     * Wraps a fair Semaphore that holds at most one permit through release; waiting threads
     * acquire in arrival order.
     */
    public class AirableMultiCommandSemaphore {
    	
    	private final Semaphore airableSemaphore;
    	
    	/**
    	 * true starts with one permit and false with none; AATMain builds it with false.
    	 */
    	public AirableMultiCommandSemaphore(boolean available) {
        	if (available)
        		airableSemaphore = new Semaphore(1,true);
        	else
        		airableSemaphore = new Semaphore(0,true);
    	}
    	
    	/**
    	 * Blocks until a permit is released; an interrupt while waiting throws
    	 * InterruptedException.
    	 */
    	public void acquire() throws InterruptedException {
    		airableSemaphore.acquire();
    	}
    	
    	/**
    	 * Returns false if no permit arrives within the timeout, and true once one is taken.
    	 */
    	public boolean tryAcquire(int timeout, TimeUnit timeUnit) throws InterruptedException {
    		return airableSemaphore.tryAcquire(timeout, timeUnit);
    	}
    	
    	/**
    	 * Blocks until the given number of permits is free at the same moment, then takes them
    	 * all.
    	 */
    	public void acquireMultiple(int permits) throws InterruptedException {
    		airableSemaphore.acquire(permits);
    	}
    	
    	/**
    	 * synchronized makes the check and the release one step for release callers, so two
    	 * concurrent calls on 0 permits give 1, not 2; a call on 1 permit does nothing.
    	 */
    	public synchronized void release() {
    		if (airableSemaphore.availablePermits() != 1)
    			airableSemaphore.release();
    	}

    	public int availablePermits() {
    		return airableSemaphore.availablePermits();
    	}


    }

    /*-------------------------------------- Init Helper methods ------------------------------------------*/
    
    private void initSettingsCommand() {
        // Only these ids are accepted by sendSettingsCommand; any other id returns 2. To add a
        // settings command, add its id here.
        mSettingsCommandList = new HashSet<Integer>();
        mSettingsCommandList.add(0x0406);
        mSettingsCommandList.add(0x0412);
        mSettingsCommandList.add(0x0414);
        mSettingsCommandList.add(0x041E);
        mSettingsCommandList.add(0x0427);
        mSettingsCommandList.add(0x060E);
        mSettingsCommandList.add(0x0611);
        mSettingsCommandList.add(0x0421);
    }
    
    
    /**
     * The ids accepted by sendCommandWithoutParams; insertion order does not matter in a HashSet,
     * and a duplicate add would have no effect.
     */
    private void initCommandWithoutParamsList() {
        mCommandWithoutParamsList = new HashSet<Integer>();
        mCommandWithoutParamsList.add(0x0001);
        mCommandWithoutParamsList.add(0x0002);
        mCommandWithoutParamsList.add(0x0003);
        mCommandWithoutParamsList.add(0x0004);
        mCommandWithoutParamsList.add(0x0005);
        mCommandWithoutParamsList.add(0x0009);
        mCommandWithoutParamsList.add(0x000D);
        mCommandWithoutParamsList.add(0x000E);
        mCommandWithoutParamsList.add(0x000F);
        mCommandWithoutParamsList.add(0x0010);
        mCommandWithoutParamsList.add(0x0012);
        mCommandWithoutParamsList.add(0x0014);
        mCommandWithoutParamsList.add(0x0101);
        mCommandWithoutParamsList.add(0x0102);
        mCommandWithoutParamsList.add(0x0103);
        mCommandWithoutParamsList.add(0x0181);
        mCommandWithoutParamsList.add(0x0182);
        mCommandWithoutParamsList.add(0x0183);
        mCommandWithoutParamsList.add(0x0184);
        mCommandWithoutParamsList.add(0x0185);
        mCommandWithoutParamsList.add(0x0186);
        mCommandWithoutParamsList.add(0x0187);
        mCommandWithoutParamsList.add(0x0188);
        mCommandWithoutParamsList.add(0x018A);
        mCommandWithoutParamsList.add(0x018B);
        mCommandWithoutParamsList.add(0x018C);
        mCommandWithoutParamsList.add(0x018D);
        mCommandWithoutParamsList.add(0x018E);
        mCommandWithoutParamsList.add(0x018F);
        mCommandWithoutParamsList.add(0x0190);
        mCommandWithoutParamsList.add(0x0192);
        mCommandWithoutParamsList.add(0x0193);
        mCommandWithoutParamsList.add(0x0194);
        mCommandWithoutParamsList.add(0x0201);
        mCommandWithoutParamsList.add(0x0205);
        mCommandWithoutParamsList.add(0x0206);
        mCommandWithoutParamsList.add(0x0207);
        mCommandWithoutParamsList.add(0x0208);
        mCommandWithoutParamsList.add(0x0209);
        mCommandWithoutParamsList.add(0x020A);
        mCommandWithoutParamsList.add(0x020B);
        mCommandWithoutParamsList.add(0x020C);
        mCommandWithoutParamsList.add(0x020D);
        mCommandWithoutParamsList.add(0x020F);
        mCommandWithoutParamsList.add(0x0210);
        mCommandWithoutParamsList.add(0x0211);
        mCommandWithoutParamsList.add(0x0212);
        mCommandWithoutParamsList.add(0x0213);
        mCommandWithoutParamsList.add(0x0214);
        mCommandWithoutParamsList.add(0x0215);
        mCommandWithoutParamsList.add(0x0216);
        mCommandWithoutParamsList.add(0x021C);
        mCommandWithoutParamsList.add(0x021E);
        mCommandWithoutParamsList.add(0x021F);
        mCommandWithoutParamsList.add(0x0222);
        mCommandWithoutParamsList.add(0x0227);
        mCommandWithoutParamsList.add(0x0229);
        mCommandWithoutParamsList.add(0x0601);
        mCommandWithoutParamsList.add(0x0603);
        mCommandWithoutParamsList.add(0x0403);
        mCommandWithoutParamsList.add(0x0405);
        mCommandWithoutParamsList.add(0x0407);
        mCommandWithoutParamsList.add(0x0409);
        mCommandWithoutParamsList.add(0x040B);
        mCommandWithoutParamsList.add(0x040D);
        mCommandWithoutParamsList.add(0x040F);
        mCommandWithoutParamsList.add(0x0416);
        mCommandWithoutParamsList.add(0x0411);
        mCommandWithoutParamsList.add(0x0413);
        mCommandWithoutParamsList.add(0x0418);
        mCommandWithoutParamsList.add(0x0415);
        mCommandWithoutParamsList.add(0x0417);
        mCommandWithoutParamsList.add(0x041A);
        mCommandWithoutParamsList.add(0x041C);
        mCommandWithoutParamsList.add(0x0422);
        mCommandWithoutParamsList.add(0x0424);
        mCommandWithoutParamsList.add(0x0426);
        mCommandWithoutParamsList.add(0x0605);
        mCommandWithoutParamsList.add(0x0607);
        mCommandWithoutParamsList.add(0x060B);
        mCommandWithoutParamsList.add(0x060D);
        mCommandWithoutParamsList.add(0x060F);
        mCommandWithoutParamsList.add(0x0610);
        mCommandWithoutParamsList.add(0x0612);
        mCommandWithoutParamsList.add(0x0616);
        mCommandWithoutParamsList.add(0x0614);
        mCommandWithoutParamsList.add(0x0615);
        mCommandWithoutParamsList.add(0x0619);
        mCommandWithoutParamsList.add(0x061C);
        mCommandWithoutParamsList.add(0x061F);
        mCommandWithoutParamsList.add(0x061D);
        mCommandWithoutParamsList.add(0x061E);
        mCommandWithoutParamsList.add(0x0231);
        mCommandWithoutParamsList.add(0x0015);
        mCommandWithoutParamsList.add(0x022F);
        mCommandWithoutParamsList.add(0x0234);
        mCommandWithoutParamsList.add(0x0620);
        mCommandWithoutParamsList.add(0x0626);
        mCommandWithoutParamsList.add(0x0627);
        mCommandWithoutParamsList.add(0x0628);
        mCommandWithoutParamsList.add(0x0629);
        mCommandWithoutParamsList.add(0x062D);
        mCommandWithoutParamsList.add(0x062C);
        mCommandWithoutParamsList.add(0x0019);
        mCommandWithoutParamsList.add(0x001C);
        mCommandWithoutParamsList.add(0x001D);
        mCommandWithoutParamsList.add(0x001E);
        mCommandWithoutParamsList.add(0x001F);
        mCommandWithoutParamsList.add(0x0020);
    }
    
    /**
     * The ids accepted by sendCommandWithU8, each sent with one byte of value.
     */
    private void initCommandWithU8() {
        mCommandWithU8 = new HashSet<Integer>();
        mCommandWithU8.add(0x000B);
        mCommandWithU8.add(0x000C);
        mCommandWithU8.add(0x0013);
        mCommandWithU8.add(0x0195);
        mCommandWithU8.add(0x020E);
        mCommandWithU8.add(0x021B);
        mCommandWithU8.add(0x021D);
        mCommandWithU8.add(0x0604);
        mCommandWithU8.add(0x0401);
        mCommandWithU8.add(0x0402);
        mCommandWithU8.add(0x0404);
        mCommandWithU8.add(0x0408);
        mCommandWithU8.add(0x040E);
        mCommandWithU8.add(0x0410);
        mCommandWithU8.add(0x0419);
        mCommandWithU8.add(0x041D);
        mCommandWithU8.add(0x0423);
        mCommandWithU8.add(0x0425);
        mCommandWithU8.add(0x0606);
        mCommandWithU8.add(0x0608);
        mCommandWithU8.add(0x0609);
        mCommandWithU8.add(0x060C);
        mCommandWithU8.add(0x0617);
        mCommandWithU8.add(0x041F);
        mCommandWithU8.add(0x0420);
        mCommandWithU8.add(0x0235);
        mCommandWithU8.add(0x062A);
        mCommandWithU8.add(0x062B);
        mCommandWithU8.add(0x001A);
        mCommandWithU8.add(0x001B);
    }
    
    /**
     * The ids accepted by sendCommandWithTwoU8.
     */
    private void initCommandWithTwoU8() {
        mCommandWithTwoU8 = new HashSet<Integer>();
        mCommandWithTwoU8.add(0x0230);
        mCommandWithTwoU8.add(0x0191);
    }
    
    
    /**
     * The ids accepted by sendCommandWithU16.
     */
    private void initCommandWithU16() {
        mCommandWithU16 = new HashSet<Integer>();
        mCommandWithU16.add(0x0006);
        mCommandWithU16.add(0x000A);
        mCommandWithU16.add(0x0204);
        mCommandWithU16.add(0x0224);
        mCommandWithU16.add(0x022D);
        mCommandWithU16.add(0x022E);
        mCommandWithU16.add(0x0602);
        mCommandWithU16.add(0x041B);
        mCommandWithU16.add(0x0613);
        mCommandWithU16.add(0x0618);
        mCommandWithU16.add(0x061A);
        mCommandWithU16.add(0x061B);
        mCommandWithU16.add(0x023B);
    }
    
    /**
     * The ids accepted by sendCommandWithU32.
     */
    private void initCommandWithU32() {
        mCommandWithU32 = new HashSet<Integer>();
        mCommandWithU32.add(0x0189);
        mCommandWithU32.add(0x022B);
        mCommandWithU32.add(0x040A);
        mCommandWithU32.add(0x0196);
    }
    
    /**
     * The ids accepted by sendCommandWithString.
     */
    private void initCommandWithString() {
        mCommandWithString = new HashSet<Integer>();
        mCommandWithString.add(0x0217);
        mCommandWithString.add(0x021A);
        mCommandWithString.add(0x0220);
        mCommandWithString.add(0x040C);
    }
    
    /**
     * The ids accepted by sendCommandWithU16AndU32.
     */
    private void initCommandWithU16AndU32() {
        mCommandWithU16AndU32 = new HashSet<Integer>();
        mCommandWithU16AndU32.add(0x0203);
        mCommandWithU16AndU32.add(0x0221);
        mCommandWithU16AndU32.add(0x0223);
        mCommandWithU16AndU32.add(0x0233);
        mCommandWithU16AndU32.add(0x023C);
    }
    
    /**
     * The ids accepted by sendCommandWithU16AndTwoU32, which carry a list id and a first and last
     * row.
     */
    private void initCommandWithU16AndTwoU32() {
        mCommandWithU16AndTwoU32 = new HashSet<Integer>();
        mCommandWithU16AndTwoU32.add(0x0202);
        mCommandWithU16AndTwoU32.add(0x022A);
        mCommandWithU16AndTwoU32.add(0x0232);
    }
    
    /**
     * Delegates to the transport's cache; the request queue and the pending requests are left as
     * they are.
     */
    public void clearCache() {
    	mTransport.getCache().clearAll();
    }

    /**
     * A lower major is accepted with any minor, and the same major needs minor at most 15. With
     * VERSION 0.15 and DESCRIPTOR_VERSION 1: (0,15,1) is true, (0,16,1) is false, (-1,99,1) is
     * true, and (0,3,2) is false.
     */
    public boolean isTunnelAndDescriptionVersionSupported(short major, short minor, short descriptionVersion) {
        return (descriptionVersion <= DESCRIPTOR_VERSION && major <= VERSION_MAJOR && (major != VERSION_MAJOR || minor <= VERSION_MINOR));
    }
}
