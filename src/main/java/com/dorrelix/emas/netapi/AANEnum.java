/*
 * Gathers the integer codes, and in many groups a matching _STR string, that the netapi classes
 * use for error results, command identifiers and each kind of device value: view state, play
 * state, track format, repeat and random mode, content source, wireless security, connection type,
 * debug level, search, edit and form type. Nothing is computed here; every member is a static
 * final constant for callers to compare or switch on. A code only has meaning inside its own
 * group, because the same int, and often the same string, recurs in several groups with different
 * meanings.
 */
package com.dorrelix.emas.netapi;

public class AANEnum {

	/**
	 * Error results run without gaps from 0 to 13, with ERROR_NONE at 0 and each other value
	 * naming a distinct error, so a result of 0 is the one value here that signals no error.
	 */
	public static final int ERROR_NONE = 0;
	public static final int ERROR_NO_CONNECTION = 1;
	public static final int ERROR_WRONG_COMMAND = 2;
	public static final int ERROR_INVALID_HOST = 3;
	public static final int ERROR_INVALID_PORT = 4;
	public static final int ERROR_INVALID_PARAM = 5;
	public static final int ERROR_INVALID_VIEW_STATE = 6;
	public static final int ERROR_INVALID_LIST_HANDLE = 7;
	public static final int ERROR_INVALID_ROW = 8;
	public static final int ERROR_INVALID_FROM_ROW = 9;
	public static final int ERROR_INVALID_TO_ROW = 10;
	public static final int ERROR_INVALID_REPEAT_MODE = 11;
	public static final int ERROR_SEND_BUFFER_FULL = 12;
	public static final int ERROR_INVALID_FAV_POS = 13;

	/**
	 * ERROR_TIMEOUT stands apart at 255, leaving 14 to 254 unused, so a range check over 1..13
	 * misses it and it has to be tested on its own.
	 */
	public static final int ERROR_TIMEOUT = 255;

	/**
	 * Command identifiers run without gaps from 70000 to 70059, so one range check over
	 * 70000..70059 accepts every command defined here, and a new command added at 70060 keeps that
	 * range contiguous.
	 */
	public static final int CMD_GET_API_VERSION = 70000;
	public static final int CMD_REQUEST_API_VERSION = 70001;
	public static final int CMD_PING = 70002;
	public static final int CMD_DISCONNECT = 70003;
	public static final int CMD_GET_VIEW_STATE = 70004;
	public static final int CMD_REQUEST_CHANGE_VIEW_STATE = 70005;
	public static final int CMD_GO_HOME = 70006;
	public static final int CMD_GET_ACTIVE_LIST = 70007;
	public static final int CMD_GET_ROWS = 70008;
	public static final int CMD_PLAY_ROW = 70009;
	public static final int CMD_BROWSE_ROW = 70010;
	public static final int CMD_BROWSE_PARENT = 70011;
	public static final int CMD_SEARCH_ROWS = 70012;
	public static final int CMD_GET_NOW_PLAYING = 70013;
	public static final int CMD_PLAY = 70014;
	public static final int CMD_IS_PLAYING = 70015;
	public static final int CMD_STOP = 70016;
	public static final int CMD_IS_STOPPED = 70017;
	public static final int CMD_PAUSE = 70018;
	public static final int CMD_IS_PAUSED = 70019;
	public static final int CMD_NEXT = 70020;
	public static final int CMD_PREVIOUS = 70021;
	public static final int CMD_SCAN_INC = 70022;
	public static final int CMD_SCAN_DEC = 70023;
	public static final int CMD_IS_SCANNING = 70024;
	public static final int CMD_STOP_SCAN = 70025;
	public static final int CMD_SET_REPEAT = 70026;
	public static final int CMD_SET_RANDOM = 70027;
	public static final int CMD_GET_REPEAT = 70028;
	public static final int CMD_GET_RANDOM = 70029;
	public static final int CMD_GET_VALID_TRANSPORT_CONTROLS = 70030;
	public static final int CMD_SET_VOLUME = 70031;
	public static final int CMD_GET_VOLUME = 70032;
	public static final int CMD_SET_MUTE = 70033;
	public static final int CMD_GET_MUTE = 70034;
	public static final int CMD_GET_ACTIVE_MESSAGE = 70035;
	public static final int CMD_ACKNOWLEDGE_MESSAGE = 70036;
	public static final int CMD_GET_BRIDGE_CO_APP_VERSIONS = 70037;
	public static final int CMD_GET_NETWORK_CONNECTION_STATUS = 70038;
	public static final int CMD_GET_MAC_ADDRESS = 70039;
	public static final int CMD_SET_HEARBEAT_TIMEOUT = 70040;
	public static final int CMD_DEBUG_GET_MODULE_LIST = 70041;
	public static final int CMD_DEBUG_SET_LEVEL = 70042;
	public static final int CMD_TUNNEL_TO_HOST = 70043;
	public static final int CMD_TUNNEL_FROM_HOST = 70044;
	public static final int CMD_UNSOLICITED_GET_NOW_PLAYING = 70045;
	public static final int CMD_DEBUG_MESSAGE = 70046;
	public static final int CMD_XML_PARSER = 70047;
	/**
	 * The favourites commands sit together from 70048 to 70055, followed by the seek, form and
	 * item-action commands at 70056 to 70059.
	 */
	public static final int CMD_STORE_FAVOURITES_TO_FLASH = 70048;
	public static final int CMD_ADD_LIST_ITEM_TO_FAVOURITES = 70049;
	public static final int CMD_ADD_NOW_PLAYING_TO_FAVOURITES = 70050;
	public static final int CMD_ADD_URI_TO_FAVOURITES = 70051;
	public static final int CMD_CLEAR_FAVOURITES = 70052;
	public static final int CMD_REMOVE_ITEM_FROM_FAVOURITES = 70053;
	public static final int CMD_GET_FAVOURITES_ITEMS = 70054;
	public static final int CMD_GET_FAVOURITES_STATUS = 70055;
	public static final int CMD_SET_SEEK2TIME = 70056;
	public static final int CMD_GET_ACTIVE_FORM = 70057;
	public static final int CMD_ACKNOWLEDGE_FORM = 70058;
	public static final int CMD_INVOKE_ITEM_ACTION = 70059;
	/**
	 * CMD_UNKNOWN is 69999, one below the first command, so it can never equal a real command code
	 * and falls outside the 70000..70059 range.
	 */
	public static final int CMD_UNKNOWN = 69999;

	/**
	 * View states number browse 0 through form 5, each paired with a lowercase string; an int and
	 * its _STR belong together, e.g. VIEW_STATE_FORM is 5 with the text "form".
	 */
	public static final int VIEW_STATE_BROWSE = 0;
	public static final String VIEW_STATE_BROWSE_STR = "browse";
	public static final int VIEW_STATE_PLAY = 1;
	public static final String VIEW_STATE_PLAY_STR = "play";
	public static final int VIEW_STATE_MESSAGE = 2;
	public static final String VIEW_STATE_MESSAGE_STR = "message";
	public static final int VIEW_STATE_TRANSITION = 3;
	public static final String VIEW_STATE_TRANSITION_STR = "transition";
	public static final int VIEW_STATE_SETUP = 4;
	public static final String VIEW_STATE_SETUP_STR = "setup";
	public static final int VIEW_STATE_FORM = 5;
	public static final String VIEW_STATE_FORM_STR = "form";

	/**
	 * Transaction kinds keep 0 for unknown with no string, and their order differs from the view
	 * states above: browse is 0 as a view state but 2 as a transaction. Converting between the
	 * groups therefore cannot copy the int, even though "play", "browse" and "form" are spelled
	 * the same in both.
	 */
	public static final int VIEW_STATE_TRANSACTION_UNKNOWN = 0;
	public static final int VIEW_STATE_TRANSACTION_PLAY = 1;
	public static final String VIEW_STATE_TRANSACTION_PLAY_STR = "play";
	public static final int VIEW_STATE_TRANSACTION_BROWSE = 2;
	public static final String VIEW_STATE_TRANSACTION_BROWSE_STR = "browse";
	public static final int VIEW_STATE_TRANSACTION_INPUT_CHANGE = 3;
	public static final String VIEW_STATE_TRANSACTION_INPUT_CHANGE_STR = "input_change";
	public static final int VIEW_STATE_TRANSACTION_FORM = 4;
	public static final String VIEW_STATE_TRANSACTION_FORM_STR = "form";

	/**
	 * Play states also keep 0 for unknown without a string. "play" is shared with
	 * VIEW_STATE_PLAY_STR and VIEW_STATE_TRANSACTION_PLAY_STR, and "transition" with
	 * VIEW_STATE_TRANSITION_STR, so a lookup from text must already know which group it is
	 * parsing. The ints differ too: "play" is 2 here but 1 as a view state.
	 */
	public static final int PLAY_STATE_UNKNOWN = 0;
	public static final int PLAY_STATE_STOP = 1;
	public static final String PLAY_STATE_STOP_STR = "stop";
	public static final int PLAY_STATE_PLAY = 2;
	public static final String PLAY_STATE_PLAY_STR = "play";
	public static final int PLAY_STATE_PAUSE = 3;
	public static final String PLAY_STATE_PAUSE_STR = "pause";
	public static final int PLAY_STATE_TRANSITION = 4;
	public static final String PLAY_STATE_TRANSITION_STR = "transition";
	public static final int PLAY_STATE_SCAN_INC = 5;
	public static final String PLAY_STATE_SCAN_INC_STR = "scaninc";
	public static final int PLAY_STATE_SCAN_DEC = 6;
	public static final String PLAY_STATE_SCAN_DEC_STR = "scandec";

	/**
	 * Track formats run 0 to 9, and unlike the groups around them they give UNKNOWN its own
	 * string, "unknown". The other strings are uppercase, so a case-sensitive match of "mp3" finds
	 * nothing.
	 */
	public static final int TRACK_FORMAT_UNKNOWN = 0;
	public static final String TRACK_FORMAT_UNKNOWN_STR = "unknown";
	public static final int TRACK_FORMAT_MP3 = 1;
	public static final String TRACK_FORMAT_MP3_STR = "MP3";
	public static final int TRACK_FORMAT_FLAC = 2;
	public static final String TRACK_FORMAT_FLAC_STR = "FLAC";
	public static final int TRACK_FORMAT_WMA = 3;
	public static final String TRACK_FORMAT_WMA_STR = "WMA";
	public static final int TRACK_FORMAT_PCM = 4;
	public static final String TRACK_FORMAT_PCM_STR = "PCM";
	public static final int TRACK_FORMAT_AAC = 5;
	public static final String TRACK_FORMAT_AAC_STR = "AAC";
	public static final int TRACK_FORMAT_OGG = 6;
	public static final String TRACK_FORMAT_OGG_STR = "OGG";
	public static final int TRACK_FORMAT_WAV = 7;
	public static final String TRACK_FORMAT_WAV_STR = "WAV";
	public static final int TRACK_FORMAT_AIFF = 8;
	public static final String TRACK_FORMAT_AIFF_STR = "AIFF";
	public static final int TRACK_FORMAT_ALAC = 9;
	public static final String TRACK_FORMAT_ALAC_STR = "ALAC";

	/**
	 * Repeat modes keep 0 for unknown, and the single-track string is "one" rather than a form of
	 * the constant name, so text has to come from REPEAT_MODE_SINGLE_STR and not from the name.
	 */
	public static final int REPEAT_MODE_UNKNOWN = 0;
	public static final int REPEAT_MODE_OFF = 1;
	public static final String REPEAT_MODE_OFF_STR = "off";
	public static final int REPEAT_MODE_SINGLE = 2;
	public static final String REPEAT_MODE_SINGLE_STR = "one";
	public static final int REPEAT_MODE_ALL = 3;
	public static final String REPEAT_MODE_ALL_STR = "all";

	/**
	 * Random modes are ints only, with no strings; off is 1 and on is 2, so the value is not a
	 * boolean flag and 0 means unknown rather than off.
	 */
	public static final int RANDOM_MODE_UNKNOWN = 0;
	public static final int RANDOM_MODE_OFF = 1;
	public static final int RANDOM_MODE_ON = 2;

	/**
	 * Track types follow the same pattern: 0 is unknown with no string, then audio, picture and
	 * video take 1 to 3.
	 */
	public static final int TRACK_TYPE_UNKNOWN = 0;
	public static final int TRACK_TYPE_AUDIO = 1;
	public static final String TRACK_TYPE_AUDIO_STR = "audio";
	public static final int TRACK_TYPE_PICTURE = 2;
	public static final String TRACK_TYPE_PICTURE_STR = "picture";
	public static final int TRACK_TYPE_VIDEO = 3;
	public static final String TRACK_TYPE_VIDEO_STR = "video";

	/**
	 * UPNP classes are ints 0 to 9 with no string forms, so nothing in this class maps text to
	 * them.
	 */
	public static final int UPNP_CLASS_UNKNOWN = 0;
	public static final int UPNP_CLASS_CONTAINER = 1;
	public static final int UPNP_CLASS_AUDIO = 2;
	public static final int UPNP_CLASS_MUSIC_TRACK = 3;
	public static final int UPNP_CLASS_MUSIC_ALBUM = 4;
	public static final int UPNP_CLASS_PLAYLIST = 5;
	public static final int UPNP_CLASS_GENRE = 6;
	public static final int UPNP_CLASS_ARTIST = 7;
	public static final int UPNP_CLASS_IMAGE = 8;
	public static final int UPNP_CLASS_FOLDER = 9;

	/**
	 * Content sources keep 0 for unknown with no string, then number 1 upward with a _STR for
	 * each.
	 */
	public static final int CONTENT_BROWSER_UNKNOWN = 0;
	public static final int CONTENT_BROWSER_HOME = 1;
	public static final String CONTENT_BROWSER_HOME_STR = "home";
	public static final int CONTENT_BROWSER_USB = 2;
	public static final String CONTENT_BROWSER_USB_STR = "usb";
	public static final int CONTENT_BROWSER_IPOD = 3;
	public static final String CONTENT_BROWSER_IPOD_STR = "ipod";
	public static final int CONTENT_BROWSER_IRADIO = 4;
	public static final String CONTENT_BROWSER_IRADIO_STR = "iradio";
	public static final int CONTENT_BROWSER_UPNP = 5;
	public static final String CONTENT_BROWSER_UPNP_STR = "upnp";
	/**
	 * The content-source strings mix case and spacing, e.g. "home" and "usb" beside "FM Tuner" and
	 * "Presets", so they must be compared exactly as written.
	 */
	public static final int CONTENT_BROWSER_FM_TUNER = 6;
	public static final String CONTENT_BROWSER_FM_TUNER_STR = "FM Tuner";
	public static final int CONTENT_BROWSER_FAVORITES = 7;
	public static final String CONTENT_BROWSER_FAVORITES_STR = "favorites";
	public static final int CONTENT_BROWSER_PRESETS = 8;
	public static final String CONTENT_BROWSER_PRESETS_STR = "Presets";
	public static final int CONTENT_BROWSER_HISTORY = 9;
	public static final String CONTENT_BROWSER_HISTORY_STR = "History";
	public static final int CONTENT_BROWSER_CONFIG = 10;
	public static final String CONTENT_BROWSER_CONFIG_STR = "Config";
	public static final int CONTENT_BROWSER_ZAPPA = 11;
	public static final String CONTENT_BROWSER_ZAPPA_STR = "Zappa";
	public static final int CONTENT_BROWSER_MRSDB = 12;
	public static final String CONTENT_BROWSER_MRSDB_STR = "MRSDB";
	public static final int CONTENT_BROWSER_ALARM = 13;
	public static final String CONTENT_BROWSER_ALARM_STR = "Alarm";
	public static final int CONTENT_BROWSER_RHAPSODY = 14;
	public static final String CONTENT_BROWSER_RHAPSODY_STR = "RHAPSODY";
	public static final int CONTENT_BROWSER_SEARCH = 15;
	public static final String CONTENT_BROWSER_SEARCH_STR = "Search";
	public static final int CONTENT_BROWSER_IPOD_VIDEO = 16;
	public static final String CONTENT_BROWSER_IPOD_VIDEO_STR = "iPod Video";
	public static final int CONTENT_BROWSER_PODCAST = 17;
	public static final String CONTENT_BROWSER_PODCAST_STR = "Podcast";
	public static final int CONTENT_BROWSER_SIRIUS = 18;
	public static final String CONTENT_BROWSER_SIRIUS_STR = "Sirius";
	public static final int CONTENT_BROWSER_NAPSTER = 19;
	public static final String CONTENT_BROWSER_NAPSTER_STR = "Napster";
	public static final int CONTENT_BROWSER_YOU_TUBE = 20;
	public static final String CONTENT_BROWSER_YOU_TUBE_STR = "You Tube";
	public static final int CONTENT_BROWSER_FLICKR = 21;
	public static final String CONTENT_BROWSER_FLICKR_STR = "Flickr";
	public static final int CONTENT_BROWSER_ALARM_LIB_BROWSER = 22;
	public static final String CONTENT_BROWSER_ALARM_LIB_BROWSER_STR = "Alarm Lib Browser";
	public static final int CONTENT_BROWSER_PLAYLIST = 23;
	public static final String CONTENT_BROWSER_PLAYLIST_STR = "Playlist";
	public static final int CONTENT_BROWSER_AIRPLAY = 24;
	public static final String CONTENT_BROWSER_AIRPLAY_STR = "Airplay";
	/**
	 * This source is 26 and no constant takes 25, so a table indexed by these values needs 27
	 * slots, and not every index from 0 to 26 has a constant.
	 */
	public static final int CONTENT_BROWSER_AIRABLE = 26;
	public static final String CONTENT_BROWSER_AIRABLE_STR = "airable";

	/**
	 * Wireless security modes run 0 to 8. Their strings are lowercase and keep the parentheses and
	 * plus sign, e.g. 7 is "wpa-psk-aes(ccmp)+tkip", so they differ from the constant names and
	 * have to be taken from these fields.
	 */
	public static final int WIRELESS_SECURITY_NONE = 0;
	public static final String WIRELESS_SECURITY_NONE_STR = "none";
	public static final int WIRELESS_SECURITY_WEP = 1;
	public static final String WIRELESS_SECURITY_WEP_STR = "wep";
	public static final int WIRELESS_SECURITY_WPA_PSK_TKIP = 2;
	public static final String WIRELESS_SECURITY_WPA_PSK_TKIP_STR = "wpa-psk-tkip";
	public static final int WIRELESS_SECURITY_WPA2_PSK_TKIP = 3;
	public static final String WIRELESS_SECURITY_WPA2_PSK_TKIP_STR = "wpa2-psk-tkip";
	public static final int WIRELESS_SECURITY_WPA_PSK_AES_OCB = 4;
	public static final String WIRELESS_SECURITY_WPA_PSK_AES_OCB_STR = "wpa-psk-aes(ocb)";
	public static final int WIRELESS_SECURITY_WPA_PSK_AES_CCMP = 5;
	public static final String WIRELESS_SECURITY_WPA_PSK_AES_CCMP_STR = "wpa-psk-aes(ccmp)";
	public static final int WIRELESS_SECURITY_WPA2_PSK_AES_CCMP = 6;
	public static final String WIRELESS_SECURITY_WPA2_PSK_AES_CCMP_STR = "wpa2-psk-aes(ccmp)";
	public static final int WIRELESS_SECURITY_WPA_PSK_AES_CCMP_TKIP = 7;
	public static final String WIRELESS_SECURITY_WPA_PSK_AES_CCMP_TKIP_STR = "wpa-psk-aes(ccmp)+tkip";
	public static final int WIRELESS_SECURITY_WPA2_PSK_AES_CCMP_TKIP = 8;
	public static final String WIRELESS_SECURITY_WPA2_PSK_AES_CCMP_TKIP_STR = "wpa2-psk-aes(ccmp)+tkip";

	/**
	 * Connection types use 0 for none, and "none" is also WIRELESS_SECURITY_NONE_STR, another
	 * string shared across groups.
	 */
	public static final int CONNECTION_TYPE_NONE = 0;
	public static final String CONNECTION_TYPE_NONE_STR = "none";
	public static final int CONNECTION_TYPE_WIRED = 1;
	public static final String CONNECTION_TYPE_WIRED_STR = "wired";
	public static final int CONNECTION_TYPE_WIRELESS = 2;
	public static final String CONNECTION_TYPE_WIRELESS_STR = "wireless";

	/**
	 * Debug levels rise from 0 to 6 in the order off, fatal, error, warning, info, verbose, extra,
	 * so comparing ints keeps that order. "off" is also REPEAT_MODE_OFF_STR.
	 */
	public static final int DEBUG_LEVEL_OFF = 0;
	public static final String DEBUG_LEVEL_OFF_STR = "off";
	public static final int DEBUG_LEVEL_FATAL = 1;
	public static final String DEBUG_LEVEL_FATAL_STR = "fatal";
	public static final int DEBUG_LEVEL_ERROR = 2;
	public static final String DEBUG_LEVEL_ERROR_STR = "error";
	public static final int DEBUG_LEVEL_WARNING = 3;
	public static final String DEBUG_LEVEL_WARNING_STR = "warning";
	public static final int DEBUG_LEVEL_INFO = 4;
	public static final String DEBUG_LEVEL_INFO_STR = "info";
	public static final int DEBUG_LEVEL_VERBOSE = 5;
	public static final String DEBUG_LEVEL_VERBOSE_STR = "verbose";
	public static final int DEBUG_LEVEL_EXTRA = 6;
	public static final String DEBUG_LEVEL_EXTRA_STR = "extra";

	/**
	 * Search types have no unknown entry: 0 is contain, so an int left at its default of 0 already
	 * selects contain.
	 */
	public static final int SEARCH_TYPE_CONTAIN = 0;
	public static final String SEARCH_TYPE_CONTAIN_STR = "contain";
	public static final int SEARCH_TYPE_BEGIN = 1;
	public static final String SEARCH_TYPE_BEGIN_STR = "begin";
	public static final int SEARCH_TYPE_EQUAL = 2;
	public static final String SEARCH_TYPE_EQUAL_STR = "equal";

	/**
	 * Edit types also start at a real value, with string at 0. "password" here equals
	 * AIRABLE_FORM_TYPE_PASSWORD_STR below, while the ints differ, 1 here versus 2 there.
	 */
	public static final int EDIT_TYPE_STRING = 0;
	public static final String EDIT_TYPE_STRING_STR = "string";
	public static final int EDIT_TYPE_PASSWORD = 1;
	public static final String EDIT_TYPE_PASSWORD_STR = "password";
	public static final int EDIT_TYPE_NUMBER = 2;
	public static final String EDIT_TYPE_NUMBER_STR = "number";
	public static final int EDIT_TYPE_IP_ADDRESS = 3;
	public static final String EDIT_TYPE_IP_ADDRESS_STR = "ipaddress";
	public static final int EDIT_TYPE_EXECUTE = 4;
	public static final String EDIT_TYPE_EXECUTE_STR = "execute";

	/**
	 * Form types go back to 0 for unknown with no string, then text, password and select take 1 to
	 * 3.
	 */
	public static final int AIRABLE_FORM_TYPE_UNKNOWN = 0;
	public static final int AIRABLE_FORM_TYPE_TEXT = 1;
	public static final String AIRABLE_FORM_TYPE_TEXT_STR = "text";
	public static final int AIRABLE_FORM_TYPE_PASSWORD = 2;
	public static final String AIRABLE_FORM_TYPE_PASSWORD_STR = "password";
	public static final int AIRABLE_FORM_TYPE_SELECT = 3;
	public static final String AIRABLE_FORM_TYPE_SELECT_STR = "select";
}
