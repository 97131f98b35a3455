/*
 * Decodes a source-list reply from a binary stream into three source numbers plus a list of
 * per-source entries, and converts the same data to and from JSON. Either parse or parseJson fills
 * the fields, then notifyListener passes them to the listener as an array, without the reply
 * handle. toJson writes the keys that parseJson reads back. Both parsing paths append to the
 * shared list rather than replacing it.
 */
package com.dorrelix.emas.tunneling.core.reply;

import com.dorrelix.emas.tunneling.AATInfoSingleSource;
import com.dorrelix.emas.tunneling.AATMainListener;
import com.dorrelix.emas.tunneling.core.AATCommandReply;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AATReplySourceList extends AATCommandReply {
	/**
	 * These key names are shared by toJson and parseJson, so renaming one changes the stored
	 * format in both directions.
	 */
	private static String JSON_PLAY_SOURCE = "play_source";
	private static String JSON_BROWSE_SOURCE = "browse_source";
	private static String JSON_RESUME_SOURCE = "resume_source";
	private static String JSON_SOURCE_ARRAY = "sources";
	private static String JSON_SOURCE_HANDLE = "handle";
	private static String JSON_SOURCE_CAP_ID = "cap_id";
	private static String JSON_SOURCE_DEFAULT_NAME = "default_name";
	private static String JSON_SOURCE_CUSTOM_NAME = "custom_name";

	short mPlaySource;
	short mBrowseSource;;
	short mResumeSource;;
	
	/**
	 * Entries are added in wire order by parse or in array order by parseJson, after any entries
	 * already present.
	 */
	List<AATInfoSingleSource> mSourceInfoList = new ArrayList<AATInfoSingleSource>();

	public short getPlaySource() {
		return mPlaySource;
	}
	public short getBrowseSource() {
		return mBrowseSource;
	}
	
	public short getResumeSource() {
		return mResumeSource;
	}

	/**
	 * The target array is sized to the list, so toArray fills and returns that new array; the
	 * entries in it are the same objects the list holds.
	 */
	public AATInfoSingleSource[] getSourceArray() {
		AATInfoSingleSource[] sourceArray = new AATInfoSingleSource[mSourceInfoList.size()];
		return mSourceInfoList.toArray(sourceArray);
	}

	@Override
	public void parse(DataInputStream aStream) throws IOException {
		// Wire order is three signed 16-bit source values, then an unsigned 16-bit count, then
		// that many records, each consumed by the AATInfoSingleSource stream constructor.
		mPlaySource = aStream.readShort();
		mBrowseSource = aStream.readShort();
		mResumeSource = aStream.readShort();
	    // Masking reads the count unsigned, e.g. bytes FF FF give 65535 entries rather than -1.
	    int numberSources = aStream.readShort() & 0xffff;
	    for(int i = 0; i < numberSources; i++) {
	    	mSourceInfoList.add(new AATInfoSingleSource(aStream));
	    }
	}

	@Override
	public void notifyListener(AATMainListener aListener) {
		aListener.sourceListInfo(getPlaySource(), getBrowseSource(), getResumeSource(), getSourceArray());
	}

	
	@Override
	public boolean isCacheSupported() {
		return false;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(JSON_PLAY_SOURCE, mPlaySource);
		json.put(JSON_BROWSE_SOURCE, mBrowseSource);
		json.put(JSON_RESUME_SOURCE,  mResumeSource);

		JSONArray sourceArray = new JSONArray();
		for(AATInfoSingleSource source : mSourceInfoList) {
			JSONObject jsonSource = new JSONObject();
			jsonSource.put(JSON_SOURCE_HANDLE, source.getHandle());
			jsonSource.put(JSON_SOURCE_CAP_ID, source.getCapabilityId());
			jsonSource.put(JSON_SOURCE_DEFAULT_NAME, source.getDefaultName());
			jsonSource.put(JSON_SOURCE_CUSTOM_NAME, source.getCustomName());
			sourceArray.put(jsonSource);
		}
		json.put(JSON_SOURCE_ARRAY, sourceArray);
		
		return json;
	}

	@Override
	public void parseJson(JSONObject aJson) throws JSONException {
		// The cast keeps only the low 16 bits, e.g. 65535 becomes -1, matching the signed shorts
		// that toJson wrote.
		mPlaySource = (short) aJson.getInt(JSON_PLAY_SOURCE);
		mBrowseSource = (short) aJson.getInt(JSON_BROWSE_SOURCE);
		mResumeSource = (short) aJson.getInt(JSON_RESUME_SOURCE);
		
		JSONArray sourceArray = aJson.getJSONArray(JSON_SOURCE_ARRAY);
		for(int i=0; i < sourceArray.length(); i++) {
			JSONObject jsonSource = sourceArray.getJSONObject(i);						
			short capabilityId = (short) jsonSource.getInt(JSON_SOURCE_CAP_ID);
			short handle = (short) jsonSource.getInt(JSON_SOURCE_HANDLE);
			String defaultName  = jsonSource.getString(JSON_SOURCE_DEFAULT_NAME);
			String customName  = jsonSource.getString(JSON_SOURCE_CUSTOM_NAME);
			mSourceInfoList.add(new AATInfoSingleSource(handle, capabilityId, defaultName, customName));
		}

	}}
