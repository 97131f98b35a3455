/*
 * Decodes a CD information reply (scope, track, total playtime, title and artist) and forwards it
 * to the listener. parse fills the fields in wire order, and the getters turn the signed byte and
 * int fields into unsigned values.
 */
package com.dorrelix.emas.tunneling.core.reply;

import com.dorrelix.emas.tunneling.AATMainListener;
import com.dorrelix.emas.tunneling.core.AATCommandReply;
import com.dorrelix.emas.tunneling.core.AATUtil;

import java.io.DataInputStream;
import java.io.IOException;

public class AATReplyCDInfo extends AATCommandReply {
      // 8 bit Signed
      byte mScope;
      // 8 bit Signed
      byte mTrack;
      // 32 bit Signed
      int mTotalPlaytime;
      String mTitle;
      String mArtist;
      
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void parse(DataInputStream aStream) throws IOException {
		mScope = aStream.readByte();
		mTrack = aStream.readByte();
		mTotalPlaytime = aStream.readInt();
		mTitle = AATUtil.readString(aStream);
		mArtist = AATUtil.readString(aStream);
	}
	
	public short getScope() {
		// Masking with 0xFF gives 0..255, so a track byte of -1 is reported as 255, held in a
		// short.
		return (short)(mScope & 0xFF);
	}
	
	public short getTrack() {
		return (short)(mTrack & 0xFF);
	}
	
	public long getTotalPlaytime() {
		// The total playtime is widened to long as unsigned 32-bit, so the value is never
		// negative.
		return mTotalPlaytime & 0xffffffffL;
	}
	
	public String getTitle() {
		return mTitle;
	}
	
	public String getArtist() {
		return mArtist;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void notifyListener(AATMainListener aListener) {
		aListener.CDInfoInfo(getHandle(), getScope(), getTrack(), getTotalPlaytime(), getTitle(), getArtist());
	}
}
