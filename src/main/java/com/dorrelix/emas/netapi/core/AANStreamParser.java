/*
 * Splits socket text into whole reply, event or error packets on its own thread. Each line goes
 * into a buffer, and when a line closes a packet the buffer is matched, each packet is handed to
 * the listener in order, and the matched text is removed. The end of the stream or a read error
 * calls readFailed.
 */
package com.dorrelix.emas.netapi.core;

import com.dorrelix.emas.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parse the raw socket input stream. split the stream into individual packet,
 * then pass those found packet to the listener.
 * 
 */
public class AANStreamParser {
	InputStream						mInputStream;
	Thread							mParseThread;
	Pattern							mPattern;
	AANStreamParserListener			mListener;

	StringBuffer					mCompaundBuffer	= new StringBuffer(1024);

	public AANStreamParser(AANStreamParserListener aListener) {
		mListener = aListener;
		// Each alternative matches either an opening tag up to its nearest closing tag, lazily and
		// across newlines, or a self-closing tag.
		mPattern = Pattern.compile("(<reply[^<>]*(?<!/)>.*?</reply>)|(<reply[^<>]*/>)|(<event[^<>]*(?<!/)>.*?</event>)|(<event[^<>]*/>)|(<error[^<>]*(?<!/)>.*?</error>)|(<error[^<>]*/>)", Pattern.DOTALL);
	}

	/**
	 * Start parsing
	 */
	public void parse(InputStream aStream) {
		mInputStream = aStream;
		mParseThread = new Thread(new Runnable() {
			public void run() {
				doParse();
			}
		});
		mParseThread.start();
	}

	/**
	 * End parsing
	 */
	public void cancel() {
		if (mParseThread != null) {
			mParseThread.interrupt();
			mParseThread = null;
		}
	}

	private void doParse() {
		BufferedReader in = new BufferedReader(new InputStreamReader(mInputStream));
		String line;
		try {
			while ((line = in.readLine()) != null) {
				mCompaundBuffer.append(line).append('\n');
				// A self-closing packet is only passed on once a later line contains a closing
				// tag.
				if (containEndOfPacket(line)) {
					Log.d("AAN", "packet handling started");
					handleBufferUpdated();
					Log.d("AAN", "packet handling end");
				}
			}
			mListener.readFailed();
		}
		catch (IOException aE) {
			Log.d("AAN", "ParseThread end");
			mListener.readFailed();
		}
	}

	private boolean containEndOfPacket(String aLine) {
		boolean result = false;

		if (aLine.contains("</reply>") || aLine.contains("</event>") || aLine.contains("</error>")) {
			result = true;
		}

		return result;
	}

	private void handleBufferUpdated() {
		int endPos = 0;
		Matcher matcher = mPattern.matcher(mCompaundBuffer);
		while (matcher.find()) {
			endPos = matcher.end();
			String packet = matcher.group();
			mListener.packetReady(packet);
		}
		// Deletes up to the end of the last match and keeps any partial packet for later lines.
		if (endPos > 0)
			mCompaundBuffer.delete(0, endPos);
	}
}
