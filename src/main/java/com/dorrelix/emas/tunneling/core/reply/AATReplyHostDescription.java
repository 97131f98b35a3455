/*
 * Decodes the host description as a list of capability/handle descriptor pairs, passes it to the
 * listener as an array, and supports caching through JSON. parse and parseJson both append to the
 * same list, and toJson writes each pair as an object inside a descriptors array.
 */
package com.dorrelix.emas.tunneling.core.reply;

import com.dorrelix.emas.tunneling.AATDescriptor;
import com.dorrelix.emas.tunneling.AATMainListener;
import com.dorrelix.emas.tunneling.core.AATCommandReply;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AATReplyHostDescription extends AATCommandReply {

	List<AATDescriptor> mDescriptorList = new ArrayList<AATDescriptor>();
	
	/**
	 * A new array is built on each call from the current list contents, in insertion order.
	 */
	public AATDescriptor[] getDescriptorArray() {
		AATDescriptor [] descriptorArray = new AATDescriptor[mDescriptorList.size()];
		return mDescriptorList.toArray(descriptorArray);
	}
	
	@Override
	public void parse(DataInputStream aStream) throws IOException {
		// The descriptor count is unsigned 16-bit. Each descriptor takes 4 bytes, the capability
		// id and then the handle.
		int numDescriptors = aStream.readShort() & 0xffff;
		for (int i = 0; i < numDescriptors; i++) {
			short capabilityId = aStream.readShort();
			short handle = aStream.readShort();
			mDescriptorList.add(new AATDescriptor(capabilityId, handle));
		}
	}
	
	@Override
	public void notifyListener(AATMainListener aListener){	
		// No reply handle is passed, only the descriptors.
		aListener.hostDescriptionInfo(getDescriptorArray());
	}
	
	private static String JSON_DESCRIPTOR_ARRAY = "descriptors";
	private static String JSON_DESCRIPTOR_CAP_ID = "cap_id";
	private static String JSON_DESCRIPTOR_HANDLE = "handle";
	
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
		
		// Each descriptor becomes an object holding cap_id and handle, and parseJson reads it back
		// with the same keys.
		JSONArray descriptorArray = new JSONArray();
		for (AATDescriptor descriptor: mDescriptorList) {
			JSONObject jsonDescriptor = new JSONObject();
			jsonDescriptor.put(JSON_DESCRIPTOR_CAP_ID, descriptor.getCapabilityId());
			jsonDescriptor.put(JSON_DESCRIPTOR_HANDLE, descriptor.getHandle());
			descriptorArray.put(jsonDescriptor);
		}
		json.put(JSON_DESCRIPTOR_ARRAY, descriptorArray);
		return json;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void parseJson(JSONObject aJson) throws JSONException {
		JSONArray descriptorArray = aJson.getJSONArray(JSON_DESCRIPTOR_ARRAY);
		// Entries are appended to the existing list without clearing it, so calling parseJson
		// after parse doubles the descriptors.
		for (int i = 0; i < descriptorArray.length(); i++) {
			JSONObject jsonDescriptor = descriptorArray.getJSONObject(i);
			short capabilityId = (short)jsonDescriptor.getInt(JSON_DESCRIPTOR_CAP_ID);
			short handle = (short)jsonDescriptor.getInt(JSON_DESCRIPTOR_HANDLE);
			mDescriptorList.add(new AATDescriptor(capabilityId, handle));
		}
	}
}
