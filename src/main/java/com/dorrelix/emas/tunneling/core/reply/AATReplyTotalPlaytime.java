/*
 * Reads a one-byte scope, a one-byte track and a four-byte playtime. The getters widen each value
 * to its unsigned form before notifyListener passes them on with the reply handle.
 */
package com.dorrelix.emas.tunneling.core.reply;

import com.dorrelix.emas.tunneling.AATMainListener;
import com.dorrelix.emas.tunneling.core.AATCommandReply;

import java.io.DataInputStream;
import java.io.IOException;

public class AATReplyTotalPlaytime extends AATCommandReply {
	byte mScope;
	byte mTrack;				
	int  mTotalPlaytime;			
	
	@Override
	public void parse(DataInputStream aStream) throws IOException {
		mScope = aStream.readByte();
		mTrack = aStream.readByte();
		mTotalPlaytime = aStream.readInt();
	}

	public short getScope() { return (short) (mScope & 0xff);}
	public short getTrack() { return (short) (mTrack & 0xff);}
	/**
	 * The mask is a long, so a stored int of -1 is reported as 4294967295.
	 */
	public long  getTotalPlaytime() { return (long) (mTotalPlaytime & 0xffffffffL );}
	@Override
	public void notifyListener(AATMainListener aListener) {
		aListener.totalPlaytimeInfo(getHandle(), getScope(), getTrack(), getTotalPlaytime());

	}
}
