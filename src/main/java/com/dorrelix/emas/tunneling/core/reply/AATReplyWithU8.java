/*
 * Holds one single-byte reply value and reports it to the listener as an unsigned short, with the
 * reply handle and command id.
 */
package com.dorrelix.emas.tunneling.core.reply;

import com.dorrelix.emas.tunneling.AATMainListener;
import com.dorrelix.emas.tunneling.core.AATCommandReply;

import java.io.DataInputStream;
import java.io.IOException;

public class AATReplyWithU8 extends AATCommandReply {

	byte mValue;
	
	public short getValue() {
		// A stored byte of -128 is reported as 128.
		return (short) (mValue & 0xff);
	}
	
	@Override
	public void parse(DataInputStream aStream) throws IOException {
		mValue = aStream.readByte();
	}

	@Override
	public void notifyListener(AATMainListener aListener) {
		aListener.replyWithU8(getHandle(), getCommandId(), getValue());
	}
}
