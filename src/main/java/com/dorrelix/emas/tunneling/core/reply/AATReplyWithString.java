/*
 * Reads one string through AATUtil.readString and passes it, with the reply handle and command id,
 * to the listener. That helper defines how the string is laid out on the wire.
 */
package com.dorrelix.emas.tunneling.core.reply;

import com.dorrelix.emas.tunneling.AATMainListener;
import com.dorrelix.emas.tunneling.core.AATCommandReply;
import com.dorrelix.emas.tunneling.core.AATUtil;

import java.io.DataInputStream;
import java.io.IOException;

public class AATReplyWithString extends AATCommandReply {
	
	String mValue;
	public String getValue() {
		return mValue;
	}
	
	@Override
	public void parse(DataInputStream aStream) throws IOException {
		mValue = AATUtil.readString(aStream);
	}

	@Override
	public void notifyListener(AATMainListener aListener) {
		aListener.replyWithString(getHandle(), getCommandId(), getValue());
	}

}
