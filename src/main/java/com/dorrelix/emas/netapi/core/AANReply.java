/*
 * Routes each tag of a reply packet first to the function's output-argument handlers, then to the
 * base handling, which may build the function from a name tag.
 */
package com.dorrelix.emas.netapi.core;

import org.xmlpull.v1.XmlPullParser;

/**
 * Handle AAN reply packet
 * 
 */
public class AANReply extends AANServerMessage {
	public AANReply(AANPacketParser aPacketParser) {
		super(aPacketParser);
	}

	/**
	 * When the name tag arrives no function exists yet, so only the base call acts on it; later
	 * tags reach the function.
	 */
	public void handleStartTag(XmlPullParser aParser) throws Exception {
		AANFunction f = getFunction();
		if (f != null) {
			f.handleOutputArgumentsStartTag(aParser);
		}
		super.handleStartTag(aParser);
	}

	public void handleEndTag(XmlPullParser aParser) {
		AANFunction f = getFunction();
		if (f != null) {
			getFunction().handleOutputArgumentsEndTag(aParser);
		}
		super.handleEndTag(aParser);
	}
}
