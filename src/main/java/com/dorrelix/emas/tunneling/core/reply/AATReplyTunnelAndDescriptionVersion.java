/*
 * Reads three single bytes (major, minor, descriptor format) in that order and reports them
 * unsigned to the listener. Unlike most replies here, it passes no reply handle.
 */
package com.dorrelix.emas.tunneling.core.reply;

import com.dorrelix.emas.tunneling.AATMainListener;
import com.dorrelix.emas.tunneling.core.AATCommandReply;

import java.io.DataInputStream;
import java.io.IOException;

public class AATReplyTunnelAndDescriptionVersion extends AATCommandReply  {	
	byte  mMajor;					/* Major Version - 1	*/	
	byte  mMinor;					/* Minor Version - 1	*/
	byte  mDescriptorFormat; 		/* Descriptor Format - 1*/
	
	@Override
	public void parse(DataInputStream aStream) throws IOException {	
		mMajor = aStream.readByte();
		mMinor = aStream.readByte();
		mDescriptorFormat = aStream.readByte();
	}
	/**
	 * Masking with 0xff turns a stored byte of -1 into 255, so values from 128 to 255 are not
	 * reported as negative.
	 */
	public short getMajor() { return  (short) (mMajor & 0xff);}
	public short getMinor() { return  (short) (mMinor & 0xff);}
	public short getDescriptorFormat() { return  (short) (mDescriptorFormat & 0xff);}
	@Override
	public void notifyListener(AATMainListener aListener) {
		aListener.tunnelAndDescriptionVersionInfo(getMajor(), getMinor(), getDescriptorFormat());
	}
}
