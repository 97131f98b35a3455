/*
 * Decodes, caches and restores the list of handles supported for filtering. Both the binary parse
 * and parseJson fill the same short array, and toJson writes it under a single key. Caching is
 * switched on, and the key is the unchanged base cache id.
 */
package com.dorrelix.emas.tunneling.core.reply;

import com.dorrelix.emas.tunneling.AATMainListener;
import com.dorrelix.emas.tunneling.core.AATCommandReply;

import java.io.DataInputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AATReplyHandlesSupportedForFiltering extends AATCommandReply {
	
	short [] mSupportedHandles;

	short [] getSupportedHandles() {
		return mSupportedHandles;
	}
	
	@Override
	public void parse(DataInputStream aStream) throws IOException {
		// The count is read unsigned, so the array size is between 0 and 65535. Each handle stays
		// a signed short.
		int numHandles = aStream.readShort() & 0xffff;
		mSupportedHandles = new short[numHandles];
		for (int i = 0; i < numHandles; i++) {
			mSupportedHandles[i] =  aStream.readShort();
		}
	}
	
	@Override
	public void notifyListener(AATMainListener aListener) {
		aListener.handlesSupportedForFiltering(getHandle(), getSupportedHandles());
	}
	
	private static String JSON_SUPPORTED_HANDLES = "supported_handles";
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isCacheSupported() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		// Each handle becomes one JSON number in array order, which parseJson later reads back by
		// index.
		JSONArray handlesArray = new JSONArray();
		for (short handle: mSupportedHandles) {
			handlesArray.put(handle);
		}
		json.put(JSON_SUPPORTED_HANDLES, handlesArray);
		return json;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void parseJson(JSONObject aJson) throws JSONException {
		// parseJson replaces the array rather than merging with it. It sizes the array from the
		// JSON array length, and a missing key makes getJSONArray throw JSONException.
		JSONArray descriptorArray = aJson.getJSONArray(JSON_SUPPORTED_HANDLES);
		mSupportedHandles = new short [descriptorArray.length()];
		for (int i = 0; i < descriptorArray.length(); i++) {
			short handle = (short) descriptorArray.getInt(i);
			mSupportedHandles[i] = handle;
		}
	}
}
