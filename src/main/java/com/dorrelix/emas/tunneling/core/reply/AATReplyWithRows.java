/*
 * Reads a row count and a starting row number, then builds one row object per number from the
 * stream. The rows are reported with the reply handle and command id.
 */
package com.dorrelix.emas.tunneling.core.reply;

import com.dorrelix.emas.tunneling.AATInfoSingleRow;
import com.dorrelix.emas.tunneling.AATMainListener;
import com.dorrelix.emas.tunneling.core.AATCommandReply;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AATReplyWithRows extends AATCommandReply {

	List<AATInfoSingleRow> mRowList = new ArrayList<AATInfoSingleRow>();

	public AATInfoSingleRow[] getRowArray() {
		AATInfoSingleRow[] rowArray = new AATInfoSingleRow[mRowList.size()]; 
		return mRowList.toArray(rowArray);
	}

	@Override
	public void parse(DataInputStream aStream) throws IOException {
		// Both 32-bit fields are read unsigned into longs, so the loop bound firstRow + numberRows
		// cannot overflow. For example, first row 10 and count 3 produce rows 10, 11 and 12.
		long numberRows = aStream.readInt() & 0xffffffffL;
		long firstRow = aStream.readInt() & 0xffffffffL;
		for(long rowNumber = firstRow; rowNumber < (firstRow + numberRows); rowNumber++) {
			mRowList.add(new AATInfoSingleRow(rowNumber, aStream));
		}
	}

	@Override
	public void notifyListener(AATMainListener aListener) {
		aListener.replyWithRows(getHandle(), getCommandId(), getRowArray());

	}
}
