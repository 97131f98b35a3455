/*
 * Reads a counted list of 16-bit extension codes into a set and reports it, with the reply handle,
 * to the listener. The set round-trips through a JSON array under one key. Duplicate codes
 * collapse to one entry, and set iteration order decides the JSON array order.
 */
package com.dorrelix.emas.tunneling.core.reply;

import com.dorrelix.emas.tunneling.AATMainListener;
import com.dorrelix.emas.tunneling.core.AATCommandReply;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AATReplySupportedExtensions extends AATCommandReply {
	
	private static String JSON_EXTENSION_ARRAY = "extensions";
	
	Set<Short> mExtentionArray;
	
	Set<Short> getExtensionArray() {
		return mExtentionArray;
	}
	@Override
	public void parse(DataInputStream aStream) throws IOException {
		// The count is read unsigned, while each following code is kept as a signed Short.
		int count = aStream.readShort() & 0xffff;
		mExtentionArray = new HashSet<Short>();
		
		for(int i=0; i < count; i++) {
			mExtentionArray.add(aStream.readShort());
		}
	}
	@Override
	public void notifyListener(AATMainListener aListener) {
		aListener.supportedExtensionsInfo(getHandle(), getExtensionArray());
	}

	
	@Override
	public boolean isCacheSupported() {
		return true;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		JSONArray extensinArray = new JSONArray(); 
		for(short extension : mExtentionArray) {
			extensinArray.put(extension);
		}
		json.put(JSON_EXTENSION_ARRAY,  extensinArray);		
		return json;
	}

	@Override
	public void parseJson(JSONObject aJson) throws JSONException {
		// A fresh set is built here, so any earlier contents are replaced; values outside the
		// short range are truncated by the cast.
		JSONArray extensionArray = aJson.getJSONArray(JSON_EXTENSION_ARRAY);
		mExtentionArray = new HashSet<Short>();
		for(int i=0; i < extensionArray.length(); i++) {
			mExtentionArray.add((short) extensionArray.getInt(i));
		}

	}
}
