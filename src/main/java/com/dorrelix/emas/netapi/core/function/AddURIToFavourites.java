/*
 * Fills function 70051 input with a track's stream URL and metadata so the track can be added to
 * the favourites list at a chosen position. Mime type comes from the item's format, except for
 * stream URLs containing "airable", which are sent as "Unrecognized".
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.AANAddFavItemInfo;
import com.dorrelix.emas.netapi.core.AANFunction;
import com.dorrelix.emas.netapi.core.AANParserUtil;

public class AddURIToFavourites extends AANFunction {
    public final static String ATTR_TRACK_URI = "track_uri";
    public final static String ATTR_MIME = "mime";
    public final static String ATTR_TITLE = "title";
    public final static String ATTR_ARTIST = "artist";
    public final static String ATTR_ALBUM = "album";
    public final static String ATTR_GENRE = "genre";
    public final static String ATTR_PERFORMER = "performer";
    public final static String ATTR_COMPOSER = "composer";
    public final static String ATTR_CONDUCTOR = "conductor";
    public final static String ATTR_DATE = "date";
    public final static String ATTR_DURATION = "duration";
    public final static String ATTR_ALBUMART_URL = "albumart_url";
    public final static String ATTR_FAVLIST_POS = "favlist_pos";
    
    /**
     * One shared parser instance, used here only to turn the track format into a mime string.
     */
    AANParserUtil mParserUtil = AANParserUtil.getInstance();

    public AddURIToFavourites() {
        super(70051, AddURIToFavourites.class.getSimpleName());
    }

    /** Set all supplied metadata items for track */
    public void setItemInfo(AANAddFavItemInfo aItemInfo) {
        // The stream URL is put as is, so a null URL is sent as a null track_uri.
        getInput().put(ATTR_TRACK_URI, aItemInfo.getStreamURL());

        Boolean populated = false;
        // The null check comes first so contains is never called on null; a URL containing
        // "airable" sets the flag.
        if (aItemInfo.getStreamURL() != null && aItemInfo.getStreamURL().contains("airable")) {
            populated = true;
        }
        // A flagged URL always gets mime "Unrecognized", whatever getFormat returns; any other
        // URL, null included, gets trackFormatStr of the item's format.
        if (populated)
            getInput().put(ATTR_MIME, "Unrecognized");
        else
            getInput().put(ATTR_MIME, mParserUtil.trackFormatStr(aItemInfo.getFormat()));

        // These metadata fields are put unchecked, so missing values go in as nulls.
        getInput().put(ATTR_TITLE, aItemInfo.getTitle());
        getInput().put(ATTR_ARTIST, aItemInfo.getArtist());
        getInput().put(ATTR_ALBUM, aItemInfo.getAlbum());
        getInput().put(ATTR_GENRE, aItemInfo.getGenre());
        getInput().put(ATTR_PERFORMER, aItemInfo.getPerformer());
        getInput().put(ATTR_COMPOSER, aItemInfo.getComposer());
        getInput().put(ATTR_CONDUCTOR, aItemInfo.getConductor());
        getInput().put(ATTR_DATE, aItemInfo.getDate());
        // A duration of 0 is treated as unknown and the key is left out rather than sent as 0.
        if (aItemInfo.getDuration() != 0) {
            getInput().put(ATTR_DURATION, aItemInfo.getDuration());
        }
        getInput().put(ATTR_ALBUMART_URL, aItemInfo.getAlbumArtURL());
    }
    
    /** Specifies the position on the Favourites List to insert the item(s). */
    public void setPosition(int aPosition) {
        getInput().put(ATTR_FAVLIST_POS, aPosition);
    }
    
    /**
     * Returning true allows this request to be issued again while an equal one is present.
     */
    @Override
	public boolean isDuplicationAllowed() {
		return true;
	}
}
