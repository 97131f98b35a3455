/*
 * Decodes, caches and restores the set of handles that a given capability accepts for adding.
 * parse reads a capability id and a counted array of shorts from the stream. toJson and parseJson
 * write and read the same two keys, so a cached reply can be rebuilt without the stream. The cache
 * id combines the base id with the capability id, so the replies for different capabilities are
 * cached separately.
 */
package com.dorrelix.emas.tunneling.core.reply;

import com.dorrelix.emas.tunneling.AATMainListener;
import com.dorrelix.emas.tunneling.core.AATCommandReply;

import java.io.DataInputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AATReplyHandlesSupportedForAdding extends AATCommandReply {
	
	short mCapabilityId;
	
	short [] mSupportedHandles;

	short getCapabilityId() {
		return mCapabilityId;
	}
	
	short [] getSupportedHandles() {
		return mSupportedHandles;
	}
	
	@Override
	public void parse(DataInputStream aStream) throws IOException {
		mCapabilityId = aStream.readShort();
		// The count is unsigned, so the array holds between 0 and 65535 handles.
		int numHandles = aStream.readShort() & 0xffff;
		mSupportedHandles = new short[numHandles];
		for (int i = 0; i < numHandles; i++) {
			mSupportedHandles[i] =  aStream.readShort();
		}
	}
	
	@Override
	public void notifyListener(AATMainListener aListener) {
		aListener.handlesSupportedForAdding(getHandle(), getCapabilityId(), getSupportedHandles());
	}
	
	private static String JSON_CAP_ID = "cap_id";
	private static String JSON_SUPPORTED_HANDLES = "supported_handles";
	
	/**
	 * Construct unique id from the base cache id and the capability id
	 * for which this reply was retrieved.
	 */
	@Override
	public long getCacheId() {
		// Shifting the base id left by 16 bits leaves the low bits free for the capability id. For
		// example, a base of 3 and a capability of 5 give (3 << 16) | 5 = 196613.
		return ((super.getCacheId() << 16) | mCapabilityId);
	}
	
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
		// toJson iterates mSupportedHandles, so it needs parse or parseJson to have run first.
		JSONObject json = new JSONObject();
		json.put(JSON_CAP_ID, mCapabilityId);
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
		// JSON numbers are read back as ints and cast to short, which reverses toJson, where each
		// short was stored as a number.
		mCapabilityId = (short) aJson.getInt(JSON_CAP_ID);
		JSONArray descriptorArray = aJson.getJSONArray(JSON_SUPPORTED_HANDLES);
		mSupportedHandles = new short [descriptorArray.length()];
		for (int i = 0; i < descriptorArray.length(); i++) {
			short handle = (short) descriptorArray.getInt(i);
			mSupportedHandles[i] = handle;
		}
	}
}
