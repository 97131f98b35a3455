/*
 * Parse consumes no bytes from the stream, and notifyListener reports just the reply handle and
 * command id.
 */
package com.dorrelix.emas.tunneling.core.reply;

import com.dorrelix.emas.tunneling.AATMainListener;
import com.dorrelix.emas.tunneling.core.AATCommandReply;

import java.io.DataInputStream;
import java.io.IOException;

// generic handler of only Command ID, without any payload 
public class AATReplyWithoutParams extends AATCommandReply {

	@Override
	public void parse(DataInputStream aStream) throws IOException {
	}

	@Override
	public void notifyListener(AATMainListener aListener) {
		aListener.replyWithoutParams(getHandle(), getCommandId());
	}

}
