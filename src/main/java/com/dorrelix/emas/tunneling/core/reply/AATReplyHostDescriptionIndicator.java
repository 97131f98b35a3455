package com.dorrelix.emas.tunneling.core.reply;

import com.dorrelix.emas.tunneling.AATMainListener;
import com.dorrelix.emas.tunneling.core.AATCommandReply;
import com.dorrelix.emas.tunneling.core.AATUtil;

import java.io.DataInputStream;
import java.io.IOException;

/*
 * Reply indicating a change in the host description.
 */
public class AATReplyHostDescriptionIndicator extends AATCommandReply {

	// Mac address that has indicated the change
	String mMac;
	
	// Describes the change that has happened
	int mDescriptorId;
	
	private String getMac() {
		return mMac;
	}
	
	private int getDescriptorId() {
		return mDescriptorId;
	}
		
	/**
	 * The MAC string comes before the 32-bit descriptor id in the stream.
	 */
	@Override
	public void parse(DataInputStream aStream) throws IOException {
		mMac = AATUtil.readString(aStream);
		// The descriptor id is kept signed and not masked.
		mDescriptorId = aStream.readInt();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void notifyListener(AATMainListener aListener) {
		// Only MAC and descriptor id are passed; the handle is not.
		aListener.hostDescriptionIndicatorInfo(getMac(), getDescriptorId());
	}
}
