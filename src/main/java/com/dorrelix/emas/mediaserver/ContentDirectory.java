/*
 * Serves UPnP ContentDirectory browse requests from a LocalStore. browse maps a count of 0 to -1
 * and sends a direct-children browse to getDirectChildren, which splits the object ID into a
 * section name and an optional item ID and routes it to the matching browse helper. Each helper
 * asks the store for one page of DIDL content plus a total count and returns them as XML with both
 * numbers. The root instead lists four section containers built by the construct methods. Any
 * failure along the way becomes a CANNOT_PROCESS error.
 */
package com.dorrelix.emas.mediaserver;

import android.content.Context;
import android.util.Log;

import com.dorrelix.emas.R;

import org.jupnp.support.contentdirectory.AbstractContentDirectoryService;
import org.jupnp.support.contentdirectory.ContentDirectoryErrorCode;
import org.jupnp.support.contentdirectory.ContentDirectoryException;
import org.jupnp.support.contentdirectory.DIDLParser;
import org.jupnp.support.model.BrowseFlag;
import org.jupnp.support.model.BrowseResult;
import org.jupnp.support.model.DIDLContent;
import org.jupnp.support.model.SortCriterion;
import org.jupnp.support.model.container.Container;
import org.jupnp.support.model.container.StorageFolder;

public class ContentDirectory extends AbstractContentDirectoryService {

    /**
     * Object IDs take the form "name" or "name:id": "0" is the root and the four names below are
     * its sections.
     */
    public static final String CONTENT_ROOT = "0";
    public static final String CONTENT_ROOT_ALL_TRACKS = "all";
    public static final String CONTENT_ROOT_ARTISTS = "artists";
    public static final String CONTENT_ROOT_ALBUMS = "albums";
    public static final String CONTENT_ROOT_GENRES = "genres";

    /**
     * Equals the four containers browseRootChildren adds.
     */
    public static final int CONTENT_ROOT_COUNT = 4;

    LocalStore mStorage;
    Context mContext;

    /**
     * Built once in the constructor; browseRootChildren makes new containers on each call, so root
     * counts reflect the store at browse time.
     */
    Container mAllTracksContainer;

    //
    // Constructor: this is where the all tracks container is defined
    //
    public ContentDirectory(Context aContext, LocalStore aStorage) {
        super();
        mContext = aContext;
        mStorage = aStorage;

        // Must follow the two assignments above, since constructAllTracksContainer reads both
        // mStorage and mContext.
        mAllTracksContainer = constructAllTracksContainer();
    }

    @Override
    public BrowseResult browse(String objectID, BrowseFlag browseFlag, String filter, long firstResult, long maxResults, SortCriterion[] orderby) throws ContentDirectoryException {

        Log.d("MediaServer", "browse");
        Log.d("MediaServer", "objectID: " + objectID);
        Log.d("MediaServer", "browseFlag: " + browseFlag);
        Log.d("MediaServer", "firstResult: " + firstResult);
        Log.d("MediaServer", "maxResults: " + maxResults);
        // A requested count of 0 asks for all results; LocalStore's "LIMIT first,-1" gives them all.
        if (maxResults == 0) maxResults = -1;

        // Any exception from the store or from DIDL generation is turned into a
        // ContentDirectoryException with CANNOT_PROCESS and the exception text.
        try {
            BrowseResult result;

            switch (browseFlag) {
                // Metadata browses get an empty result with zero returned and zero total.
                case METADATA:
                    // Do nothing, we don't currently support this type of browse
                    result = new BrowseResult("", 0, 0);
                    break;
                case DIRECT_CHILDREN:
                    result = getDirectChildren(objectID, firstResult, maxResults);
                    break;
                default:
                    // Do nothing, this should never happen
                    result = new BrowseResult("", 0, 0);
                    break;
            }
            return result;
        } catch (Exception ex) {
            throw new ContentDirectoryException(ContentDirectoryErrorCode.CANNOT_PROCESS,
                    ex.toString());
        }
    }

    private BrowseResult getDirectChildren(String aId, long aFirstResult, long aMaxResults) throws Exception {
        Log.d("MediaServer", "getDirectChildren");

        // For example "albums:17" gives name "albums" and objectID "17", while "albums" alone
        // gives a null objectID; an ID with more than one colon also ends with a null objectID and
        // so lists the whole section.
        String[] tokens = aId.split(":");
        String name = tokens[0];
        String objectID;

        if (tokens.length == 2) {
            objectID = tokens[1];
        } else {
            objectID = null;
        }

        BrowseResult result;

        // An unknown name, including the empty name from an empty ID, falls through to an empty
        // result rather than an error.
        if (name.equals(CONTENT_ROOT)) {
            result = browseRootChildren();
        } else if (name.equals(CONTENT_ROOT_ALL_TRACKS)) {
            result = browseAllTracksChildren(aFirstResult, aMaxResults);
        } else if (name.equals(CONTENT_ROOT_ARTISTS)) {
            result = browseArtistsChildren(objectID, aFirstResult, aMaxResults);
        } else if (name.equals(CONTENT_ROOT_ALBUMS)) {
            result = browseAlbumsChildren(objectID, aFirstResult, aMaxResults);
        } else if (name.equals(CONTENT_ROOT_GENRES)) {
            result = browseGenresChildren(objectID, aFirstResult, aMaxResults);
        } else {
            // Do nothing
            result = new BrowseResult("", 0, 0);
        }

        return result;
    }


    //////////////////////////////////////////////////////////////////////////
    // Following functions are used for the construction of containers. 	//
    //////////////////////////////////////////////////////////////////////////
    private Container constructAllTracksContainer() {
        int childCount = mStorage.getAllTracksCount();
        // Each section folder has the root "0" as parent, an empty creator, its child count from
        // the store and a storage size of -1.
        return new StorageFolder(CONTENT_ROOT_ALL_TRACKS,
                "0", mContext.getString(R.string.mediaserver_all_tracks), "",
                Integer.valueOf(childCount), -1l);
    }

    private Container constructArtistsContainer() {
        int childCount = mStorage.getAllArtistsCount();
        return new StorageFolder(CONTENT_ROOT_ARTISTS,
                "0", mContext.getString(R.string.mediaserver_artists), "",
                Integer.valueOf(childCount), -1l);
    }

    private Container constructAlbumsContainer() {
        int childCount = mStorage.getAllAlbumsCount();
        return new StorageFolder(CONTENT_ROOT_ALBUMS,
                "0", mContext.getString(R.string.mediaserver_albums), "",
                Integer.valueOf(childCount), -1l);
    }

    private Container constructGenresContainer() {
        int childCount = mStorage.getAllGenresCount();
        return new StorageFolder(CONTENT_ROOT_GENRES,
                "0", mContext.getString(R.string.mediaserver_genres), "",
                Integer.valueOf(childCount), -1l);
    }


    /**
     * The root is not paged: firstResult and maxResults are never passed here, so all four
     * containers come back each time.
     */
    private BrowseResult browseRootChildren() throws Exception {

        Log.d("MediaServer", "browseRootChildren");

        DIDLContent didl = new DIDLContent();
        didl.addContainer(constructAllTracksContainer());
        didl.addContainer(constructAlbumsContainer());
        didl.addContainer(constructArtistsContainer());
        didl.addContainer(constructGenresContainer());

        int count = didl.getContainers().size();
        // Returned and total counts are both 4, telling the client there is nothing more to fetch.
        return new BrowseResult(new DIDLParser().generate(didl), count, count);
    }

    private BrowseResult browseAllTracksChildren(long aFirstResult, long aMaxResult) throws Exception {
        Log.d("MediaServer", "browseAllTracksChildren");

        DIDLContent didl = mStorage.getAllTracks(aFirstResult, aMaxResult);

        // count is the size of this page and allCount the size of the whole list, so a client can
        // keep paging; if the store returns 50 of 250 tracks, the result reports 50 returned and
        // 250 total.
        int count = didl.getItems().size();
        Log.d("MediaServer", "count: " + count);
        int allCount = mStorage.getAllTracksCount();
        Log.d("MediaServer", "allCount: " + allCount);

        return new BrowseResult(new DIDLParser().generate(didl), count, allCount);
    }

    private BrowseResult browseArtistsChildren(String aId, long aFirstResult, long aMaxResults) throws Exception {
        Log.d("MediaServer", "browseArtistsChildren");

        DIDLContent didl;
        int count;
        int allCount;

        // A null aId means the artists section itself, so the page holds artist containers and is
        // counted by containers; with an ID the page holds that artist's tracks and is counted by
        // items.
        if (aId == null) {
            didl = mStorage.getAllArtists(aFirstResult, aMaxResults);
            count = didl.getContainers().size();
            allCount = mStorage.getAllArtistsCount();
        } else {
            didl = mStorage.getArtistTracks(aId, aFirstResult, aMaxResults);
            count = didl.getItems().size();
            allCount = mStorage.getArtistTrackCount(aId);
        }

        return new BrowseResult(new DIDLParser().generate(didl), count, allCount);
    }

    private BrowseResult browseAlbumsChildren(String aId, long aFirstResult, long aMaxResults) throws Exception {
        Log.d("MediaServer", "browseAlbumsChildren");

        DIDLContent didl;
        int count;
        int allCount;

        // Same split as for artists: null lists album containers, an ID lists that album's tracks.
        if (aId == null) {
            didl = mStorage.getAllAlbums(aFirstResult, aMaxResults);
            count = didl.getContainers().size();
            allCount = mStorage.getAllAlbumsCount();
        } else {
            didl = mStorage.getAlbumTracks(aId, aFirstResult, aMaxResults);
            count = didl.getItems().size();
            allCount = mStorage.getAlbumTrackCount(aId);
        }

        return new BrowseResult(new DIDLParser().generate(didl), count, allCount);
    }

    private BrowseResult browseGenresChildren(String aId, long aFirstResult, long aMaxResults) throws Exception {

        Log.d("MediaServer", "browseGenresChildren");

        DIDLContent didl;
        int count;
        int allCount;

        // Same split again: null lists genre containers, an ID lists the tracks in that genre.
        if (aId == null) {
            didl = mStorage.getAllGenres(aFirstResult, aMaxResults);
            count = didl.getContainers().size();
            allCount = mStorage.getAllGenresCount();
        } else {
            didl = mStorage.getGenreTracks(aId, aFirstResult, aMaxResults);
            count = didl.getItems().size();
            allCount = mStorage.getGenreTrackCount(aId);
        }

        return new BrowseResult(new DIDLParser().generate(didl), count, allCount);
    }
}
