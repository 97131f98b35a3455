/*
 * Decodes a message reply (an id, a one-byte dismiss option, a headline and descriptive text) and
 * forwards it to the listener. parse must run first because notifyListener only reads the stored
 * fields.
 */
package com.dorrelix.emas.tunneling.core.reply;

import com.dorrelix.emas.tunneling.AATMainListener;
import com.dorrelix.emas.tunneling.core.AATCommandReply;
import com.dorrelix.emas.tunneling.core.AATUtil;

import java.io.DataInputStream;
import java.io.IOException;

public class AATReplyMessage extends AATCommandReply {
	// 16 bit Signed
	short mMessageId;
	
	// 8 bit
	byte mDismissOption;
	
	String mHeadline;
	String mDescriptiveText;
	
	public short getMessageId() {
		return mMessageId;
	}
	
	byte getDismissOption() {
		return mDismissOption;
	}
	
	String getHeadline() {
		return mHeadline;
	}
	
	String getDescriptiveText() {
		return mDescriptiveText;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void parse(DataInputStream aStream) throws IOException {
		mMessageId = aStream.readShort();
		// The dismiss option is one raw byte placed between the id and the two strings, and it is
		// passed on without conversion.
		mDismissOption = aStream.readByte();
		mHeadline = AATUtil.readString(aStream);
		mDescriptiveText = AATUtil.readString(aStream);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void notifyListener(AATMainListener aListener) {
		// The listener takes the headline before the dismiss option, which is a different order
		// from the wire order.
		aListener.messageInfo(getMessageId(), getHeadline(), getDismissOption(), getDescriptiveText());
	}
}
