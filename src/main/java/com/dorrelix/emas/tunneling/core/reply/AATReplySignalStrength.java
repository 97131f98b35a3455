/*
 * Decodes a single signed 32-bit signal strength value and forwards it to the listener with the
 * reply handle.
 */
package com.dorrelix.emas.tunneling.core.reply;

import com.dorrelix.emas.tunneling.AATMainListener;
import com.dorrelix.emas.tunneling.core.AATCommandReply;

import java.io.DataInputStream;
import java.io.IOException;

public class AATReplySignalStrength extends AATCommandReply {

	int mSignalStrength;
	
	public int getSignalStrength() {
		return mSignalStrength;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void parse(DataInputStream aStream) throws IOException {
		// Unlike several other replies, the value is kept signed and is not masked.
		mSignalStrength = aStream.readInt();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void notifyListener(AATMainListener aListener) {
		aListener.signalStrengthInfo(getHandle(), getSignalStrength());
	}
}
