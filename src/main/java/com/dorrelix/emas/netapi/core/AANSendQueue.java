/*
 * Sends commands from a background thread, with up to 20 waiting and 3 in flight. The thread takes
 * a waiting command, moves it to the active queue and writes its generated text. A command leaves
 * the active queue through complete or timeout. setOutput must come before any sending.
 */
package com.dorrelix.emas.netapi.core;

import com.dorrelix.emas.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Command send queue.
 * 
 * A waiting queue holds new commands, an active queue is limiting the number
 * of non-timeout commands sent to server
 * 
 */
public class AANSendQueue {
	public static final int WAITING_QUEUE_CAPACITY = 20;
	public static final int ACTIVE_QUEUE_CAPACITY = 3;

	AANSendQueueListener				mListener;
	ArrayBlockingQueue<AANFunction>		mWaitingQueue;
	ArrayBlockingQueue<AANFunction>		mActiveQueue;
	Thread								mSendThread;
	OutputStream						mOutputStream;

	public AANSendQueue(AANSendQueueListener aListener) {
		mListener = aListener;
		mWaitingQueue = new ArrayBlockingQueue<AANFunction>(WAITING_QUEUE_CAPACITY);
		mActiveQueue = new ArrayBlockingQueue<AANFunction>(ACTIVE_QUEUE_CAPACITY);
	}

	/**
	 * Start sending
	 */
	public void setOutput(OutputStream aStream) {
		mOutputStream = aStream;
		// Clearing both queues drops any commands queued for an earlier stream.
		mWaitingQueue.clear();
		mActiveQueue.clear();
		mSendThread = new Thread(new Runnable() {
			public void run() {
				doSend();
			}
		});
		mSendThread.start();
	}

	/**
	 * Stop sending
	 */
	public void cancel() {
		Log.d("AANSendQueue", "CANCEL");
		if (mSendThread != null) {
			// The interrupt wakes the thread from take or put, and the resulting
			// InterruptedException ends doSend.
			mSendThread.interrupt();
			mSendThread = null;
		}
	}

	/**
	 * Add new command to waiting queue
	 */
	public boolean add(AANFunction aFunction) {
		// Removes an equal command that is already waiting, so only one copy waits; offer then
		// returns false if 20 are waiting.
		if (!aFunction.isDuplicationAllowed()) {
			mWaitingQueue.remove(aFunction);
		}
		return mWaitingQueue.offer(aFunction);
	}

	/**
	 * Complete the sending command
	 */
	public boolean complete(AANFunction aFunction) {
		boolean removed = mActiveQueue.remove(aFunction);
		if (removed) {
			mListener.commandDeleted(aFunction, mActiveQueue.isEmpty());
		}
		return removed;
	}

	/**
	 * Resend command timeout
	 */
	public boolean timeout(AANFunction aFunction) {
		boolean resend = false;

		mActiveQueue.remove(aFunction);

		// The count rises before the check, so with a limit of 3 a command whose count reaches 3
		// is dropped and false returned.
		aFunction.incAttempt();
		if (aFunction.getAttempt() < aFunction.getAttemptLimit()) {
			resend = mWaitingQueue.offer(aFunction);
		}

		return resend;
	}

	public int getActiveCount() {
		return mActiveQueue.size();
	}

	public int getActiveLongCount() {
		int count = 0;
		for (Iterator<AANFunction> i = mActiveQueue.iterator(); i.hasNext();) {
			AANFunction f = i.next();
			// Commands with a timeout above the default count as long.
			if (f.getTimeout() > AANFunction.DEFAULT_TIMEOUT) {
				Log.d("AAN", "active  " + f.getName());
				count++;
			}

		}
		Log.d("AAN", "getActiveLongCount " + count);
		return count;
	}

	private void doSend() {
		for (;;) {
			try {
				AANFunction f = mWaitingQueue.take();
				// Blocks while 3 commands are active, until complete or timeout frees a slot.
				mActiveQueue.put(f);
				mListener.commandAdded(f, mActiveQueue.size() == 1);

				AANCommand cmd = new AANCommand(f);
				Log.d("AAN", "OUT " + f.getClass().getSimpleName());
				Log.d("AAN", "OUT " + cmd.generate());
				mOutputStream.write(cmd.generate().getBytes());
				mListener.commandSent(f);
			}
			catch (InterruptedException aE) {
				aE.printStackTrace();
				return;
			}
			catch (IOException aE) {
				mListener.sendingError();
				return;
			}
		}

	}
}
