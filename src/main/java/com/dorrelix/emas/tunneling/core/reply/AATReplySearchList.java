/*
 * Decodes a search result giving the row found and the last row searched, both as unsigned 32-bit
 * values, and reports them with the reply handle.
 */
package com.dorrelix.emas.tunneling.core.reply;

import com.dorrelix.emas.tunneling.AATMainListener;
import com.dorrelix.emas.tunneling.core.AATCommandReply;

import java.io.DataInputStream;
import java.io.IOException;

public class AATReplySearchList extends AATCommandReply {
	int mFoundRow;
	int mLastSearchedRow;
	
	public long getFoundRow() {
		// The mask turns a stored -1 into 4294967295, so a value with the top bit set is never
		// reported as negative.
		return mFoundRow & 0xffffffffL;
	}
	
	public long getLastSearchedRow() {
		return mLastSearchedRow & 0xffffffffL;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void parse(DataInputStream aStream) throws IOException {
		mFoundRow = aStream.readInt();
		mLastSearchedRow = aStream.readInt();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void notifyListener(AATMainListener aListener) {
		aListener.searchListInfo(getHandle(), getFoundRow(), getLastSearchedRow());
	}
}
