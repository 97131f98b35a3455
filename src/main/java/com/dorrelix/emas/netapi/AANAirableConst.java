/*
 * Holds only public static final constants shared across the network module: browse root paths and
 * service URIs, service and item type strings, display titles, action labels and messages, form
 * button keys, image sizes, major version numbers, and integer source, root and search indexes.
 * The class has no methods, fields with state or instances in use, so every value is read directly
 * through the class name.
 */
package com.dorrelix.emas.netapi;

/**
 * This class contains constants that are used in multiple classes in the network module.
 */
public class AANAirableConst {

    public static final String AIRABLE_PATH_NO_ROOT                 = "";

    /**
     * Each root path is a chain of slash-separated segments; in the Java source the doubled
     * backslash becomes one literal backslash, so the value keeps a backslash directly before the
     * slash inside that segment.
     */
    public static final String AIRABLE_PATH_RADIO_ROOT              = "/26/0%Airable/0%%airable.radios/0%airable\\/radios%favorites";
    public static final String AIRABLE_PATH_PODCASTS_ROOT           = "/26/0%Airable/1%%airable.feeds/0%airable\\/feeds%favorites";
    public static final String AIRABLE_PATH_TIDAL_ROOT              = "/26/0%Airable/2%%tidal/0%tidal%new";
    /**
     * Its value equals the root path on the line above with the last segment removed, so it names
     * the level one step higher in that same branch.
     */
    public static final String AIRABLE_PATH_AIRABLE_ROOT            = "/26/0%Airable/2%%tidal";
    public static final String AIRABLE_PATH_QOBUZ_ROOT              = "/26/0%Airable/3%%qobuz/0%qobuz%search";

    /**
     * These values are full URI strings with a scheme prefix, unlike the slash-rooted paths above;
     * both logout URIs end in the same word the lowercase logout constant holds.
     */
    public static final String AIRABLE_PATH_QOBUZ_ROW               = "airable://airable/service/qobuz";
    public static final String AIRABLE_PATH_TIDAL_ROW               = "airable://airable/service/tidal";
    public static final String AIRABLE_PATH_QOBUZ_LOGOUT            = "airable://qobuz/directory/logout";
    public static final String AIRABLE_PATH_TIDAL_LOGOUT            = "airable://tidal/directory/logout";
    /**
     * Each service type string appears inside the matching root path above, right after a double
     * percent sign; for example, the radio root contains the radio type text in its third segment.
     */
    public static final String AIRABLE_STYPE_RADIO                  = "airable.radios";
    public static final String AIRABLE_STYPE_PODCASTS               = "airable.feeds";
    public static final String AIRABLE_STYPE_TIDAL                  = "tidal";
    public static final String AIRABLE_STYPE_QOBUZ                  = "qobuz";

    public static final String AIRABLE_TIDAL_TITLE                  = "TIDAL";
    public static final String AIRABLE_QOBUZ_TITLE                  = "Qobuz";
    public static final String AIRABLE_RADIO_TITLE                  = "Internet Radio";
    public static final String AIRABLE_PODCASTS_TITLE               = "Podcasts";
    public static final String AIRABLE_LOGOUT                       = "Logout";
    /**
     * String.equals in Java is case-sensitive, so the capitalised and lowercase logout constants
     * never compare equal to each other.
     */
    public static final String AIRABLE_LOGOUT_LOWERCASE             = "logout";


    public static final String AIRABLE_DEFAULT_TITLE                = "Online Services";
    public static final String AIRABLE_ITYPE_RADIO                  = "radio";
    public static final String AIRABLE_ITYPE_STREAM                 = "stream";
    public static final String AIRABLE_ITYPE_LISTING                = "listing";
    public static final String AIRABLE_ITYPE_FEED_EPISODE           = "feed.episode";

    public static final String AIRABLE_ITEMACTION_INSERT_INTO_FAVOURITES    = "Insert into favorites";
    public static final String AIRABLE_ITEMACTION_ADD_TO_FAVOURITES         = "Add to favorites";
    public static final String AIRABLE_ITEMACTION_REMOVE_FROM_PLAYLIST      = "Remove from playlist";
    public static final String AIRABLE_ITEMACTION_REMOVE_FROM_FAVOURITES    = "Remove from favorites";
    public static final String AIRABLE_ITEMACTION_DELETE_PLAYLIST           = "Delete playlist";

    public static final String AIRABLE_MESSAGE_FAVOURITES_ADDED             = "Favorites added";
    public static final String AIRABLE_MESSAGE_FAVOURITES_REMOVED           = "Favourite removed";
    public static final String AIRABLE_MESSAGE_PLAYLIST_REMOVED             = "Track removed";
    public static final String AIRABLE_MESSAGE_PLAYLIST_DELETED             = "Playlist deleted";
    public static final String AIRABLE_MESSAGE_TRACK_ADDED                  = "Track added";

    public static final String AIRABLE_FORM_DESCRIPTION_ADD_TO_PLAYLIST     = "Select playlist";
    public static final String AIRABLE_FORM_DESCRIPTION_CREATE_NEW_PLAYLIST = "Create new playlist";
    /**
     * Button action keys are single lowercase words, kept separate from the display texts above.
     */
    public static final String AIRABLE_FORM_BUTTON_ACTION_CANCEL            = "cancel";
    public static final String AIRABLE_FORM_BUTTON_ACTION_FORWARD           = "forward";
    public static final String AIRABLE_FORM_BUTTON_ACTION_SUBMIT            = "submit";

    public static final String AIRABLE_ACKNOWLEDGE_FORM                     = "AcknowledgeForm";
    /**
     * Sizes are width-by-height strings; the high-quality value doubles the default in each
     * dimension, 600 against 300.
     */
    public static final String AIRABLE_IMAGE_HQ_SIZE                        = "600x600";
    public static final String AIRABLE_IMAGE_DEFAULT_SIZE                   = "300x300";
    /**
     * Only the major part of each version is kept, as a plain int.
     */
    public static final int AIRABLE_LYRIC_BASE_VERSION_MAJOR                = 2;
    public static final int AIRABLE_STREAMER_BASE_VERSION_MAJOR             = 4;

    /**
     * Source ids run from 0 to 4, with 0 meaning no source; the four root indexes below reuse the
     * values 1 to 4 for the services in the same order.
     */
    public static final int AIRABLE_SOURCE_NO_SOURCE                        = 0;
    public static final int AIRABLE_SOURCE_INTERNET_RADIO                   = 1;
    public static final int AIRABLE_SOURCE_PODCASTS                         = 2;
    public static final int AIRABLE_SOURCE_TIDAL                            = 3;
    public static final int AIRABLE_SOURCE_QOBUZ                            = 4;
    public static final int AIRABLE_RADIO_ROOT_INDEX        = 1;
    public static final int AIRABLE_PODCASTS_ROOT_INDEX     = 2;
    public static final int AIRABLE_TIDAL_ROOT_INDEX        = 3;
    public static final int AIRABLE_QOBUZ_ROOT_INDEX        = 4;

    /**
     * Search indexes follow no such order, and two services share the value 6, so that value alone
     * cannot distinguish them.
     */
    public static final int AIRABLE_RADIO_SEARCH_INDEX      = 10;
    public static final int AIRABLE_PODCASTS_SEARCH_INDEX   = 6;
    public static final int AIRABLE_TIDAL_SEARCH_INDEX      = 6;
    public static final int AIRABLE_QOBUZ_SEARCH_INDEX      = 1;

}
