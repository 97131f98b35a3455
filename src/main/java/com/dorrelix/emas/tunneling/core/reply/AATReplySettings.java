/*
 * Reads the entire remaining stream as an opaque settings payload and forwards it together with
 * the handle and command id.
 */
package com.dorrelix.emas.tunneling.core.reply;

import com.dorrelix.emas.tunneling.AATMainListener;
import com.dorrelix.emas.tunneling.core.AATCommandReply;

import java.io.DataInputStream;
import java.io.IOException;

public class AATReplySettings extends AATCommandReply {
	
	byte [] mParams;
	
	public byte[] getParams() {
		return mParams;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void parse(DataInputStream aStream) throws IOException {
		// The buffer is sized from available(). When it reports 0, mParams stays null and the
		// listener receives null.
		int size = aStream.available();
		if (size > 0) {
			mParams = new byte[size];
			aStream.read(mParams);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void notifyListener(AATMainListener aListener){
		aListener.settingsReply(getHandle(), getCommandId(), getParams());
	}
}
