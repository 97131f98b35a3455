/*
 * Decodes a CD track list reply into a list of per-track values and passes it to the listener with
 * the reply handle.
 */
package com.dorrelix.emas.tunneling.core.reply;

import com.dorrelix.emas.tunneling.AATMainListener;
import com.dorrelix.emas.tunneling.core.AATCommandReply;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AATReplyCDTrackList extends AATCommandReply {
	
	List<Integer> mTrackList = new ArrayList<Integer>();
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void parse(DataInputStream aStream) throws IOException {
		// The track count is treated as unsigned 16-bit, so up to 65535 entries are read. A count
		// of 0 leaves the list empty.
		int numTracks = aStream.readShort() & 0xffff;
		for (int i = 0; i < numTracks; i++) {
			// Each entry is read as a signed short and not masked, so a wire value above 32767 is
			// stored as a negative Integer.
			int trackTime = aStream.readShort();
			mTrackList.add(trackTime);
		}
	}

	public List<Integer> getTrackList() {
		return mTrackList;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void notifyListener(AATMainListener aListener) {
		aListener.cdTracksInfo(getHandle(), getTrackList());
	}
}
