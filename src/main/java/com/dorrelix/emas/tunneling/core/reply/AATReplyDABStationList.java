/*
 * Decodes a DAB station list in which each station occupies a fixed-size byte record, turns each
 * record into a String and passes the list to the listener.
 */
package com.dorrelix.emas.tunneling.core.reply;

import com.dorrelix.emas.tunneling.AATMainListener;
import com.dorrelix.emas.tunneling.core.AATCommandReply;
import com.dorrelix.emas.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AATReplyDABStationList extends AATCommandReply {
	
	public static int NTA_DAB_STATION_LENGTH = 65;
	List<String> mStationList = new ArrayList<String>();
	
	@Override
	public void parse(DataInputStream aStream) throws IOException
	{
		String station;
		// The station count is unsigned 16-bit, so a wire value of 0xFFFF means 65535 records, not
		// -1.
		int numDAB = aStream.readShort() & 0xffff;
		
		for(int i = 0; i < numDAB; i++){
			// A new 65-byte buffer is created for each record. All 65 bytes are decoded as UTF-8,
			// so any padding bytes become part of the String.
			byte[] buffer = new byte[NTA_DAB_STATION_LENGTH];
			aStream.read(buffer, 0, NTA_DAB_STATION_LENGTH);
			station = new String(buffer, "UTF-8");
			station.replaceAll("\\s+","");
			mStationList.add(station);
		}
		Log.d("DAB List retrieved", "All parsed");
	}
	
	public List<String> getStationList()
	{
		return mStationList;
	}
	
	@Override
	public void notifyListener(AATMainListener aListener)
	{	
		aListener.dABStationsInfo(getHandle(), getStationList());
	}

}
