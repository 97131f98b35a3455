/*
 * Holds one 32-bit reply value and reports it to the listener as an unsigned long, together with
 * the reply handle and command id.
 */
package com.dorrelix.emas.tunneling.core.reply;

import com.dorrelix.emas.tunneling.AATMainListener;
import com.dorrelix.emas.tunneling.core.AATCommandReply;

import java.io.DataInputStream;
import java.io.IOException;

public class AATReplyWithU32 extends AATCommandReply {

	int mValue;
	public long getValue() {
		// A stored int of -1 is reported as 4294967295.
		return mValue & 0xffffffffL;
	}
	
	@Override
	public void parse(DataInputStream aStream) throws IOException {
		mValue = aStream.readInt();
	}

	@Override
	public void notifyListener(AATMainListener aListener) {
		aListener.replyWithU32(getHandle(), getCommandId(), getValue());
	}
}
