/*
 * Holds one 16-bit reply value read from the stream and reports it unsigned, with the reply handle
 * and command id, to the listener.
 */
package com.dorrelix.emas.tunneling.core.reply;

import com.dorrelix.emas.tunneling.AATMainListener;
import com.dorrelix.emas.tunneling.core.AATCommandReply;

import java.io.DataInputStream;
import java.io.IOException;

public class AATReplyWithU16 extends AATCommandReply {

	short mValue;
	
	public int getValue() {
		// A stored -1 is reported as 65535.
		return mValue & 0xffff;
	}
	
	@Override
	public void parse(DataInputStream aStream) throws IOException {
		mValue = aStream.readShort();
	}
	@Override
	public void notifyListener(AATMainListener aListener) {
		aListener.replyWithU16(getHandle(), getCommandId(), getValue());
	}
}
