/*
 * Translates between the text values used in AAN packets and integer ids, with one table per kind
 * of value such as view state, source, track format or debug level. A single shared instance
 * builds every table once in its constructor, and after that the tables are only read. Edit type,
 * track type, play state, connection type and wireless security go only from text to id, and
 * search type goes only from id to text. Lookups returning Integer or String give null for an
 * unknown key, while those returning int give 0 instead.
 */
package com.dorrelix.emas.netapi.core;

import java.util.HashMap;
import java.util.Map;

public class AANParserUtil {
	/**
	 * Created by the first getInstance call and reused by every later call.
	 */
	static AANParserUtil mSelf;

	Map<String, Integer>	mViewStateStrToId;
	Map<Integer, String>	mViewStateIdToStr;
	Map<String, Integer>	mTransitionTypeStrToId;
	Map<Integer, String>	mTransitionTypeIdToStr;
	Map<String, Integer>	mContentBrowserStrToId;
	Map<Integer, String>	mContentBrowserIdToStr;
	Map<String, Integer>	mEditTypeStrToId;
	Map<String, Integer>	mTrackFormatStrToId;
	Map<Integer, String>	mTrackFormatIdToStr;
	Map<String, Integer>	mTrackTypeStrToId;
	Map<Integer, String>	mSearchTypeIdToStr;
	Map<String, Integer>	mPlayStateStrToId;
	Map<String, Integer>	mRepeatModeStrToId;
	Map<Integer, String>	mRepeatModeIdToStr;
	Map<String, Integer>	mConnectionTypeStrToId;
	Map<String, Integer>	mWSecurityStrToId;
	Map<String, Integer>	mDebugLevelStrToId;
	Map<Integer, String>	mDebugLevelIdToStr;
	Map<String, Integer>	mAirableFormTypeStrToId;
	Map<Integer, String>	mAirableFormTypeIdToStr;

	/**
	 * Returns the shared instance and builds all tables on the first call; the private constructor
	 * leaves no other way to get one.
	 */
	public static AANParserUtil getInstance() {
		if (mSelf == null)
			mSelf = new AANParserUtil();
		return mSelf;
	}

	/**
	 * The order of these calls does not matter, as each one fills only its own fields.
	 */
	private AANParserUtil() {
		initViewStateMap();
		initTransitionTypeMap();
		initContentBrowserMap();
		initEditTypeMap();
		initTrackFormatMap();
		initTrackTypeMap();
		initSearchTypeMap();
		initPlayStateMap();
		initRepeatModeMap();
		initConnectionTypeMap();
		initWSecurityMap();
		initDebugLevelMap();
		initAirableFormTypeMap();
	}

	/**
	 * Ids run 0 to 5 and both directions hold the same six pairs, so
	 * viewStateStr(viewStateId("play")) gives back "play".
	 */
	private void initViewStateMap() {
		mViewStateStrToId = new HashMap<String, Integer>();
		mViewStateStrToId.put("browse", 0);
		mViewStateStrToId.put("play", 1);
		mViewStateStrToId.put("message", 2);
		mViewStateStrToId.put("transition", 3);
		mViewStateStrToId.put("setup", 4);
		mViewStateStrToId.put("form", 5);
		mViewStateIdToStr = new HashMap<Integer, String>();
		mViewStateIdToStr.put(0, "browse");
		mViewStateIdToStr.put(1, "play");
		mViewStateIdToStr.put(2, "message");
		mViewStateIdToStr.put(3, "transition");
		mViewStateIdToStr.put(4, "setup");
		mViewStateIdToStr.put(5, "form");
	}

	/**
	 * Ids start at 1. The id-to-text side also holds 4 for "form", which has no text-to-id entry,
	 * so transitionTypeStr(4) is "form" while transitionTypeId("form") is null.
	 */
	private void initTransitionTypeMap() {
		mTransitionTypeStrToId = new HashMap<String, Integer>();
		mTransitionTypeStrToId.put("play", 1);
		mTransitionTypeStrToId.put("browse", 2);
		mTransitionTypeStrToId.put("input_change", 3);
		mTransitionTypeIdToStr = new HashMap<Integer, String>();
		mTransitionTypeIdToStr.put(1, "play");
		mTransitionTypeIdToStr.put(2, "browse");
		mTransitionTypeIdToStr.put(3, "input_change");
		mTransitionTypeIdToStr.put(4, "form");
	}

	/**
	 * Keys match exactly, including case and spaces, so "FM Tuner" gives 6 but "fm tuner" is not
	 * found. Ids run 1 to 24 and then 26; 25 is absent in both directions, so
	 * contentBrowserStr(25) returns null.
	 */
	private void initContentBrowserMap() {
		mContentBrowserStrToId = new HashMap<String, Integer>();
		mContentBrowserStrToId.put("home", 1);
		mContentBrowserStrToId.put("usb", 2);
		mContentBrowserStrToId.put("ipod", 3);
		mContentBrowserStrToId.put("iradio", 4);
		mContentBrowserStrToId.put("upnp", 5);
		mContentBrowserStrToId.put("FM Tuner", 6);
		mContentBrowserStrToId.put("favorites", 7);
		mContentBrowserStrToId.put("Presets", 8);
		mContentBrowserStrToId.put("History", 9);
		mContentBrowserStrToId.put("Config", 10);
		mContentBrowserStrToId.put("Zappa", 11);
		mContentBrowserStrToId.put("MRSDB", 12);
		mContentBrowserStrToId.put("Alarm", 13);
		mContentBrowserStrToId.put("RHAPSODY", 14);
		mContentBrowserStrToId.put("Search", 15);
		mContentBrowserStrToId.put("iPod Video", 16);
		mContentBrowserStrToId.put("Podcast", 17);
		mContentBrowserStrToId.put("Sirius", 18);
		mContentBrowserStrToId.put("Napster", 19);
		mContentBrowserStrToId.put("You Tube", 20);
		mContentBrowserStrToId.put("Flickr", 21);
		mContentBrowserStrToId.put("Alarm Lib Browser", 22);
		mContentBrowserStrToId.put("Playlist", 23);
		mContentBrowserStrToId.put("Airplay", 24);
		mContentBrowserStrToId.put("airable", 26);

		mContentBrowserIdToStr = new HashMap<Integer, String>();
		mContentBrowserIdToStr.put(1, "home");
		mContentBrowserIdToStr.put(2, "usb");
		mContentBrowserIdToStr.put(3, "ipod");
		mContentBrowserIdToStr.put(4, "iradio");
		mContentBrowserIdToStr.put(5, "upnp");
		mContentBrowserIdToStr.put(6, "FM Tuner");
		mContentBrowserIdToStr.put(7, "favorites");
		mContentBrowserIdToStr.put(8, "Presets");
		mContentBrowserIdToStr.put(9, "History");
		mContentBrowserIdToStr.put(10, "Config");
		mContentBrowserIdToStr.put(11, "Zappa");
		mContentBrowserIdToStr.put(12, "MRSDB");
		mContentBrowserIdToStr.put(13, "Alarm");
		mContentBrowserIdToStr.put(14, "RHAPSODY");
		mContentBrowserIdToStr.put(15, "Search");
		mContentBrowserIdToStr.put(16, "iPod Video");
		mContentBrowserIdToStr.put(17, "Podcast");
		mContentBrowserIdToStr.put(18, "Sirius");
		mContentBrowserIdToStr.put(19, "Napster");
		mContentBrowserIdToStr.put(20, "You Tube");
		mContentBrowserIdToStr.put(21, "Flickr");
		mContentBrowserIdToStr.put(22, "Alarm Lib Browser");
		mContentBrowserIdToStr.put(23, "Playlist");
		mContentBrowserIdToStr.put(24, "Airplay");
		mContentBrowserIdToStr.put(26, "airable");
	}

	/**
	 * Goes from text to id only. Ids start at 0, so an editTypeId result of 0 means "string",
	 * while an unlisted key gives null.
	 */
	private void initEditTypeMap() {
		mEditTypeStrToId = new HashMap<String, Integer>();
		mEditTypeStrToId.put("string", 0);
		mEditTypeStrToId.put("password", 1);
		mEditTypeStrToId.put("number", 2);
		mEditTypeStrToId.put("ipaddress", 3);
		mEditTypeStrToId.put("execute", 4);
	}

	/**
	 * Id 0 is the "unknown" format, and trackFormatId also returns 0 for any unlisted text, so
	 * "MP4" and "unknown" both give 0.
	 */
	private void initTrackFormatMap() {
		mTrackFormatStrToId = new HashMap<String, Integer>();
		mTrackFormatStrToId.put("unknown", 0);
		mTrackFormatStrToId.put("MP3", 1);
		mTrackFormatStrToId.put("FLAC", 2);
		mTrackFormatStrToId.put("WMA", 3);
		mTrackFormatStrToId.put("PCM", 4);
		mTrackFormatStrToId.put("AAC", 5);
		mTrackFormatStrToId.put("OGG", 6);
		mTrackFormatStrToId.put("WAV", 7);
		mTrackFormatStrToId.put("AIFF", 8);
		mTrackFormatStrToId.put("ALAC", 9);
		mTrackFormatIdToStr = new HashMap<Integer, String>();
		mTrackFormatIdToStr.put(0, "unknown");
		mTrackFormatIdToStr.put(1, "MP3");
		mTrackFormatIdToStr.put(2, "FLAC");
		mTrackFormatIdToStr.put(3, "WMA");
		mTrackFormatIdToStr.put(4, "PCM");
		mTrackFormatIdToStr.put(5, "AAC");
		mTrackFormatIdToStr.put(6, "OGG");
		mTrackFormatIdToStr.put(7, "WAV");
		mTrackFormatIdToStr.put(8, "AIFF");
		mTrackFormatIdToStr.put(9, "ALAC");
	}

	/**
	 * Ids start at 1, so the 0 that trackTypeId returns for unlisted text differs from every
	 * listed type.
	 */
	private void initTrackTypeMap() {
		mTrackTypeStrToId = new HashMap<String, Integer>();
		mTrackTypeStrToId.put("audio", 1);
		mTrackTypeStrToId.put("picture", 2);
		mTrackTypeStrToId.put("video", 3);
	}

	/**
	 * Goes from id to text only, for ids 0 to 2; searchTypeStr gives null for any other id.
	 */
	private void initSearchTypeMap() {
		mSearchTypeIdToStr = new HashMap<Integer, String>();
		mSearchTypeIdToStr.put(0, "contain");
		mSearchTypeIdToStr.put(1, "begin");
		mSearchTypeIdToStr.put(2, "equal");
	}

	/**
	 * Ids run 1 to 6, so playStateId returns 0 only for text that is not in this table.
	 */
	private void initPlayStateMap() {
		mPlayStateStrToId = new HashMap<String, Integer>();
		mPlayStateStrToId.put("stop", 1);
		mPlayStateStrToId.put("play", 2);
		mPlayStateStrToId.put("pause", 3);
		mPlayStateStrToId.put("transition", 4);
		mPlayStateStrToId.put("scaninc", 5);
		mPlayStateStrToId.put("scandec", 6);
	}

	/**
	 * Both directions hold ids 1 to 3. The 0 that repeatModeId gives for unlisted text maps back
	 * to null in repeatModeStr.
	 */
	private void initRepeatModeMap() {
		mRepeatModeStrToId = new HashMap<String, Integer>();
		mRepeatModeStrToId.put("off", 1);
		mRepeatModeStrToId.put("one", 2);
		mRepeatModeStrToId.put("all", 3);
		mRepeatModeIdToStr = new HashMap<Integer, String>();
		mRepeatModeIdToStr.put(1, "off");
		mRepeatModeIdToStr.put(2, "one");
		mRepeatModeIdToStr.put(3, "all");
	}

	/**
	 * Id 0 is "none", so connectionTypeId gives the same 0 for "none" and for unlisted text.
	 */
	private void initConnectionTypeMap() {
		mConnectionTypeStrToId = new HashMap<String, Integer>();
		mConnectionTypeStrToId.put("none", 0);
		mConnectionTypeStrToId.put("wired", 1);
		mConnectionTypeStrToId.put("wireless", 2);
	}

	/**
	 * Keys include the cipher in parentheses and the "+tkip" suffix and must match exactly. As
	 * with connection type, 0 stands both for "none" and for unlisted text.
	 */
	private void initWSecurityMap() {
		mWSecurityStrToId = new HashMap<String, Integer>();
		mWSecurityStrToId.put("none", 0);
		mWSecurityStrToId.put("wep", 1);
		mWSecurityStrToId.put("wpa-psk-tkip", 2);
		mWSecurityStrToId.put("wpa2-psk-tkip", 3);
		mWSecurityStrToId.put("wpa-psk-aes(ocb)", 4);
		mWSecurityStrToId.put("wpa-psk-aes(ccmp)", 5);
		mWSecurityStrToId.put("wpa2-psk-aes(ccmp)", 6);
		mWSecurityStrToId.put("wpa-psk-aes(ccmp)+tkip", 7);
		mWSecurityStrToId.put("wpa2-psk-aes(ccmp)+tkip", 8);
	}

	/**
	 * Levels rise from 0 ("off") to 6 ("extra"); debugLevelId gives 0, the same as "off", for
	 * unlisted text.
	 */
	private void initDebugLevelMap() {
		mDebugLevelStrToId = new HashMap<String, Integer>();
		mDebugLevelStrToId.put("off", 0);
		mDebugLevelStrToId.put("fatal", 1);
		mDebugLevelStrToId.put("error", 2);
		mDebugLevelStrToId.put("warning", 3);
		mDebugLevelStrToId.put("info", 4);
		mDebugLevelStrToId.put("verbose", 5);
		mDebugLevelStrToId.put("extra", 6);
		mDebugLevelIdToStr = new HashMap<Integer, String>();
		mDebugLevelIdToStr.put(0, "off");
		mDebugLevelIdToStr.put(1, "fatal");
		mDebugLevelIdToStr.put(2, "error");
		mDebugLevelIdToStr.put(3, "warning");
		mDebugLevelIdToStr.put(4, "info");
		mDebugLevelIdToStr.put(5, "verbose");
		mDebugLevelIdToStr.put(6, "extra");
	}

	/**
	 * Both directions are filled for form types. Ids start at 1.
	 */
	private void initAirableFormTypeMap() {
		mAirableFormTypeStrToId = new HashMap<String, Integer>();
		mAirableFormTypeStrToId.put("text", 1);
		mAirableFormTypeStrToId.put("password", 2);
		mAirableFormTypeStrToId.put("select", 3);
		mAirableFormTypeIdToStr = new HashMap<Integer, String>();
		mAirableFormTypeIdToStr.put(1, "text");
		mAirableFormTypeIdToStr.put(2, "password");
		mAirableFormTypeIdToStr.put(3, "select");
	}

	/**
	 * Passes the map's Integer straight through, so callers must check for null before unboxing.
	 * HashMap accepts a null key, so null text also gives null.
	 */
	public Integer viewStateId(String aState) {
		return mViewStateStrToId.get(aState);
	}

	/**
	 * The int is boxed for the lookup, and ids outside 0 to 5 give null.
	 */
	public String viewStateStr(int aState) {
		return mViewStateIdToStr.get(aState);
	}

	public Integer transitionTypeId(String aState) {
		return mTransitionTypeStrToId.get(aState);
	}

	public String transitionTypeStr(int aState) {
		return mTransitionTypeIdToStr.get(aState);
	}

	/**
	 * Turns a missing entry into 0, which no source uses, so a result of 0 means the text was not
	 * recognised.
	 */
	public int contentBrowserId(String aSource) {
		Integer i = mContentBrowserStrToId.get(aSource);
		if (i == null)
			return 0;
		else
			return i;
	}

	public String contentBrowserStr(int aState) {
		return mContentBrowserIdToStr.get(aState);
	}

	public Integer editTypeId(String aType) {
		return mEditTypeStrToId.get(aType);
	}

	public int trackFormatId(String aFormat) {
		Integer i = mTrackFormatStrToId.get(aFormat);
		if (i == null)
			return 0;
		else
			return i;
	}

	/**
	 * Returns null for ids outside 0 to 9.
	 */
	public String trackFormatStr(int aFormat) {
		return mTrackFormatIdToStr.get(aFormat);
	}

	public int trackTypeId(String aType) {
		Integer i = mTrackTypeStrToId.get(aType);
		if (i == null)
			return 0;
		else
			return i;
	}

	public String searchTypeStr(int aType) {
		return mSearchTypeIdToStr.get(aType);
	}

	public int playStateId(String aState) {
		Integer i = mPlayStateStrToId.get(aState);
		if (i == null)
			return 0;
		else
			return i;
	}

	public int repeatModeId(String aMode) {
		Integer i = mRepeatModeStrToId.get(aMode);
		if (i == null)
			return 0;
		else
			return i;
	}

	public String repeatModeStr(int aMode) {
		return mRepeatModeIdToStr.get(aMode);
	}

	public int connectionTypeId(String aType) {
		Integer i = mConnectionTypeStrToId.get(aType);
		if (i == null)
			return 0;
		else
			return i;
	}

	public int wirelessSecurityId(String aType) {
		Integer i = mWSecurityStrToId.get(aType);
		if (i == null)
			return 0;
		else
			return i;
	}

	public int debugLevelId(String aLevel) {
		Integer i = mDebugLevelStrToId.get(aLevel);
		if (i == null)
			return 0;
		else
			return i;
	}

	public String debugLevelStr(int aLevel) {
		return mDebugLevelIdToStr.get(aLevel);
	}

	/**
	 * Ids start at 1, so 0 marks text that is not a known form type.
	 */
	public int airableFormTypeId(String aType) {
		Integer i = mAirableFormTypeStrToId.get(aType);
		if (i == null)
			return 0;
		else
			return i;
	}

	public String airableFormTypeStr(int aType) {
		return mAirableFormTypeIdToStr.get(aType);
	}
}
