package com.dorrelix.emas.middleware;

/**
 * Groups of plain int and short constants rather than Java enums, so any number, including one no
 * constant names, can be stored and compared. These are compile-time constants, which Java copies
 * into every class that uses them, so changing a value means recompiling those classes too. The
 * same number recurs across groups, so a value has meaning only next to the field it was read
 * from.
 */
public class AAMEnum {
    /** Definitions for AAMSourceTypes structure. */
    public static final int SOURCE_TYPE_UNKNOWN         = 0x0000; /**< n/a */
    /**
     * Zero is UNKNOWN here and in most groups below, so a field left at Java's default of 0 reads
     * as unknown rather than as a real type.
     */
    public static final int SOURCE_TYPE_NETAPI          = 0x0001; /**< NetAPI source, standard Sii source with SOCKET interface */
    public static final int SOURCE_TYPE_TUNNEL          = 0x0002; /**< Source support tunneling. Cyrus devices only */

    /** Defintions for AAMSourceConnectionState structure. */
    public static final int CONNECTION_STATE_NOT_CONNECTED         = 0x0000; /**< lost connection to source */
    /**
     * The numbers are not a strict progression. REQUESTING_MASTER_GRACE_PERIOD (0x0005) sits above
     * CONNECTED_MASTER (0x0004), so a test like state >= CONNECTED_MASTER would also match the
     * grace period. Compare states for equality.
     */
    public static final int CONNECTION_STATE_CONNECTING            = 0x0001; /**< source connection is negotiated */
    public static final int CONNECTION_STATE_CONNECTED_NON_MASTER  = 0x0002; /**< source is connected but there is already a master */
    public static final int CONNECTION_STATE_REQUESTING_MASTER     = 0x0003; /**< only used for Cyrus Digit2 streaming client, source is connected and requesting for master status */
    public static final int CONNECTION_STATE_CONNECTED_MASTER      = 0x0004; /**< source is connected and is the master */
    public static final int CONNECTION_STATE_REQUESTING_MASTER_GRACE_PERIOD = 0x0005; /**< only used for Cyrus Digit2 streaming client, source is connected and would request master status in certain amount of time. */

    /** Definitions for AAMSourceConnectionType structure. */
    public static final int CONNECTION_TYPE_UNKNOWN  = 0x0000; /**< n/a */
    public static final int CONNECTION_TYPE_WIRED    = 0x0001; /**< Identification protocol sends only a beep */
    public static final int CONNECTION_TYPE_WIRELESS = 0x0002; /**< Identification protocol also sends the display string */
    public static final int CONNECTION_TYPE_NONE     = 0x0003; /**< For local USB media*/

    /** Definitions for AAMSourceError structure. */
    public static final int  ERROR_SOURCE_NETAPI = 0x0001; /**< any error from NetAPI source */
    public static final int  ERROR_SOURCE_DEVICE = 0x0002; /**< any error from Device source */
    public static final int  ERROR_SOURCE_CONNECTION = 0x0003; /**< any error from the connection strategy */
    public static final int  ERROR_SOURCE_DEVICE_DISCOVERY = 0x0004; /**< any error from the discovery strategy */
    public static final int  ERROR_SOURCE_NETAPI_LAYER = 0x0005; /**< any error from the NetApi layer */
    public static final int  ERROR_SOURCE_TUNNEL_LAYER = 0x0006; /**< any error from the Tnnel layer */
    public static final int  ERROR_SOURCE_SETTINGS     = 0x0007; /**< any error from the Settings */

    /** Definitions for errors of a specific source. This range can vary for every source. */
    public static final int  ERROR_CONNECTION_NOT_CONNECTEED  = 0x0001;
    /**
     * These codes restart at 0x0001 and overlap the error-source values above. For example, 0x0001
     * is both ERROR_SOURCE_NETAPI and ERROR_CONNECTION_NOT_CONNECTEED, so read a specific code
     * only together with its source.
     */
    public static final int  ERROR_CONNECTION_ALREADY_CONNECTED  = 0x0002;
    public static final int  ERROR_CONNECTION_CANNOT_CONNECT  = 0x0003;
    public static final int  ERROR_CONNECTION_NOT_MASTER = 0x0004;

    /** Definitions for Middleware states. */
    public static final short STATE_NOT_CONNECTED           = 0x00; /**<  no connection, "SETTINGS" screen is entered */
    public static final short STATE_STANDBY                 = 0x01; /**<  standby */
    public static final short STATE_SOURCE                  = 0x02; /**<  initial source selection from list */
    public static final short STATE_PLAY                    = 0x03; /**<  when playing, depends on source service availability */
    public static final short STATE_BROWSE                  = 0x04; /**<  when browsing, depends on source service availability */
    public static final short STATE_MESSAGE                 = 0x05; /**<  when message is displayed, depends on source service availability */
    public static final short STATE_SE_DMP_PLAY             = 0x06; /**<  itemList/track playing through STORAGE or UPNP Browse */
    public static final short STATE_SE_DMP_BROWSE           = 0x07; /**<  browsing STORAGE or UPNP */
    public static final short STATE_SE_DMP_MESSAGE          = 0x08; /**<  message/form is displayed, from DMP sources */
    public static final short STATE_SOURCE_RESUMING         = 0x09; /**<  at startup the source is booting */
    public static final short STATE_RESUMING                = 0x0A; /**<  at startup the device is booting */
    public static final short STATE_SETTINGS                = 0x0B; /**<  the system settings */
    public static final short STATE_UPDATE                  = 0x0C; /**<  firmware update */
    public static final short STATE_FORM                    = 0x1E; /**<  a form shows up to request user to input data */
    /**
     * 0xFE is 254 and 0xFF is 255. Both fit in a short, so unlike the cipher constant below they
     * need no cast and stay positive. The values from 0x0D to 0x1D are unassigned.
     */
    public static final short STATE_INIT                    = 0xFE; /**<  initialising the product */
    public static final short STATE_UNSUPPORTED             = 0xFF; /**<  unsupported state */

    /** Definitions for AASourceBusy structure. */
    public static final int BUSY_SOURCE_NETAPI              = 0x0001; /**< NetAPI source is busy */
    public static final int BUSY_SOURCE_SEDMP               = 0x0002; /**< Device source is busy */
    public static final int BUSY_SOURCE_DEVICE              = 0x0003; /**< Obsolete - Device source is busy */
    public static final int BUSY_SOURCE_CONNECTION          = 0x0004; /**< Connection to source is busy (connection and disconnection actions are not allowed while in this state) */
    public static final int BUSY_SOURCE_DEVICE_DISCOVERY    = 0x0005;

    /** Definitions for AAMPlayState structure. */
    public static final int PLAY_STATE_UNKNOWN      = 0x0000;
    public static final int PLAY_STATE_STOP         = 0x0001;
    public static final int PLAY_STATE_PLAY         = 0x0002;
    public static final int PLAY_STATE_PAUSE        = 0x0003;
    public static final int PLAY_STATE_TRANSITION   = 0x0004;
    public static final int PLAY_STATE_SCAN_INC     = 0x0005; /**< scanning forward */
    public static final int PLAY_STATE_SCAN_DEC     = 0x0006; /**< scanning backwards */

    /** Definitions for AAMBrowseBackgroundData structure. */
    public static final int BROWSE_BACKGROUND_ON     = 0x0001;
    /**
     * No constant has the value 0, so a zero field matches neither ON nor OFF.
     */
    public static final int BROWSE_BACKGROUND_OFF    = 0x0002;

    /** Definitions for AAMNotification which source has changed structure. */
    public static final int SOURCE_CONTENT_UNKNOWN        = 0x0000; /**< content state cannot change to UNKNOWN */
    public static final int SOURCE_CONTENT_NOT_AVAILABLE   = 0x0001; /**< AAMCmdUnselect is issued, UNSELECTED is issued, from AVAILABLE to not AVAILABLE */
    public static final int SOURCE_CONTENT_AVAILABLE      = 0x0002; /**< what was Selected can now play from content */

    /** Definitions for AAMNotification message state structure. */
    public static final int MESSAGE_DISMISS_OK_YES                      = 0x0001; /**< OK button in case of ok menu and yes button in case of ok-no menu */
    public static final int MESSAGE_DISMISS_NO                          = 0x0002;
    public static final int MESSAGE_DISMISS_RETURN_TO_BROWSE            = 0x000A; /**< only for ok menu */
    public static final int MESSAGE_DISMISS_RETURN_TO_SOURCE_SCR        = 0x000B; /**< only for ok menu */
    /**
     * The option values reuse the numbers of the dismiss results: OPTION_OK equals OK_YES (1) and
     * OPTION_YES_NO equals NO (2). An option type and a dismiss result cannot be told apart by
     * value, only by the field that holds them.
     */
    public static final int MESSAGE_DISMISS_OPTION_OK                   = 0x0001; /**< a message box with "OK" dismis state */
    public static final int MESSAGE_DISMISS_OPTION_YES_NO               = 0x0002; /**< a message box with "YES" "NO" dismis state */
    /**
     * 0x00FF is 255. It lies outside the range of the dismiss results above, which stop at 0x000B.
     */
    public static final int MESSAGE_DISMISS_OPTION_STRING_FROM_EXECUTE_ROW = 0x00FF; /**< a message box with the dismis state sent from a menu row EM_MENU_MSG_EXECUTE parameter1. Only for AAMDmpItemList and AAMDmpItem */


    /** Definitions for remote control manufactureres. */

    /**
     * TA \n
     * FD100 \n
     */
    public static final int  REMOTE_MANUFACTURER_TA             = 0x0151;
    /**
     * Model ids restart at 0x0001 for each manufacturer. 0x0001 is the TA 8Mb model and also the
     * EC, AUDIVO and CYRUS remotes, so a model id is meaningful only paired with its manufacturer
     * id.
     */
    public static final int  REMOTE_MANUFACTURER_TA_FD100_8MB   = 0x0001; /**< 8Mb */
    public static final int  REMOTE_MANUFACTURER_TA_FD100_32MB  = 0x0002; /**< 32Mb */

    /**
     * EC
     */
    public static final int  REMOTE_MANUFACTURER_EC             = 0x02EC;
    public static final int  REMOTE_MANUFACTURER_EC_MREMOTE     = 0x0001;

    /**
     * AUDIVO
     */
    public static final int  REMOTE_MANUFACTURER_AUDIVO         = 0xCCCC;
    public static final int  REMOTE_MANUFACTURER_AUDIVO_MREMOTE = 0x0001;

    /**
     * CYRUS
     */
    public static final int  REMOTE_MANUFACTURER_CYRUS          = 0x1E61; /**< Cyrus manufacturer id */
    public static final int  REMOTE_MANUFACTURER_CYRUS_NREMOTE  = 0x0001;

    /**
     * REVOX \n
     * "S208"
     */
    public static final int  REMOTE_MANUFACTURER_REVOX          = 0x0902;
    public static final int  REMOTE_MANUFACTURER_REVOX_S208     = 0x06B0; /**< S208 remote */



    /** Definitions for removable media structure. */
    public static final short REMOVABLE_MEDIA_SYSTEM_UNKNOWN        = 0x0000;
    public static final short REMOVABLE_MEDIA_SYSTEM_OPEN           = 0x0001;
    public static final short REMOVABLE_MEDIA_SYSTEM_CLOSE          = 0x0002;

    /** Definitions for REMOVABLE_MEDIA_SYSTEM */
    public static final short REMOVABLE_MEDIA_STATUS_UNKNOWN        = 0x0000;
    /**
     * The status values share 0 to 2 with the system values above and add AVAILABLE (0x0003),
     * which has no system counterpart.
     */
    public static final short REMOVABLE_MEDIA_STATUS_OPEN           = 0x0001;
    public static final short REMOVABLE_MEDIA_STATUS_CLOSED         = 0x0002;
    public static final short REMOVABLE_MEDIA_STATUS_AVAILABLE      = 0x0003;

    /** Definitions for the AAMUpdate structure. */
    public static final int UPDATE_SOUCE_UNKNOWN       = 0x0000;
    public static final int UPDATE_SOUCE_USB           = 0x0001;
    public static final int UPDATE_SOUCE_INTERNET      = 0x0002;

    /** Definitions for the AAMUpdate structure. */
    public static final int UPDATE_STATE_UNKNOWN       = 0x0000;
    public static final int UPDATE_STATE_IDLE          = 0x0001;
    public static final int UPDATE_STATE_RUNNING       = 0x0002;
    public static final int UPDATE_STATE_ERROR         = 0x0003;

    /** Definitions for wireless security and cipher types. */
    public static final short WIRELESS_SECURITY_NONE               = 0x0000; /**< no encryption */
    public static final short WIRELESS_SECURITY_WEP                = 0x0001;
    public static final short WIRELESS_SECURITY_WPA                = 0x0002;
    public static final short WIRELESS_SECURITY_WPA2               = 0x0003;
    /**
     * (short)0xFFFF is -1. The cast is required because 65535 does not fit in a short. Unknown
     * cannot be 0 here, because 0x0000 is already TKIP. The security and cipher values also
     * overlap at 0 to 2.
     */
    public static final short WIRELESS_CIPHER_UNKNOWN              = (short)0xFFFF;
    public static final short WIRELESS_CIPHER_TKIP                 = 0x0000;
    public static final short WIRELESS_CIPHER_AES                  = 0x0001;
    public static final short WIRELESS_CIPHER_TKIPAES              = 0x0002;

    /** Definitions for the browse data validity. */
    public static final int BROWSE_DATA_INVALID                = 0x0000;
    public static final int BROWSE_DATA_VALID_ALL              = 0x0001;
    public static final int BROWSE_DATA_VALID_TITLE_COUNT      = 0x0002;
    public static final int BROWSE_DATA_INVALID_SOURCE         = 0x0003;
    public static final int BROWSE_DATA_VALID_SOURCE           = 0x0004;

    /** Definitions for the BrowseAvailableSearch. */
    public static final int BROWSE_SEARCH_NOT_SUPPORTED        = 0x0000;
    public static final int BROWSE_SEARCH_BASIC                = 0x0001;
    public static final int BROWSE_SEARCH_NETAPI_EXTENDED      = 0x0002;

    /** Definitions for AAMServiceType.serviceEntryPoint. */
    public static final int CONTENT_BROWSER_UNKNOWN            = 0x0000;
    /**
     * The content browser values run without gaps from 0x0000 to 0x0019, 26 values in all.
     */
    public static final int CONTENT_BROWSER_HOME               = 0x0001;
    public static final int CONTENT_BROWSER_USB                = 0x0002;
    public static final int CONTENT_BROWSER_IPOD               = 0x0003;
    public static final int CONTENT_BROWSER_IRADIO             = 0x0004;
    public static final int CONTENT_BROWSER_UPNP               = 0x0005;
    public static final int CONTENT_BROWSER_FM_TUNER           = 0x0006;
    public static final int CONTENT_BROWSER_FAVORITES          = 0x0007;
    public static final int CONTENT_BROWSER_PRESETS            = 0x0008;
    public static final int CONTENT_BROWSER_HISTORY            = 0x0009;
    public static final int CONTENT_BROWSER_CONFIG             = 0x000A;
    public static final int CONTENT_BROWSER_ZAPPA              = 0x000B;
    public static final int CONTENT_BROWSER_MRSDB              = 0x000C;
    public static final int CONTENT_BROWSER_ALARM              = 0x000D;
    public static final int CONTENT_BROWSER_RHAPSODY           = 0x000E;
    public static final int CONTENT_BROWSER_SEARCH             = 0x000F;
    public static final int CONTENT_BROWSER_IPOD_VIDEO         = 0x0010;
    public static final int CONTENT_BROWSER_PODCAST            = 0x0011;
    public static final int CONTENT_BROWSER_SIRIUS             = 0x0012;
    public static final int CONTENT_BROWSER_NAPSTER            = 0x0013;
    public static final int CONTENT_BROWSER_YOU_TUBE           = 0x0014;
    public static final int CONTENT_BROWSER_FLICKR             = 0x0015;
    public static final int CONTENT_BROWSER_ALARM_LIB_BROWSER  = 0x0016;
    public static final int CONTENT_BROWSER_PLAYLIST           = 0x0017;
    public static final int CONTENT_BROWSER_AIRPLAY            = 0x0018;
    public static final int CONTENT_BROWSER_AIRABLE            = 0x0019;

    /** Definitions for AAMIndexEditString message structure type. */
    public static final int EDIT_TYPE_STRING       = 0x0000; /**< string with no mask */
    public static final int EDIT_TYPE_PASSWORD     = 0x0001; /**< string with password mask */
    public static final int EDIT_TYPE_NUMBER       = 0x0002; /**< integer value, range 0-9 */
    public static final int EDIT_TYPE_IP_ADDRESS   = 0x0003; /**< string for IP format , ex: xxx.xxx.xxx.xxx */
    public static final int EDIT_TYPE_EXECUTE      = 0x0004; /**< show a new menu */

    /** Definitions for AAMEnableFeature.featureMask. */
    public static final short LOCAL_SRC_MY_FILES = 0x0001;

    /** Red Book definitions for AAMTrackFormat.fileFormat. */
    public static final int TRACK_FORMAT_UNKNOWN       = 0x0000;
    /**
     * Declaration order is not numeric order: FLAC is 0x0002 although it is declared after AAC.
     * Only each value matters, not its position in the file.
     */
    public static final int TRACK_FORMAT_MP3           = 0x0001;
    public static final int TRACK_FORMAT_WMA           = 0x0003;
    public static final int TRACK_FORMAT_PCM           = 0x0004;
    public static final int TRACK_FORMAT_AAC           = 0x0005;
    public static final int TRACK_FORMAT_FLAC          = 0x0002;
    public static final int TRACK_FORMAT_OGG           = 0x0006;
    public static final int TRACK_FORMAT_WAV           = 0x0007;
    public static final int TRACK_FORMAT_AIFF          = 0x0008;
    public static final int TRACK_FORMAT_ALAC          = 0x0009;

    /** Red Book definitions for AAMRandomMode.randomMode. */
    public static final int RANDOM_MODE_UNKNOWN    = 0x0000;
    public static final int RANDOM_MODE_OFF        = 0x0001;
    public static final int RANDOM_MODE_ON         = 0x0002;

    /** Red Book definitions for AAMRepeatMode.repeatMode. */
    public static final int REPEAT_MODE_UNKNOWN    = 0x0000;
    public static final int REPEAT_MODE_OFF        = 0x0001;
    public static final int REPEAT_MODE_SINGLE     = 0x0002;
    public static final int REPEAT_MODE_ALL        = 0x0003;

    /** Red Book definitions for AASeekSpeed.speed. */
    public static final int SEEK_SPEED_UNKNOWN = 0x0000; /**< current seek speed has not been defined */
    /**
     * SEEK_SPEEDn has the value n, from 1 to 10, so a speed number can be used directly. 0 means
     * no speed has been set.
     */
    public static final int SEEK_SPEED1        = 0x0001;
    public static final int SEEK_SPEED2        = 0x0002;
    public static final int SEEK_SPEED3        = 0x0003;
    public static final int SEEK_SPEED4        = 0x0004;
    public static final int SEEK_SPEED5        = 0x0005;
    public static final int SEEK_SPEED6        = 0x0006;
    public static final int SEEK_SPEED7        = 0x0007;
    public static final int SEEK_SPEED8        = 0x0008;
    public static final int SEEK_SPEED9        = 0x0009;
    public static final int SEEK_SPEED10       = 0x000A;

    /** Definition for AAMDmpInfoX.infoType = album info. */
    public static final int ALBUM_INFO          = 0x0001; /**< album name and album art */

    /** Definition for AAMDmpInfoX.infoType = artist info. */
    public static final int ARTIST_INFO         = 0x0002; /**< artist name and artist picture */

    /** Definition for AAMDmpInfoX.infoType = AAMTrackInfo . */
    public static final int TRACK_INFO          = 0x0000; /**< information about the current playing track that does not fit in a screen */

    /** Reda Book Definition for AAMStateX. */
    public static final int TUNE_STATUS_IDLE           = 0x0000; /** iradio tune status idle */
    public static final int TUNE_STATUS_TUNED          = 0x0001; /** iradio tune status tuened */
    public static final int TUNE_STATUS_DECODING       = 0x0002; /** iradio tune status decoding */

    /** Reda Book Definition for AASettingAvailableBasicSound. */
    public static final int AVAILABLE_BASIC_SOUND_SETTING_UNKNOWN  = 0x0000; /** tone controll currently doesn't have set of supported options */
    public static final int AVAILABLE_BASIC_SOUND_SETTING_BASS_TREBLE  = 0x0001; /** bass, treble*/
    public static final int AVAILABLE_BASIC_SOUND_SETTING_BASS_MIDDLE_TREBLE  = 0x0002; /** bass, middle, treble*/

    /** Definitions for setting groups. */
    public static final short SETTING_GROUP_NONE   = 0x0000; /**<  none setting group */
    public static final short SETTING_GROUP_TIME   = 0x0001; /**<  shows time settings */
    public static final short SETTING_GROUP_SOUND  = 0x0002; /**<  Shows sound settings */

    /** Media Browser Definitions for AAMDmpItemListEntryType. */
    public static final int UPNP_CLASS_UNKNOWN        = 0x0000;
    public static final int UPNP_CLASS_CONTAINER      = 0x0001;
    public static final int UPNP_CLASS_AUDIO          = 0x0002;
    public static final int UPNP_CLASS_MUSIC_TRACK    = 0x0003;
    public static final int UPNP_CLASS_MUSIC_ALBUM    = 0x0004;
    public static final int UPNP_CLASS_PLAYLIST       = 0x0005;
    public static final int UPNP_CLASS_GENRE          = 0x0006;
    public static final int UPNP_CLASS_ARTIST         = 0x0007;
    public static final int UPNP_CLASS_IMAGE          = 0x0008;
    public static final int UPNP_CLASS_FOLDER         = 0x0009;

    /** Media Browser Definitions for track types. */
    public static final int TRACK_TYPE_UNKNOWN          = 0x0000;
    public static final int TRACK_TYPE_AUDIO            = 0x0001;
    public static final int TRACK_TYPE_PICTURE          = 0x0002;
    public static final int TRACK_TYPE_VIDEO            = 0x0003;

    /** Media Browser Definitions for AAMAlternateSource. */
    public static final int AUX_TYPE_UNKNOWN          = 0x0000;
    public static final int AUX_TYPE_ANALOG           = 0x0001;
    public static final int AUX_TYPE_DIGITAL_COAX     = 0x0002;
    public static final int AUX_TYPE_DIGITAL_OPTICAL  = 0x0003;
    public static final int AUX_TYPE_DIGITAL_USB      = 0x0004;
    public static final int AUX_TYPE_ANALOG_XLR       = 0x0005;

    /** Definitions for AALanguage. */
    public static final int LANGUAGE_UNKNOWN = 0x0000;
    public static final int LANGUAGE_ENGLISH = 0x0001;
    public static final int LANGUAGE_GERMAN  = 0x0002;
    public static final int LANGUAGE_FRENCH  = 0x0003;
    public static final int LANGUAGE_ITALIAN = 0x0004;
    public static final int LANGUAGE_SPANISH = 0x0005;
    public static final int LANGUAGE_DUTCH   = 0x0006;

    /** DAB BAND definitions for AADAB_BAND. */
    public static final int DAB_BAND_EUROPE = 0x06;
    public static final int DAB_BAND_KOREA = 0x05;
    public static final int DAB_BAND3 = 0x03;
    public static final int DAB_BAND_CANADA = 0x04;
    public static final int DAB_LBAND = 0x02;
    public static final int DAB_BAND_UK = 0x01;
    public static final int DAB_BAND_UNKNOWN = 0x00;

    /** Definitions for AAMEthNetSettingsIP */
    public static final int IP_TYPE_UNKNOWN  = 0x0000;
    public static final int IP_TYPE_MANUAL   = 0x0001;
    public static final int IP_TYPE_DHCP     = 0x0002;
    public static final int IP_TYPE_AUTO_IP  = 0x0003;

    public static final short QOBUZ_FIRST_TIME_FALSE = 0x0000; /**< qobuz first time is set to false */
    /**
     * Unlike most groups, 0 here is a real answer (false) and unknown is 2. A field left at Java's
     * default of 0 therefore reads as false, not unknown. The TIDAL values below use the same
     * encoding.
     */
    public static final short QOBUZ_FIRST_TIME_TRUE  = 0x0001; /**< qobuz first time is set to true */
    public static final short QOBUZ_FIRST_TIME_UNKNOWN  = 0x0002; /**< qobuz first time is set to unknown, qobuz not available */

    public static final short TIDAL_FIRST_TIME_FALSE = 0x0000; /**< tidal first time is set to false */
    public static final short TIDAL_FIRST_TIME_TRUE  = 0x0001; /**< tidal first time is set to true */
    public static final short TIDAL_FIRST_TIME_UNKNOWN  = 0x0002; /**< tidal first time is set to unknown, tidal not available */

    /** Definitions for VolumeControl */
    public static final short VOLUME_CONTROL_DISABLED  = 0x0000; /**< Volume control disabled */
    /**
     * DISABLED is 0, so a default-initialised field means volume control is off.
     */
    public static final short VOLUME_CONTROL_FULL      = 0x0001; /**< Volume control 0-100 */
    public static final short VOLUME_CONTROL_MCBUS     = 0x0002; /**< MC3 VCO volume control */
}
