/*
 * Reads a 16-bit request id followed by a four-byte address buffer, then hands both, with the
 * reply handle and command id, to the listener.
 */
package com.dorrelix.emas.tunneling.core.reply;

import com.dorrelix.emas.tunneling.AATMainListener;
import com.dorrelix.emas.tunneling.core.AATCommandReply;

import java.io.DataInputStream;
import java.io.IOException;

public class AATReplyWithRequestIdAndIp extends AATCommandReply {
	
	short mRequestId;
	byte[] mIp;
	
	public short getRequestId() {
		return mRequestId;
	}
	/**
	 * Returns the internal array itself, so changes made by the caller show in this reply.
	 */
	public byte[] getIp() {
		return mIp;
	}
	@Override
	public void parse(DataInputStream aStream) throws IOException {
		mRequestId = aStream.readShort();
		mIp = new byte[4];
		aStream.read(mIp);
	}
	@Override
	public void notifyListener(AATMainListener aListener) {
		aListener.replyWithRequestIdAndIp(getHandle(), getCommandId(), getRequestId(), getIp());
	}

}
