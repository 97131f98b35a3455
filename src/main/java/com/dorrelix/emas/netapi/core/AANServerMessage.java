/*
 * Base for handling one parsed packet. It builds the matching function by name, from the current
 * element's name attribute or else from a later name element. An unknown name leaves the function
 * null, and complete then does nothing.
 */
package com.dorrelix.emas.netapi.core;

import org.xmlpull.v1.XmlPullParser;

/**
 * Base class of handling AAN packet.
 * 
 */
public class AANServerMessage {
	AANFunction		mFunction;
	AANPacketParser	mPacketParser;

	public AANServerMessage(AANPacketParser aPacketParser) {
		mPacketParser = aPacketParser;

		String name = mPacketParser.getParser().getAttributeValue("", "name");
		if (name != null)
			constructFunction(name);
	}

	/**
	 * Handle start tag of packet
	 */
	public void handleStartTag(XmlPullParser aParser) throws Exception {
		if (mFunction == null) {
			if (aParser.getName().equals("name")) {
				String name = aParser.nextText();
				if (name != null)
					constructFunction(name);
			}
		}
	}

	public void handleEndTag(XmlPullParser aParser) {
	}

	public void complete() {
		if (mFunction != null)
			mFunction.complete();
	}

	public AANFunction getFunction() {
		return mFunction;
	}

	protected AANPacketParser getPacketParser() {
		return mPacketParser;
	}

	/**
	 * Create corresponding function for the packet
	 */
	protected void constructFunction(String aName) {
		// Builds the function by reflection from the name's class. A failure is printed and leaves
		// mFunction null.
		Class<?> c = mPacketParser.getFunctionMap().get(aName);
		if (c != null) {
			try {
				mFunction = (AANFunction) c.newInstance();
			}
			catch (Exception aE) {
				aE.printStackTrace();
			}
		}
	}

}
