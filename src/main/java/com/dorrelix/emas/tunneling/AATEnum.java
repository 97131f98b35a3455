/*
 * Declares named numeric codes in one class, grouped by name prefix: command numbers (CMD_),
 * result codes (NTRET_, ERROR_, NTERR_), capability identifiers (CAP_ID_) and small option sets
 * such as states, modes, bands and scopes. The class holds no methods and no mutable state; every
 * field is a public static final primitive, so callers only read them. Values repeat across groups
 * (1 appears in dozens of them, 513 is both a command and a capability), so a number identifies a
 * code only together with the group it was read from. Field widths differ by group (byte, short or
 * int), and comparisons must use matching widths.
 */
package com.dorrelix.emas.tunneling;

/**
 * Every field is a compile-time constant, so the Java compiler copies its value into each class
 * that uses it; after changing a value here, recompile all users or they keep the old number.
 * Because they are constant expressions, the fields can also serve as switch case labels.
 */
public class AATEnum {
    /**
     * Result codes one byte wide: zero is success, one is timeout, and negatives mark errors. Read
     * from a byte as unsigned, a negative code shows a different number; for example
     * NTRET_WRONG_CRC is (byte) -5, which is 0xFB, and (b & 0xFF) gives 251. Compare against a
     * byte, or mask both sides the same way.
     */
    public static final byte NTRET_OK = (byte) 0;
    public static final byte NTRET_TIMEOUT = (byte) 1;
    public static final byte NTRET_WRONG_CMD = (byte) -1;
    public static final byte NTRET_WRONG_TID = (byte) -2;
    public static final byte NTRET_WRONG_SEQ = (byte) -3;
    public static final byte NTRET_WRONG_LENGTH = (byte) -4;
    public static final byte NTRET_WRONG_CRC = (byte) -5;
    public static final byte NTRET_INTERNAL_ERROR = (byte) -6;
    /**
     * Two short power states, ON as 1 and OFF as 2; neither uses zero, so a zero short matches no
     * power state here.
     */
    public static final short POWER_STATE_OFF = (short) 2;
    public static final short POWER_STATE_ON = (short) 1;
    /**
     * State codes are listed out of numeric order; sorted, they run 1 (STANDBY) to 12 (UPDATE)
     * with no gaps, plus a separate 255.
     */
    public static final int STATE_BROWSE = 4;
    public static final int STATE_MESSAGE = 5;
    public static final int STATE_PLAY = 3;
    public static final int STATE_RESUMING = 10;
    public static final int STATE_SEDMP_BROWSE = 7;
    public static final int STATE_SEDMP_MESSAGE = 8;
    public static final int STATE_SEDMP_PLAY = 6;
    public static final int STATE_SETTINGS = 11;
    public static final int STATE_SOURCE = 2;
    public static final int STATE_SOURCE_RESUMING = 9;
    public static final int STATE_STANDBY = 1;
    /**
     * 255 is the largest value an unsigned byte can hold (0xFF), and it stands apart from the 1 to
     * 12 range of the other state codes.
     */
    public static final int STATE_UNSUPPORTED = 255;
    public static final int STATE_UPDATE = 12;
    /**
     * The lowest command block, 1 to 21, then 25 to 28; the values 29 to 32 belong to this same
     * low range and are declared near the end of the class. Neither range overlaps the other
     * command blocks, which start at 257.
     */
    public static final int CMD_GET_TUNNEL_AND_DESCRIPTION_VERSION = 1;
    public static final int CMD_GET_HOST_DESCRIPTION = 2;
    public static final int CMD_GET_HOST_DESCRIPTION_INDICATOR = 3;
    public static final int CMD_GET_CURRENT_STATE = 4;
    public static final int CMD_GET_SHADOW_STATE = 5;
    /**
     * The master-handling commands take the consecutive values 6 to 10, with REQUEST_MASTER before
     * ASSIGN_MASTER.
     */
    public static final int CMD_REQUEST_MASTER = 6;
    public static final int CMD_ASSIGN_MASTER = 7;
    public static final int CMD_REQUEST_RESIGN_MASTER = 8;
    public static final int CMD_REQUEST_MASTER_GRACE_PERIOD = 9;
    public static final int CMD_RESIGN_MASTER = 10;
    public static final int CMD_SET_POWER_STATE = 11;
    public static final int CMD_REQUEST_NEW_STATE = 12;
    public static final int CMD_GET_PLAY_SOURCE = 13;
    public static final int CMD_GET_BROWSE_SOURCE = 14;
    public static final int CMD_GET_RESUME_SOURCE = 15;
    public static final int CMD_GET_MESSAGE = 16;
    public static final int CMD_DISMISS_MESSAGE = 17;
    public static final int CMD_IS_SEDMP_BUSY = 18;
    public static final int CMD_LONG_NETAPI_COMMAND_RUNNING = 19;
    public static final int CMD_GET_SOURCE_LIST = 20;
    public static final int CMD_USER_ACIVITY = 21;
    public static final int CMD_FORM_CANCELLED = 25;
    public static final int CMD_FORM_COMPLETE = 26;
    /**
     * Here the getter has the higher code: GET is 28 and SET is 27, the reverse of the
     * get-then-set order used in most other pairs in this class.
     */
    public static final int CMD_GET_AIRABLE_MAX_STREAM_BITRATE = 28;
    public static final int CMD_SET_AIRABLE_MAX_STREAM_BITRATE = 27;
    /**
     * Bitrate options as shorts, 0 to 5, where 0 is UNKNOWN; a reader of these values should treat
     * 0 as having no bitrate choice.
     */
    public static final short AIRABLE_MAX_BITRATE_UNKNOWN = (short) 0;
    public static final short AIRABLE_MAX_BITRATE_320KBPS = (short) 1;
    public static final short AIRABLE_MAX_BITRATE_UNLIMITED = (short) 2;
    public static final short AIRABLE_MAX_BITRATE_16_44 = (short) 3;
    public static final short AIRABLE_MAX_BITRATE_24_48 = (short) 4;
    public static final short AIRABLE_MAX_BITRATE_24_96 = (short) 5;
    /**
     * Capability identifiers are shorts because several exceed the byte range: 129, 131 and 159
     * are above 127, and the 0x100-and-up groups are far above it. In hexadecimal the high byte
     * sorts them into bands: 0x00xx sources, 0x01xx extensions, 0x02xx settings, 0x03xx devices
     * and alarms.
     */
    public static final short CAP_ID_SRC_IRADIO = (short) 1;
    public static final short CAP_ID_SRC_UPNP = (short) 2;
    public static final short CAP_ID_SRC_USB = (short) 3;
    public static final short CAP_ID_SRC_IPOD = (short) 4;
    public static final short CAP_ID_SRC_PLAYLIST = (short) 5;
    public static final short CAP_ID_SRC_AIRABLE = (short) 26;
    /**
     * These four sources take 65 to 68, which is 0x41 to 0x44, a band of their own below the 0x80
     * values.
     */
    public static final short CAP_ID_SRC_AUX_INPUT = (short) 65;
    public static final short CAP_ID_SRC_DAB_RADIO = (short) 66;
    public static final short CAP_ID_SRC_FM_RADIO = (short) 67;
    public static final short CAP_ID_SRC_CD_PLAYER = (short) 68;
    /**
     * MY_FILES is 159 (0x9F) and is listed before the three lower values 129 to 131 (0x81 to 0x83)
     * that follow.
     */
    public static final short CAP_ID_SRC_MY_FILES = (short) 159;
    public static final short CAP_ID_SRC_HC_FAVORITES = (short) 129;
    public static final short CAP_ID_SRC_HC_SHORTCUTS = (short) 130;
    public static final short CAP_ID_SRC_HC_LAST_PLAYED = (short) 131;
    /**
     * Listed out of numeric order: VOLUME_CONTROL is 769 (0x301), AUTO_STANDBY_ON_IDLE 770 (0x302)
     * and UPDATE 771 (0x303), so UPDATE sits numerically after the line below it.
     */
    public static final short CAP_ID_VOLUME_CONTROL = (short) 769;
    public static final short CAP_ID_UPDATE = (short) 771;
    public static final short CAP_ID_AUTO_STANDBY_ON_IDLE = (short) 770;
    /**
     * Device-setting capabilities 513 to 519, which is 0x201 to 0x207 in consecutive order.
     */
    public static final short CAP_ID_DEVICE_INFORMATION = (short) 513;
    public static final short CAP_ID_LANGUAGE = (short) 514;
    public static final short CAP_ID_BASIC_TIME = (short) 515;
    public static final short CAP_ID_NTP_TIME = (short) 516;
    public static final short CAP_ID_DEVICE_NAME = (short) 517;
    public static final short CAP_ID_UPNP_ACCESS = (short) 518;
    public static final short CAP_ID_ENERGY_SAVING = (short) 519;
    /**
     * NETWORK is 545 (0x221); the sound, band, source and volume-limit group that follows runs 561
     * to 566 (0x231 to 0x236).
     */
    public static final short CAP_ID_NETWORK = (short) 545;
    public static final short CAP_ID_BALANCE_CONTROL = (short) 561;
    public static final short CAP_ID_BASIC_SOUND_SETTINGS = (short) 562;
    public static final short CAP_ID_EXTENDED_SOUND_SETTINGS1 = (short) 563;
    public static final short CAP_ID_BASIC_DAB = (short) 564;
    public static final short CAP_ID_SINGLE_ACTIVE_SOURCE = (short) 565;
    public static final short CAP_ID_APP_VOLUME_LIMITATION = (short) 566;
    /**
     * Alarm and timer capabilities are 785 to 788 (0x311 to 0x314), and the line after them jumps
     * to 800 (0x320).
     */
    public static final short CAP_ID_BASIC_ALARM_CLOCK = (short) 785;
    public static final short CAP_ID_EXTENDED_ALARM_CLOCK1 = (short) 786;
    public static final short CAP_ID_SHORT_TIME_ALARM_CLOCK = (short) 787;
    public static final short CAP_ID_SLEEP_TIMER = (short) 788;
    public static final short CAP_ID_AUDIVO_REMOTE = (short) 800;
    /**
     * Extension capabilities start at 257 (0x101). They form three runs: 0x101 to 0x105, 0x121 to
     * 0x131 with 0x135 and 0x136 (309 and 310), and 0x141 to 0x142 (321 and 322). Some pairs are
     * listed in swapped order, for example PLAY_ADD 292 before BROWSE_ADD 291.
     */
    public static final short CAP_ID_EXT_BASIC_SELECTION = (short) 257;
    public static final short CAP_ID_EXT_BASIC_BROWSE = (short) 258;
    public static final short CAP_ID_EXT_BASIC_TRANSPORT = (short) 259;
    public static final short CAP_ID_EXT_AUDIO_SEEK = (short) 260;
    public static final short CAP_ID_EXT_GET_SET_PATH = (short) 261;
    public static final short CAP_ID_EXT_EXTENDED_TRANSPORT = (short) 289;
    public static final short CAP_ID_EXT_CUSTOMIZABLE_NAME = (short) 290;
    public static final short CAP_ID_EXT_PLAY_ADD = (short) 292;
    public static final short CAP_ID_EXT_BROWSE_ADD = (short) 291;
    public static final short CAP_ID_EXT_DELETE_FROM_LIST = (short) 293;
    public static final short CAP_ID_EXT_CUSTOMIZABLE_LIST_ENTRY = (short) 294;
    public static final short CAP_ID_EXT_FILTERED_LIST = (short) 295;
    public static final short CAP_ID_EXT_SOURCE_CONTENT_AVAILABLE = (short) 296;
    public static final short CAP_ID_EXT_SEARCH = (short) 297;
    public static final short CAP_ID_EXT_PLAY_ADD_AT_POSITION = (short) 299;
    public static final short CAP_ID_EXT_BROWSE_ADD_AT_POSITION = (short) 298;
    public static final short CAP_ID_EXT_CLEAR_LIST = (short) 300;
    public static final short CAP_ID_EXT_EXTENDED_TRANSPORT_REPEAT = (short) 301;
    public static final short CAP_ID_EXT_CD_TEXT_INFO = (short) 302;
    public static final short CAP_ID_EXT_SAMPLERATE_INFO = (short) 303;
    public static final short CAP_ID_EXT_REORDER_LIST = (short) 304;
    public static final short CAP_ID_EXT_REMOVABLE_MEDIA = (short) 305;
    public static final short CAP_ID_EXT_BROWSE_ADD_ALL = (short) 309;
    public static final short CAP_ID_EXT_BROWSE_ADD_ALL_AT_POSITION = (short) 310;
    public static final short CAP_ID_EXT_ENTER_REPLACEMENT = (short) 321;
    public static final short CAP_ID_EXT_PLAY_ROW_REPLACEMENT = (short) 322;
    /**
     * Browse and playback commands in the 0x2xx block, 513 (0x201) to 572 (0x23C). 513 also equals
     * CAP_ID_DEVICE_INFORMATION, so a caller must know whether a number came from a command field
     * or a capability field before looking it up.
     */
    public static final int CMD_GET_ACTIVE_LIST = 513;
    public static final int CMD_SELECT_AND_ENTER_ROW = 515;
    public static final int CMD_BROWSE_PARENT = 516;
    public static final int CMD_GO_HOME = 517;
    public static final int CMD_PLAY = 518;
    public static final int CMD_IS_PLAYING = 519;
    public static final int CMD_STOP = 520;
    public static final int CMD_IS_STOPPED = 521;
    public static final int CMD_PAUSE = 522;
    public static final int CMD_IS_PAUSED = 523;
    public static final int CMD_PREVIOUS = 524;
    public static final int CMD_NEXT = 525;
    /**
     * The seek commands are consecutive, 526 to 532: setter then getter for speed, two starts, a
     * stop, then two queries.
     */
    public static final int CMD_SET_SEEK_SPEED = 526;
    public static final int CMD_GET_SEEK_SPEED = 527;
    public static final int CMD_START_SEEK_DECREASING = 528;
    public static final int CMD_START_SEEK_INCREASING = 529;
    public static final int CMD_STOP_SEEK = 530;
    public static final int CMD_IS_SEEKING = 531;
    public static final int CMD_GET_SEEK_DIRECTION = 532;
    public static final int CMD_SET_BROWSE_PATH = 535;
    public static final int CMD_GET_CURRENT_PLAY_PATH = 536;
    public static final int CMD_SET_PLAY_PATH = 538;
    public static final int CMD_SET_REPEAT = 539;
    public static final int CMD_GET_REPEAT = 540;
    public static final int CMD_SET_RANDOM = 541;
    public static final int CMD_GET_RANDOM = 542;
    /**
     * The add commands are scattered and out of order: 545 and 546, the AT_POSITION variants 554
     * and 555, and the complete-list pair 571 and 572. Sorting by name does not give numeric
     * order.
     */
    public static final int CMD_ADD_CURRENT_PLAYBACK = 546;
    public static final int CMD_ADD_LIST_ITEM = 545;
    public static final int CMD_ADD_COMPLETE_LIST = 571;
    public static final int CMD_ADD_COMPLETE_LIST_AT_POSITION = 572;
    public static final int CMD_ADD_CURRENT_PLAYBACK_AT_POSITION = 555;
    public static final int CMD_ADD_LIST_ITEM_AT_POSITION = 554;
    public static final int CMD_IS_CONTENT_AVAILABLE = 551;
    public static final int CMD_SELECT_AND_ENTER_ROW_FILTERED_FOR_HANDLE = 556;
    public static final int CMD_GET_AUX_TYPE = 553;
    public static final int CMD_GET_CD_INFO = 560;
    public static final int CMD_GET_CURRENT_SAMPLERATE = 561;
    public static final int CMD_SEARCH_LIST = 552;
    public static final int CMD_MOVE_ROW = 562;
    public static final int CMD_SELECT_AND_PLAY_ROW = 563;
    public static final int CMD_GET_REMOVABLE_MEDIA_STATUS = 564;
    public static final int CMD_SET_REMOVABLE_MEDIA_SYSTEM_STATE = 565;
    /**
     * Status values (1 to 3) and system-state values (1 to 2) reuse 1 and 2 with different names,
     * so the value 1 can mean STATUS_OPEN or SYSTEM_OPEN depending on which set a caller reads
     * from.
     */
    public static final int REMOVABLE_MEDIA_STATUS_OPEN = 1;
    public static final int REMOVABLE_MEDIA_STATUS_CLOSED = 2;
    public static final int REMOVABLE_MEDIA_STATUS_AVAILABLE = 3;
    public static final int REMOVABLE_MEDIA_SYSTEM_OPEN = 1;
    public static final int REMOVABLE_MEDIA_SYSTEM_CLOSE = 2;
    /**
     * Volume, mute and standby commands in the 0x6xx block, starting at 1537 (0x601). For mute and
     * auto-standby the IS query takes the lower number (1539, 1541) and its SET is the next value,
     * even though SET is listed first.
     */
    public static final int CMD_GET_VOLUME = 1537;
    public static final int CMD_SET_VOLUME = 1538;
    public static final int CMD_SET_MUTE = 1540;
    public static final int CMD_IS_MUTE = 1539;
    public static final int CMD_SET_AUTO_STANDBY = 1542;
    public static final int CMD_IS_AUTO_STANDBY = 1541;
    public static final int CMD_GET_UPDATE_SOURCES = 1543;
    public static final int CMD_START_UPDATE = 1545;
    public static final int CMD_GET_UPDATE_INFO = 1544;
    public static final int CMD_GET_UPDATE_STATE = 1546;
    /**
     * Update sources are 1 and 2; update states are 1 to 3, so 1 means USB or IDLE depending on
     * which field it is compared with.
     */
    public static final int UPDATE_SOUCE_USB = 1;
    public static final int UPDATE_SOUCE_INTERNET = 2;
    public static final int UPDATE_STATE_IDLE = 1;
    public static final int UPDATE_STATE_RUNNING = 2;
    public static final int UPDATE_STATE_ERROR = 3;
    /**
     * Device-setting commands in the 0x4xx block, 1025 (0x401) to 1063 (0x427) with no gaps. Each
     * setter directly follows its getter or IS query, for example 1027 GET_LANGUAGE and 1028
     * SET_LANGUAGE.
     */
    public static final int CMD_GET_VERSION = 1025;
    public static final int CMD_GET_DATE = 1026;
    public static final int CMD_GET_LANGUAGE = 1027;
    public static final int CMD_SET_LANGUAGE = 1028;
    public static final int CMD_GET_TIME = 1029;
    public static final int CMD_SET_TIME = 1030;
    public static final int CMD_IS_DAYLIGHT_SAVING = 1031;
    public static final int CMD_SET_DAYLIGHT_SAVING = 1032;
    public static final int CMD_GET_DEVIATION_UTC = 1033;
    public static final int CMD_SET_DEVIATION_UTC = 1034;
    public static final int CMD_GET_DEVICE_NAME = 1035;
    public static final int CMD_SET_DEVICE_NAME = 1036;
    public static final int CMD_IS_UPNP_ACCESS_ALLOWED = 1037;
    public static final int CMD_SET_UPNP_ACCESS_ALLOWED = 1038;
    public static final int CMD_IS_ENERGY_SAVING = 1039;
    public static final int CMD_SET_ENERGY_SAVING = 1040;
    public static final int CMD_GET_IP_CONFIGURATION = 1041;
    public static final int CMD_SET_IP_CONFIGURATION = 1042;
    public static final int CMD_GET_WIFI_CONFIGURATION = 1043;
    public static final int CMD_SET_WIFI_CONFIGURATION = 1044;
    public static final int CMD_GET_AVAILABLE_SSIDS = 1045;
    public static final int CMD_GET_NETWORK_STATUS = 1046;
    /**
     * RESET_NETWORK (1047) has no getter partner, so from here on the get/set pairs start on even
     * numbers instead of odd, for example 1048 IS_WIFI_ACTIVE and 1049 SET_WIFI_ACTIVE.
     */
    public static final int CMD_RESET_NETWORK = 1047;
    public static final int CMD_IS_WIFI_ACTIVE = 1048;
    public static final int CMD_SET_WIFI_ACTIVE = 1049;
    public static final int CMD_GET_BALANCE = 1050;
    public static final int CMD_SET_BALANCE = 1051;
    public static final int CMD_GET_SUPPORTED_SOUND_SETTINGS = 1052;
    public static final int CMD_GET_SOUND_SETTING = 1053;
    public static final int CMD_SET_SOUND_SETTING = 1054;
    public static final int CMD_GET_EXTENDED_SOUND_SETTING1 = 1055;
    public static final int CMD_GET_EXTENDED_SOUND_SETTING1_OPTIONS = 1056;
    public static final int CMD_SET_EXTENDED_SOUND_SETTING1 = 1057;
    public static final int CMD_GET_BAND = 1058;
    public static final int CMD_SET_BAND = 1059;
    public static final int CMD_GET_SINGLE_ACTIVE_SOURCE = 1060;
    public static final int CMD_SET_SINGLE_ACTIVE_SOURCE = 1061;
    public static final int CMD_GET_MAX_APP_VOLUME = 1062;
    public static final int CMD_SET_MAX_APP_VOLUME = 1063;
    /**
     * Alarm commands run 1547 to 1559 but are listed out of order; the enable pair 1547 and 1548
     * comes numerically first, before time (1549, 1550) and sources (1551 to 1553).
     */
    public static final int CMD_GET_ALARM_SOURCES = 1551;
    public static final int CMD_GET_ACTIVE_ALARM_SOURCE = 1552;
    public static final int CMD_SET_ACTIVE_ALARM_SOURCE = 1553;
    public static final int CMD_GET_ALARM_TIME = 1549;
    public static final int CMD_SET_ALARM_TIME = 1550;
    public static final int CMD_IS_ALARM_ENABLED = 1547;
    public static final int CMD_SET_ALARM_ENABLED = 1548;
    public static final int CMD_GET_ALARM_VOLUME = 1554;
    public static final int CMD_SET_ALARM_VOLUME = 1555;
    public static final int CMD_START_ALARM_TEST = 1556;
    public static final int CMD_STOP_ALARM_TEST = 1557;
    public static final int CMD_GET_ACTIVE_DAYS = 1558;
    public static final int CMD_SET_ACTIVE_DAYS = 1559;
    public static final int CMD_START_SHORT_TIME_ALARM_MINUTES = 1560;
    /**
     * The sleep-timer start is 1562 and its running query is 1561, one below, even though START is
     * listed first.
     */
    public static final int CMD_START_SLEEP_TIMER_MINUTES = 1562;
    public static final int CMD_IS_SLEEP_TIMER_RUNNING = 1561;
    /**
     * The pairing and remote commands are consecutive, 1563 to 1567; IS_SHORT_TIMER_RUNNING at
     * 1568 follows them rather than sitting with the short-time alarm at 1560.
     */
    public static final int CMD_START_PAIRING = 1563;
    public static final int CMD_GET_PAIRED_REMOTES = 1564;
    public static final int CMD_DELETE_PAIRED_REMOTES = 1565;
    public static final int CMD_REINITIALIZE_RF_MODULE = 1566;
    public static final int CMD_IS_REMOTE_CONNECTED = 1567;
    public static final int CMD_IS_SHORT_TIMER_RUNNING = 1568;
    /**
     * Track-scope and info-scope shorts share the values 1 to 3 in the same order (all or overall,
     * current, given), so each value reads the same way in both sets.
     */
    public static final short CD_TRACK_SCOPE_ALL = (short) 1;
    public static final short CD_TRACK_SCOPE_CURRENT_TRACK = (short) 2;
    public static final short CD_TRACK_SCOPE_GIVEN_TRACK = (short) 3;
    public static final short CD_INFO_SCOPE_OVERALL = (short) 1;
    public static final short CD_INFO_SCOPE_CURRENT_TRACK = (short) 2;
    public static final short CD_INFO_SCOPE_GIVEN_TRACK = (short) 3;
    /**
     * Input types 1 to 5; ANALOG_XLR takes 5 after the three digital types rather than sitting
     * next to ANALOG.
     */
    public static final int AUX_TYPE_ANALOG = 1;
    public static final int AUX_TYPE_DIGITAL_COAX = 2;
    public static final int AUX_TYPE_DIGITAL_OPTICAL = 3;
    public static final int AUX_TYPE_DIGITAL_USB = 4;
    public static final int AUX_TYPE_ANALOG_XLR = 5;
    /**
     * Component identifiers are shorts, 1 to 10 in consecutive order, with no zero entry.
     */
    public static final short VERSION_COMPONENT_IDENTIFIER_MAIN = (short) 1;
    public static final short VERSION_COMPONENT_IDENTIFIER_HOSTBOARD = (short) 2;
    public static final short VERSION_COMPONENT_IDENTIFIER_SEDMPIMAGE = (short) 3;
    public static final short VERSION_COMPONENT_IDENTIFIER_SEDMPBSL = (short) 4;
    public static final short VERSION_COMPONENT_IDENTIFIER_SEDMPCNE = (short) 5;
    public static final short VERSION_COMPONENT_IDENTIFIER_RFMODULE = (short) 6;
    public static final short VERSION_COMPONENT_IDENTIFIER_AUDIOBOARD = (short) 7;
    public static final short VERSION_COMPONENT_IDENTIFIER_DABBOARD = (short) 8;
    public static final short VERSION_COMPONENT_IDENTIFIER_FMBOARD = (short) 9;
    public static final short VERSION_COMPONENT_IDENTIFIER_CD = (short) 10;
    /**
     * DEFAULT_HANDLE is (short) -1, which is 0xFFFF. Widened to int it stays -1, so a 16-bit
     * handle read as unsigned (65535) will not equal it; compare as shorts or mask both sides with
     * 0xFFFF.
     */
    public static final short DEFAULT_HANDLE = (short) -1;
    /**
     * These int error codes are 0 for none, then 1 to 14, then 255 for a general error; 255
     * mirrors STATE_UNSUPPORTED as the top of an unsigned byte.
     */
    public static final int ERROR_NONE = 0;
    public static final int ERROR_NO_CONNECTION = 1;
    public static final int ERROR_WRONG_COMMAND = 2;
    public static final int ERROR_STATE_SWITCH_NOT_SUPPORTED = 4;
    public static final int ERROR_INVALID_PARAM = 5;
    public static final int ERROR_INVALID_VIEW_STATE = 6;
    public static final int ERROR_INVALID_LIST_HANDLE = 7;
    public static final int ERROR_INVALID_ROW = 8;
    public static final int ERROR_INVALID_FROM_ROW = 9;
    public static final int ERROR_INVALID_TO_ROW = 10;
    public static final int ERROR_INVALID_REPEAT_MODE = 11;
    public static final int ERROR_SEND_BUFFER_FULL = 12;
    public static final int ERROR_NO_TRANSPORT_AVAILABLE = 13;
    public static final int ERROR_INSUFFICIENT_MEMORY = 14;
    public static final int ERROR_GENERAL_ERROR = 255;
    /**
     * These int codes use negatives (-1 to -5) for general failures and positives for specific
     * ones. They are a separate set from the NTRET byte codes: NTERR_INTERNAL and NTRET_WRONG_CMD
     * are both -1 but have different names and widths.
     */
    public static final int NTERR_INTERNAL = -1;
    public static final int NTERR_COMMAND_NOT_SUPPORTED = -2;
    public static final int NTERR_COMMAND_BY_MASTER_ONLY = -3;
    public static final int NTERR_IP_MISMATCH = 1;
    public static final int NTERR_REQUEST_ID_MISMATCH = 2;
    public static final int NTERR_UNSUPPORTED_STATE_SWITCH = 4;
    public static final int NTERR_BROWSE_NOT_SUPPORTED = 6;
    public static final int NTERR_SEEK_NOT_SUPPORTED = 34;
    public static final int NTERR_NO_PLAYBACK = 5;
    public static final int NTERR_NO_RESUME = 7;
    public static final int NTERR_NO_MESSAGE = 8;
    public static final int NTERR_WRONG_MESSAGE_ID = 9;
    public static final int NTERR_WRONG_DISMISS_CHOICE = 10;
    public static final int NTERR_SOURCE_SETUP_ERROR = 11;
    public static final int NTERR_SOURCE_NOT_ACTIVE = 12;
    public static final int NTERR_NO_FREQUENCY = 13;
    public static final int NTERR_NO_INDICATION = 14;
    public static final int NTERR_NO_TEXT = 15;
    public static final int NTERR_NO_PTY = 16;
    public static final int NTERR_NO_TOTAL_PLAYTIME = 17;
    public static final int NTERR_INVALID_SCOPE = 18;
    public static final int NTERR_INVALID_TRACK_NUMBER = 19;
    public static final int NTERR_NO_PLAYTIME = 20;
    /**
     * The last two negative codes, -5 and -4, appear here among the positive ones and not beside
     * -1 to -3 above.
     */
    public static final int NTERR_WRONG_PARAMETERS = -5;
    public static final int NTERR_BLOCKED = -4;
    public static final int NTERR_INSUFFICIENT_INFO_TO_START_PLAYBACK = 32;
    public static final int NTERR_NO_MEDIA = 22;
    public static final int NTERR_NO_TOTAL_TRACK_NUMBER = 21;
    public static final int NTERR_NO_TRACK_NUMBER = 23;
    public static final int NTERR_NO_BROWSE_INFO = 25;
    public static final int NTERR_TRACK_NOT_FOUND = 24;
    public static final int NTERR_NO_DATA = 26;
    public static final int NTERR_INVALID_LIST_ID = 27;
    public static final int NTERR_INVALID_FROM_ROW = 28;
    public static final int NTERR_INVALID_TO_ROW = 29;
    public static final int NTERR_INVALID_ROW = 30;
    public static final int NTERR_NO_PARENT = 31;
    /**
     * WRONG_STATE is 3, declared among codes in the 30s; sorted numerically it sits between
     * REQUEST_ID_MISMATCH (2) and UNSUPPORTED_STATE_SWITCH (4).
     */
    public static final int NTERR_WRONG_STATE = 3;
    public static final int NTERR_INVALID_SPEED = 33;
    public static final int NTERR_NOT_SEEKING = 35;
    public static final int NTERR_NO_PATH = 36;
    public static final int NTERR_INVALID_PATH = 37;
    public static final int NTERR_INVALID_REPEAT_MODE = 38;
    public static final int NTERR_INVALID_RANDOM_MODE = 39;
    public static final int NTERR_INVALID_NAME = 40;
    public static final int NTERR_NAME_TOO_LONG = 41;
    public static final int NTERR_INVALID_ITEM = 42;
    public static final int NTERR_NO_DELETE_ITEM = 43;
    public static final int NTERR_NO_DELETE_ALL_ITEMS = 44;
    public static final int NTERR_NO_RENAMING = 45;
    public static final int NTERR_INVALID_FILTER_HANDLE = 46;
    public static final int NTERR_NO_CONTENT_INFO = 47;
    public static final int NTERR_INVALID_SEARCH_TEXT = 48;
    public static final int NTERR_INVALID_COMPONENT_SPECIFIER = 49;
    public static final int NTERR_NO_VERSION_INFO = 50;
    public static final int NTERR_NO_DATE_INFO = 51;
    public static final int NTERR_INVALID_LANGUAGE = 52;
    public static final int NTERR_LANGUAGE_NOT_SUPPORTED = 53;
    public static final int NTERR_NO_TIME = 54;
    public static final int NTERR_WRONG_TIME = 55;
    public static final int NTERR_INVALID_DEVIATION = 56;
    public static final int NTERR_NO_WLAN_CONFIGURATION = 57;
    public static final int NTERR_INVALID_SECURITY = 58;
    public static final int NTERR_INVALID_CIPHER = 59;
    public static final int NTERR_INVALID_SSID = 60;
    public static final int NTERR_INVALID_WEP_KEY_IDX = 61;
    public static final int NTERR_INVALID_PASSPHRASE = 62;
    public static final int NTERR_NO_WLAN_DRIVER = 63;
    /**
     * Codes run consecutively from 64 to 84, except that 66 and 67 are declared later, below this
     * block.
     */
    public static final int NTERR_INVALID_BALANCE = 64;
    public static final int NTERR_INVALID_SETTING_ID = 65;
    public static final int NTERR_INVALID_BAND = 68;
    public static final int NTERR_BAND_NOT_SUPPORTED = 69;
    public static final int NTERR_INVALID_VOLUME = 70;
    public static final int NTERR_INVALID_UPDATE_SOURCE = 71;
    public static final int NTERR_NO_UPDATE_FILE = 72;
    public static final int NTERR_NO_UPDATE_INFO = 73;
    public static final int NTERR_INVALID_HOUR = 74;
    public static final int NTERR_INVALID_MINUTE = 75;
    public static final int NTERR_INVALID_ALARM_SOURCE_HANDLE = 76;
    public static final int NTERR_INVALID_SUFFIX = 77;
    public static final int NTERR_INVALID_ALARM_VOLUME = 78;
    public static final int NTERR_INVALID_MINUTES = 79;
    public static final int NTERR_INVALID_TIMEOUT = 80;
    public static final int NTERR_START_PAIRING_ERROR = 81;
    public static final int NTERR_NO_PAIRED_DEVICE_INFO = 82;
    public static final int NTERR_RF_CONNECTED = 83;
    public static final int NTERR_SOURCE_SYNC_NOT_SUPPORTED = 84;
    /**
     * INVALID_VALUE (67) and SETTING_NOT_SUPPORTED (66) fall numerically between
     * INVALID_SETTING_ID (65) and INVALID_BAND (68); DIGITAL_SOURCE_UNLOCKED at 94 is the highest
     * code in this set.
     */
    public static final int NTERR_INVALID_VALUE = 67;
    public static final int NTERR_SETTING_NOT_SUPPORTED = 66;
    public static final int NTERR_DIGITAL_SOURCE_UNLOCKED = 94;
    /**
     * Form completion states 0 to 4, where 0 is UNKNOWN; the two APP_QUIT values pair with BROWSE
     * and PLAY by their suffixes.
     */
    public static final int FORM_COMPLETE_STATE_UNKNOWN = 0;
    public static final int FORM_COMPLETE_STATE_BROWSE = 1;
    public static final int FORM_COMPLETE_STATE_PLAY = 2;
    public static final int FORM_COMPLETE_STATE_APP_QUIT_FROM_BROWSE = 3;
    public static final int FORM_COMPLETE_STATE_APP_QUIT_FROM_PLAY = 4;
    /**
     * Repeat modes start at 1, so OFF is 1, not 0; a zero repeat value matches no mode here. The
     * random modes below follow the same rule.
     */
    public static final int REPEAT_MODE_OFF = 1;
    public static final int REPEAT_MODE_SINGLE = 2;
    public static final int REPEAT_MODE_ALL = 3;
    /**
     * Tune status is zero-based, unlike most sets here: IDLE is 0, TUNED 1, DECODING 2.
     */
    public static final int TUNE_STATUS_IDLE = 0;
    public static final int TUNE_STATUS_TUNED = 1;
    public static final int TUNE_STATUS_DECODING = 2;
    /**
     * Two seek directions, increasing as 1 and decreasing as 2. Each SEEK_SPEEDn constant below
     * holds exactly n, from 1 to 10.
     */
    public static final int SEEK_DIRECTION_INCREASING = 1;
    public static final int SEEK_DIRECTION_DECREASING = 2;
    public static final int SEEK_SPEED1 = 1;
    public static final int SEEK_SPEED2 = 2;
    public static final int SEEK_SPEED3 = 3;
    public static final int SEEK_SPEED4 = 4;
    public static final int SEEK_SPEED5 = 5;
    public static final int SEEK_SPEED6 = 6;
    public static final int SEEK_SPEED7 = 7;
    public static final int SEEK_SPEED8 = 8;
    public static final int SEEK_SPEED9 = 9;
    public static final int SEEK_SPEED10 = 10;
    /**
     * Address types 1 to 3, with MANUAL as 1 and DHCP as 2; no value is 0.
     */
    public static final int IP_TYPE_MANUAL = 1;
    public static final int IP_TYPE_DHCP = 2;
    public static final int IP_TYPE_AUTO_IP = 3;
    public static final int RANDOM_MODE_OFF = 1;
    public static final int RANDOM_MODE_ON = 2;
    /**
     * Security and cipher sets are zero-based: NONE is 0 for security, and TKIP is 0 for cipher,
     * so a zero cipher value names TKIP and does not mean unset.
     */
    public static final int WIRELESS_SECURITY_NONE = 0;
    public static final int WIRELESS_SECURITY_WEP = 1;
    public static final int WIRELESS_SECURITY_WPA = 2;
    public static final int WIRELESS_SECURITY_WPA2 = 3;
    public static final int WIRELESS_CIPHER_TKIP = 0;
    public static final int WIRELESS_CIPHER_AES = 1;
    public static final int WIRELESS_CIPHER_TKIPAES = 2;
    /**
     * Languages 1 to 6 in consecutive order; 0 is not a language.
     */
    public static final int LANGUAGE_ENGLISH = 1;
    public static final int LANGUAGE_GERMAN = 2;
    public static final int LANGUAGE_FRENCH = 3;
    public static final int LANGUAGE_ITALIAN = 4;
    public static final int LANGUAGE_SPANISH = 5;
    public static final int LANGUAGE_DUTCH = 6;
    /**
     * NONE is 3, after WIRED (1) and WIRELESS (2), so a missing connection is not shown by zero.
     */
    public static final int CONNECTION_TYPE_WIRED = 1;
    public static final int CONNECTION_TYPE_WIRELESS = 2;
    public static final int CONNECTION_TYPE_NONE = 3;
    /**
     * Source commands 257 to 259 (0x101 to 0x103) share values with CAP_ID_EXT_BASIC_SELECTION to
     * CAP_ID_EXT_AUDIO_SEEK (257 to 259 as shorts); the group a value is read from decides its
     * meaning.
     */
    public static final int CMD_SELECT_SOURCE = 257;
    public static final int CMD_GET_DEFAULT_NAME = 258;
    public static final int CMD_GET_SUPPORTED_EXTENSIONS = 259;
    /**
     * 514 lies between GET_ACTIVE_LIST (513) and SELECT_AND_ENTER_ROW (515) in the 0x2xx command
     * block above.
     */
    public static final int CMD_GET_ROWS = 514;
    /**
     * These list-editing commands fill 543 to 559 in the same 0x2xx block, listed out of numeric
     * order; for example ROW_COUNT (557) comes after 558 and 559.
     */
    public static final int CMD_GET_CUSTOMIZED_NAME = 543;
    public static final int CMD_SET_CUSTOMIZED_NAME = 544;
    public static final int CMD_DELETE_LIST_ITEM = 547;
    public static final int CMD_DELETE_COMPLETE_LIST = 548;
    public static final int CMD_SET_NEW_LIST_ITEM_TEXT = 549;
    public static final int CMD_GET_ROWS_FILTERED_FOR_HANDLE = 550;
    public static final int CMD_GET_HANDLES_SUPPORTED_FOR_ADDING = 558;
    public static final int CMD_GET_HANDLES_SUPPORTED_FOR_FILTERING = 559;
    public static final int CMD_GET_ROW_COUNT_FILTERED_FOR_HANDLE = 557;
    /**
     * Tuner and track commands occupy 385 to 406 (0x181 to 0x196) and are listed out of order;
     * sorted, they start with START_SCAN at 385 and end with PLAY_LIST_ITEM at 406.
     */
    public static final int CMD_GET_DYNAMIC_LABEL = 397;
    public static final int CMD_GET_LABEL = 395;
    public static final int CMD_GET_SHORT_LABEL = 396;
    public static final int CMD_GET_SIGNAL_STRENGTH = 394;
    public static final int CMD_GET_CURRENT_FREQUENCY = 392;
    public static final int CMD_IS_SCANNING = 386;
    public static final int CMD_IS_TUNED = 391;
    public static final int CMD_SCAN_DOWN = 388;
    public static final int CMD_SCAN_UP = 387;
    public static final int CMD_SET_CURRENT_FREQUENCY = 393;
    public static final int CMD_START_SCAN = 385;
    public static final int CMD_STEP_DOWN = 390;
    public static final int CMD_STEP_UP = 389;
    public static final int CMD_GET_CURRENT_PLAYTIME = 402;
    public static final int CMD_GET_PROGRAM_SERVICE_NAME = 399;
    public static final int CMD_GET_PTY = 398;
    public static final int CMD_GET_RADIO_TEXT = 400;
    public static final int CMD_GET_TOTAL_PLAYTIME = 401;
    /**
     * Path queries 533, 534 and 537 sit between the path setters and getters above (535, 536, 538)
     * in the 0x2xx block.
     */
    public static final int CMD_GET_CURRENT_BROWSE_PATH = 533;
    public static final int CMD_GET_LAST_VALID_BROWSE_PATH = 534;
    public static final int CMD_GET_LAST_VALID_PLAY_PATH = 537;
    public static final int CMD_PLAY_LIST_ITEM = 406;
    public static final int CMD_PLAY_TRACK = 405;
    public static final int CMD_GET_TRACK_NUMBER = 404;
    public static final int CMD_GET_TOTAL_TRACK_NUMBER = 403;
    /**
     * The availability values 1 and 2 select which sound IDs apply: with 1 (bass and treble) only
     * IDs 1 and 2 are named by it, while 2 also names MIDDLE, which has ID 3.
     */
    public static final int AVAILABLE_BASIC_SOUND_SETTING_BASS_TREBLE = 1;
    public static final int AVAILABLE_BASIC_SOUND_SETTING_BASS_MIDDLE_TREBLE = 2;
    public static final short BASIC_SOUND_ID_BASS = (short) 1;
    public static final short BASIC_SOUND_ID_TREBLE = (short) 2;
    public static final short BASIC_SOUND_ID_MIDDLE = (short) 3;
    /**
     * Extended sound setting IDs 1 to 4 as shorts; they reuse 1 to 3 with the basic sound IDs, so
     * the two sets can only be told apart by context.
     */
    public static final short EXTENDED_SOUND1_ID_SUBWOOFER = (short) 1;
    public static final short EXTENDED_SOUND1_ID_POSITION = (short) 2;
    public static final short EXTENDED_SOUND1_ID_LOUDSPEAKER = (short) 3;
    public static final short EXTENDED_SOUND1_ID_LIMITER = (short) 4;
    /**
     * Band values run 1 to 5, and DAB_BAND_UK is 0, the only zero in this set, though it is
     * declared last.
     */
    public static final int DAB_LBAND = 1;
    public static final int DAB_BAND3 = 2;
    public static final int DAB_BAND_CANADA = 3;
    public static final int DAB_BAND_KOREA = 4;
    public static final int DAB_BAND_EUROPE = 5;
    public static final int DAB_BAND_UK = 0;
    /**
     * The highest command block, 1574 to 1581 (0x626 to 0x62D), listed in descending order for the
     * preset and DAB commands.
     */
    public static final int CMD_SELECT_RADIO_PRESET = 1579;
    public static final int CMD_STORE_RADIO_PRESET = 1578;
    public static final int CMD_GET_DAB_NOWPLAYING_INFO = 1577;
    public static final int CMD_GET_DAB_STATION_LIST = 1576;
    public static final int CMD_GET_CD_STATE = 1574;
    public static final int CMD_GET_CD_TRACKLIST = 1575;
    /**
     * The numeric order does not follow the declared order: NO_DISC is 1, UNKNOWN 2, STOP 3, PAUSE
     * 4 and PLAY 5, so UNKNOWN is not the lowest value.
     */
    public static final int CD_STATE_UNKNOWN = 2;
    public static final int CD_STATE_NO_DISC = 1;
    public static final int CD_STATE_STOP = 3;
    public static final int CD_STATE_PLAY = 5;
    public static final int CD_STATE_PAUSE = 4;
    public static final int CMD_VOLUME_PLUS_MCBUS = 1580;
    public static final int CMD_VOLUME_MINUS_MCBUS = 1581;
    /**
     * These four commands continue the low block from 29 to 32, after
     * SET_AIRABLE_MAX_STREAM_BITRATE at 27 and GET at 28; each GET is one below its SET.
     */
    public static final int CMD_SET_QOBUZ_FIRST_TIME = 32;
    public static final int CMD_GET_QOBUZ_FIRST_TIME = 31;
    public static final int CMD_SET_TIDAL_FIRST_TIME = 30;
    public static final int CMD_GET_TIDAL_FIRST_TIME = 29;
    /**
     * Dismiss options 1 for a single OK and 2 for a yes/no choice.
     */
    public static final int MESSAGE_DISMISS_OPTION_OK = 1;
    public static final int MESSAGE_DISMISS_OPTION_YES_NO = 2;
}
