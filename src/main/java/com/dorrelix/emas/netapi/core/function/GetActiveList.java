package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.AANMainListener;
import com.dorrelix.emas.netapi.core.AANFunction;
import com.dorrelix.emas.netapi.core.AANParserUtil;

import java.util.Map;

/**
 * Returns the name of the current list and some information belonging to
 * it, together with additional info and metadata.
 */
public class GetActiveList extends AANFunction {

    /**
     * Top-level keys are read from the output map. The RET_METADATA_ keys and the
     * RET_ADDITIONALINFO_ keys are read from nested maps stored under "metadata" and
     * "additionalInfo".
     */
    public static final String RET_TITLE = "title";
    public static final String RET_CONTENT_BROWSER = "content_browser";
    public static final String RET_LIST_HANDLE = "list_handle";
    public static final String RET_COUNT = "count";
    public static final String RET_SELECTION_HINT = "selection_hint";
    public static final String RET_DEPTH = "depth";
    public static final String RET_UPNP_CLASS = "upnp_class";

    public static final String RET_METADATA = "metadata";
    public static final String RET_METADATA_ARTIST = "artist";
    public static final String RET_METADATA_ALBUM = "album";
    public static final String RET_METADATA_GENRE = "genre";
    public static final String RET_METADATA_COMPOSER = "composer";
    public static final String RET_METADATA_PERFORMER = "performer";
    public static final String RET_METADATA_CONDUCTOR = "conductor";
    public static final String RET_METADATA_DATE = "date";
    public static final String RET_METADATA_DESCR = "descr";

    public static final String RET_METADATA_SLOGAN = "slogan";
    public static final String RET_METADATA_LANGUAGE = "language";
    public static final String RET_METADATA_PLACE = "place";
    public static final String RET_METADATA_ALBUMART_URL = "albumart_url";
    public static final String RET_METADATA_ARTIST_DESCR = "artist_descr";
    public static final String RET_METADATA_ALBUM_DESCR = "album_descr";

    public static final String RET_ADDITIONALINFO = "additionalInfo";
    public static final String RET_ADDITIONALINFO_ITYPE = "itype";
    public static final String RET_ADDITIONALINFO_STYPE = "stype";
    public static final String RET_ADDITIONALINFO_ITEMID = "itemid";


    /**
     * mRowMap is taken in the constructor and again in complete(). mAdditionalInfo and mMetadata
     * stay null until complete() runs, so their getters depend on complete() having set them.
     */
    Map<String, Object> mRowMap;
    Map<String, Object> mAdditionalInfo;
    Map<String, Object> mMetadata;
    AANParserUtil mParserUtil;

    public GetActiveList() {
        super(70007, GetActiveList.class.getSimpleName());
        mRowMap = this.getOutput();
        mParserUtil = AANParserUtil.getInstance();
    }

    /**
     * Name of the current module and/or list.
     *
     * @return title of the list
     */
    public String getTitle() {
        return (String) getOutputItem(RET_TITLE);
    }

    /**
     * Content browser that is the source of the list.
     *
     * @return Content Browser
     */
    public int getContentBrowser() {
        String contentBrowserStr = (String) getOutputItem(RET_CONTENT_BROWSER);
        // The content browser arrives as a string and AANParserUtil maps it to an int id.
        return mParserUtil.contentBrowserId(contentBrowserStr);
    }

    /**
     * List handle.
     *
     * @return List handle
     */
    public int getListHandle() {
        // the handle is expected to be an Integer
        Object listHandle = getOutputItem(RET_LIST_HANDLE);
        // A missing handle unboxes null and throws NullPointerException. A non-Integer value
        // throws ClassCastException.
        return (Integer) listHandle;
    }

    /**
     * Number of items contained in the list.
     *
     * @return Item count
     */
    public int getCount() {
        // No default here: the count must be present as an Integer.
        return (Integer) getOutputItem(RET_COUNT);
    }

    /**
     * Depth of the list.
     *
     * @return Depth
     */
    public int getDepth() {
        // Same as getCount: the depth must be present as an Integer.
        return (Integer) getOutputItem(RET_DEPTH);
    }

    /**
     * Programmatic hint for the user interface concerning the smartest position
     * to put the highlight beam.
     *
     * @return Hint
     */
    public int getSelectionHint() {
        // Unlike count and depth, the hint is optional and defaults to 0 when absent.
        int ret = 0;
        if (getOutputItem(RET_SELECTION_HINT) != null) {
            ret = (Integer) getOutputItem(RET_SELECTION_HINT);
        }
        return ret;
    }

    /**
     * activeListInfo callback on the calling class named AANMainListener
     * with the list information, additional info and metadata.
     */
    @Override
    public void complete() {
        AANMainListener listener = this.getListener();

        // The output is read again so that the nested maps come from the completed response, not
        // from the map taken at construction.
        mRowMap = this.getOutput();
        mAdditionalInfo = (Map<String, Object>) mRowMap.get(RET_ADDITIONALINFO);
        mMetadata = (Map<String, Object>) mRowMap.get(RET_METADATA);
        if (listener != null) {
            // The 24 arguments are positional and must keep the order of activeListInfo's
            // parameters.
            listener.activeListInfo(getTitle(), getContentBrowser(), getListHandle(), getCount(), getDepth(),
                    getSelectionHint(), getItype(), getStype(), getItemID(), getArtist(), getAlbum(), getGenre(),
                    getComposer(), getPerformer(), getConductor(), getDate(), getUpnpClass(), getDescription(),
                    getSlogan(), getLanguage(), getPlace(), getAlbumArtUrl(), getArtistDescr(), getAlbumDescr());
        }
    }

    /**
     * @return Item type
     */
    public String getItype() {
        return AANFunction.getStringValue(mAdditionalInfo, RET_ADDITIONALINFO_ITYPE);
    }

    /**
     * @return Service type
     */
    public String getStype() {
        return AANFunction.getStringValue(mAdditionalInfo, RET_ADDITIONALINFO_STYPE);
    }

    /**
     * @return Item ID
     */
    public String getItemID() {
        return AANFunction.getStringValue(mAdditionalInfo, RET_ADDITIONALINFO_ITEMID);
    }

    /**
     * @return Artist attribute
     */
    public String getArtist() {
        return AANFunction.getStringValue(mMetadata, RET_METADATA_ARTIST);
    }

    /**
     * @return Album attribute
     */
    public String getAlbum() {
        return AANFunction.getStringValue(mMetadata, RET_METADATA_ALBUM);
    }

    /**
     * @return Genre attribute
     */
    public String getGenre() {
        return AANFunction.getStringValue(mMetadata, RET_METADATA_GENRE);
    }

    /**
     * @return Composer attribute
     */
    public String getComposer() {
        return AANFunction.getStringValue(mMetadata, RET_METADATA_COMPOSER);
    }

    /**
     * @return Performer attribute
     */
    public String getPerformer() {
        return AANFunction.getStringValue(mMetadata, RET_METADATA_PERFORMER);
    }

    /**
     * @return Conductor attribute
     */
    public String getConductor() {
        return AANFunction.getStringValue(mMetadata, RET_METADATA_CONDUCTOR);
    }

    /**
     * @return Date
     */
    public String getDate() {
        return AANFunction.getStringValue(mMetadata, RET_METADATA_DATE);
    }

    /**
     * @return UPnP class
     */
    public int getUpnpClass() {
        // upnp_class is read from the top-level map, not from metadata.
        return AANFunction.getIntValue(mRowMap, RET_UPNP_CLASS);
    }

    /**
     * @return Description
     */
    public String getDescription() {
        return AANFunction.getStringValue(mMetadata, RET_METADATA_DESCR);
    }

    /**
     * @return Slogan
     */
    public String getSlogan() {
        return AANFunction.getStringValue(mMetadata, RET_METADATA_SLOGAN);
    }

    /**
     * @return Language
     */
    public String getLanguage() {
        return AANFunction.getStringValue(mMetadata, RET_METADATA_LANGUAGE);
    }

    /**
     * @return Place
     */
    public String getPlace() {
        return AANFunction.getStringValue(mMetadata, RET_METADATA_PLACE);
    }

    /**
     * @return URL of the album cover artwork as string
     */
    public String getAlbumArtUrl() {
        return AANFunction.getStringValue(mMetadata, RET_METADATA_ALBUMART_URL);
    }

    /**
     * @return Artist description
     */
    public String getArtistDescr() {
        return AANFunction.getStringValue(mMetadata, RET_METADATA_ARTIST_DESCR);
    }

    /**
     * @return Album description
     */
    public String getAlbumDescr() {
        return AANFunction.getStringValue(mMetadata, RET_METADATA_ALBUM_DESCR);
    }
}
