/*
 * Caches command replies as JSON strings in Android SharedPreferences, one file per device MAC
 * named PREFS_NAME plus the MAC. setDescriptionIndicator selects that file, records the MAC in the
 * base PREFS_NAME file and wipes the per-MAC file when the descriptor id changes. Until a
 * non-empty MAC is set, findReply returns null and cacheReply does nothing. clearAll empties every
 * registered per-MAC file, then the base file.
 */
package com.dorrelix.emas.tunneling.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrelix.emas.util.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AATCache {

	public static final String PREFS_NAME = "AATCache";
	public static final String PREF_DESCR_ID = "descr_id";

	SharedPreferences mPrefs;
	Context mContext;
	
	public AATCache(Context aContext) {
		super();
		mContext = aContext;
	}

	public AATCommandReply findReply(AATCommandRequest aRequest) {
		AATCommandReply aReply = null;
		if(mPrefs != null) {
			long id = aRequest.getCacheId();
			// Keys are Long.toString of the cache id, the same form cacheReply writes, so a
			// missing entry yields null.
			String res = mPrefs.getString(Long.toString(id), null);
			if(res != null) {
				aReply = parseReply(aRequest, res);
			}
		}
		return aReply;
	}
	
	private AATCommandReply parseReply(AATCommandRequest aRequest, String aJsonStr) {
		
		// Command id and handle come from the request, not the stored JSON; a reply type that
		// cannot be built, does not support caching or fails to parse returns null, which the
		// caller sees as a miss.
		AATCommandReply aReply = AATCommand.constructReplyById(aRequest.getCommandId());
		if(aReply != null && aReply.isCacheSupported()) {
			try {
				JSONObject o = new JSONObject(aJsonStr);
				aReply.setCommandId(aRequest.getCommandId());
				aReply.setHandle(aRequest.getHandle());
				aReply.parseJson(o);
				
				Log.d("AATCache", "Reply is loaded from cache");
				Log.d("AATCache", "CommandId: " + aReply.getCommandId());
				Log.d("AATCache", "Handle: " + aReply.getHandle());
			} catch (JSONException e) {
				Log.e("AATCache", "findReply " + e.getMessage());
				aReply = null;
			}
		} else {
			aReply = null;
		}
		return aReply;
	}
	
	public void cacheReply(AATCommandReply aReply) {
		if(mPrefs != null && aReply.isCacheSupported()) {
			try {
				JSONObject json = aReply.toJson();
				SharedPreferences.Editor editor = mPrefs.edit();
				long id = aReply.getCacheId();
				editor.putString(Long.toString(id), json.toString());
				// commit writes synchronously; a reply with the same cache id overwrites the
				// earlier entry.
				editor.commit();
				Log.d("AATCache", "Reply Cached");
				Log.d("AATCache", "CommandId: " + aReply.getCommandId());
				Log.d("AATCache", "Handle: " + aReply.getHandle());
			} catch (JSONException e) {
				Log.e("AATCache", "cacheReply " + e.getMessage());
				e.printStackTrace();
			}
		}
	}
	
	public void clearAll() {
		Log.d("AATCache", "clearAll");
		SharedPreferences cachePreference = mContext.getSharedPreferences(PREFS_NAME, 0);
		Map<String, ?> macList = cachePreference.getAll();
		if(macList != null) {
			for(Map.Entry<String, ?> macEntry: macList.entrySet()) {
				// Base-file keys are the MACs added by registerCachePreference, so each key maps
				// to a per-MAC file name; the base file is cleared last, after its keys have been
				// read.
				clearPreference(PREFS_NAME + macEntry.getKey());
			}
		}
		clearPreference(PREFS_NAME);
	}
	
	private void clearPreference(String aName) {
		Log.d("AATCache", "clearPreference " + aName);
		SharedPreferences pref = mContext.getSharedPreferences(aName, 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}
	
	public void setDescriptionIndicator(String aMac, int aDescriptorId) {
		Log.d("AATCache", "DescriptionIndicator " + aMac + " id " + aDescriptorId);
		if(aMac != null && aMac.length() > 0) {
			registerCachePreference(aMac);
			mPrefs = mContext.getSharedPreferences(PREFS_NAME + aMac, 0);
			// A missing id reads as 0, so a first-seen MAC with descriptor 0 keeps its file as is,
			// while any other id clears the file and stores the new id.
			int descriptorId = mPrefs.getInt(PREF_DESCR_ID, 0);
			if(descriptorId != aDescriptorId) {
				Log.d("AATCache", "Descriptor changed " + descriptorId);
				SharedPreferences.Editor editor = mPrefs.edit();
				editor.clear();
				editor.putInt(PREF_DESCR_ID, aDescriptorId);
				editor.commit();
			}
		} else {
			mPrefs = null;
		}
	}
	
	private void registerCachePreference(String aMac) {
		SharedPreferences pref = mContext.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(aMac, true);
		editor.commit();
	}
	
	
}
