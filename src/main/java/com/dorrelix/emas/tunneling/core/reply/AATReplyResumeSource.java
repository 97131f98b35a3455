/*
 * Decodes a resume-source reply, made of a 16-bit source handle and a one-byte flag, and passes
 * both to the listener.
 */
package com.dorrelix.emas.tunneling.core.reply;

import com.dorrelix.emas.tunneling.AATMainListener;
import com.dorrelix.emas.tunneling.core.AATCommandReply;

import java.io.DataInputStream;
import java.io.IOException;

public class AATReplyResumeSource extends AATCommandReply {
	// 16 bit Signed
	short mSourceHandle;
	
	// 1 byte Boolean
	byte mPlayResume;
	
	public short getSourceHandle() {
		return mSourceHandle;
	}
	
	boolean getPlayResume() {
		// Any non-zero byte counts as true, so 1 and -1 both mean play-resume.
		return mPlayResume != 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void parse(DataInputStream aStream) throws IOException {
		mSourceHandle = aStream.readShort();
		mPlayResume = aStream.readByte();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void notifyListener(AATMainListener aListener) {
		aListener.resumeSourceInfo(getSourceHandle(), getPlayResume());
	}
}
