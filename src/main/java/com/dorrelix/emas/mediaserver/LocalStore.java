/*
 * Queries the Android MediaStore for audio and turns the rows into UPnP DIDL content. Tracks
 * become MusicTrack items, while albums, artists and genres become StorageFolder containers whose
 * ids, such as "albums:7", join their kind and MediaStore id. Each listing has a matching count
 * method over the same source, so a caller can page through the results. Per-album and per-artist
 * track lists reuse the track query with a selection, and genre tracks read the genre members URI.
 * Track resources point at an HTTP server whose address must be set before any track is built.
 */
package com.dorrelix.emas.mediaserver;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.Genres;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.MediaColumns;

import com.dorrelix.emas.util.Log;

import java.util.ArrayList;

import org.jupnp.support.model.DIDLContent;
import org.jupnp.support.model.PersonWithRole;
import org.jupnp.support.model.Res;
import org.jupnp.support.model.container.Container;
import org.jupnp.support.model.container.StorageFolder;
import org.jupnp.support.model.item.MusicTrack;
import org.jupnp.util.MimeType;

public class LocalStore
{

	/**
	 * Its ContentResolver serves every query in this class.
	 */
	Context mContext;
	/**
	 * Host part that goes in front of each track's file path to form its resource URL. It stays
	 * null until setHttpServerAddress is called.
	 */
	String mHttpServerAddress;

	public LocalStore(Context aContext)
	{
		this.mContext = aContext;
	}

	/**
	 * MediaServer.start calls this before binding the UPnP service, so the address is in place
	 * before any browse request can build tracks.
	 */
	void setHttpServerAddress(String aAddress)
	{
		mHttpServerAddress = aAddress;
	}

	public DIDLContent getAllTracks(long aFirstResult, long aMaxResults)
	{
		return getAllTracks(aFirstResult, aMaxResults, null);
	}

	public DIDLContent getAllTracks(long aFirstResult, long aMaxResults, String aSelection)
	{
		return getAllTracks(Media.EXTERNAL_CONTENT_URI, aFirstResult, aMaxResults, aSelection);
	}

	/**
	 * Every track listing ends here. aFirstResult is the row offset and aMaxResults the row count,
	 * with rows ordered by title. The result is empty content when the provider returns no cursor
	 * or no rows.
	 */
	public DIDLContent getAllTracks(Uri aUri, long aFirstResult, long aMaxResults, String aSelection)
	{
		DIDLContent result = new DIDLContent();

		final String[] proj = new String[]
		{ MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ALBUM, MediaColumns.MIME_TYPE, MediaColumns.SIZE, MediaColumns.DATA };
		// The paging clause travels in the sort-order argument, so it lands after the ordering.
		// For first 20 and max 10 the sort string is "title asc LIMIT 20,10", which skips 20 rows
		// and returns at most 10.
		String limit = "LIMIT " + aFirstResult + "," + aMaxResults;
		Cursor cursor = mContext.getContentResolver().query(aUri, proj, aSelection, null, Media.TITLE + " asc " + limit);
		if (null != cursor)
		{
			// The finally block closes the cursor even when constructTrack throws, for example
			// when getColumnIndexOrThrow finds a column missing.
			try
			{
				if (cursor.moveToFirst())
				{
					do
					{
						result.addItem(constructTrack(cursor));
					}
					while (cursor.moveToNext());
				}
			}
			finally
			{
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Reads the cursor's current row, so the cursor needs every column in getAllTracks'
	 * projection.
	 */
	private MusicTrack constructTrack(Cursor aCursor)
	{
		int id = aCursor.getInt(aCursor.getColumnIndex(MediaStore.Audio.Media._ID));
		String title = aCursor.getString(aCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
		String artist = aCursor.getString(aCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
		String album = aCursor.getString(aCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
		String mimeStr = aCursor.getString(aCursor.getColumnIndexOrThrow(MediaColumns.MIME_TYPE));
		long size = aCursor.getLong(aCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
		String uri = aCursor.getString(aCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
		String data = "http://" + mHttpServerAddress + uri.replace(' ', '+');
		// Splits at the first '/', so "audio/mpeg" gives type "audio" and subtype "mpeg". A type
		// that is null or has no '/' gives "audio/*".
		int slash = (null != mimeStr) ? mimeStr.indexOf('/') : -1;
		Res res = new Res(slash >= 0 ? new MimeType(mimeStr.substring(0, slash), mimeStr.substring(slash + 1))
				: new MimeType("audio", MimeType.WILDCARD), Long.valueOf(size), data);
		Log.d("MediaServer", "Track: " + title);
		Log.d("MediaServer", "data: " + data);
		Log.d("MediaServer", "album: " + data);

		// The item id is the MediaStore row id as text, and the parent id is "all". The artist
		// also fills the performer role.
		return new MusicTrack(Integer.toString(id), "all", title, artist, album, new PersonWithRole(artist, "Performer"), res);
	}

	public int getAllTracksCount()
	{
		return getTracksCount(null);
	}

	public int getTracksCount(String aSelection)
	{
		return getTracksCount(Media.EXTERNAL_CONTENT_URI, aSelection);
	}

	/**
	 * Only _ID is fetched because just the row count is used. The result is 0 when the provider
	 * returns no cursor. Passing the same URI and selection as getAllTracks keeps counts and pages
	 * in step.
	 */
	public int getTracksCount(Uri aUri, String aSelection)
	{
		final String[] proj = new String[]
		{ MediaStore.Audio.Media._ID };
		Cursor cursor = mContext.getContentResolver().query(aUri, proj, aSelection, null, null);
		int count = 0;
		if (null != cursor)
		{
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	/**
	 * Same paging scheme as the track query, here ordered by album name, with one container per
	 * album row.
	 */
	public DIDLContent getAllAlbums(long aFirstResult, long aMaxResults)
	{
		DIDLContent result = new DIDLContent();

		final String[] proj = new String[]
		{ MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.NUMBER_OF_SONGS,
				};
		String limit = "LIMIT " + aFirstResult + "," + aMaxResults;
		Cursor cursor = mContext.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, proj, null, null,
				MediaStore.Audio.Albums.ALBUM + " asc " + limit);
		if (null != cursor)
		{
			if (cursor.moveToFirst())
			{
				do
				{
					result.addContainer(constructAlbum(cursor));
				}
				while (cursor.moveToNext());
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * An album with id 7 and 12 songs becomes container "albums:7" under parent "albums", with a
	 * child count of 12 and -1 for storage used.
	 */
	private Container constructAlbum(Cursor aCursor)
	{
		int id = aCursor.getInt(aCursor.getColumnIndex(MediaStore.Audio.Albums._ID));
		String album = aCursor.getString(aCursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM));
		int numberOfSongs = aCursor.getInt(aCursor.getColumnIndex(MediaStore.Audio.Albums.NUMBER_OF_SONGS));

		return new StorageFolder(String.format("%s:%d", "albums", id), "albums", album, "", Integer.valueOf(numberOfSongs), Long.valueOf(-1));
	}

	public int getAllAlbumsCount()
	{
		final String[] proj = new String[]
		{ MediaStore.Audio.Albums._ID };
		Cursor cursor = mContext.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, proj, null, null,
				null);
		int count = 0;
		if (null != cursor)
		{
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	public DIDLContent getAlbumTracks(String aAlbumId, long aFirstResult, long aMaxResults)
	{
		// The id goes in as a quoted SQL literal, so "7" gives the selection album_id = '7'. A
		// null id turns into the quoted text 'null'.
		String selection = Audio.Media.ALBUM_ID + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(aAlbumId));
		return getAllTracks(aFirstResult, aMaxResults, selection);
	}

	public int getAlbumTrackCount(String aAlbumId)
	{
		String selection = Audio.Media.ALBUM_ID + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(aAlbumId));
		return getTracksCount(selection);
	}

	/**
	 * Same paging scheme, ordered by artist name. Each container's child count is the artist's
	 * track count.
	 */
	public DIDLContent getAllArtists(long aFirstResult, long aMaxResults)
	{
		DIDLContent result = new DIDLContent();

		final String[] proj = new String[]
		{ MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST, MediaStore.Audio.Artists.NUMBER_OF_TRACKS,
				};
		String limit = "LIMIT " + aFirstResult + "," + aMaxResults;
		Cursor cursor = mContext.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, proj, null, null,
				MediaStore.Audio.Artists.ARTIST + " asc " + limit);
		if (null != cursor)
		{
			if (cursor.moveToFirst())
			{
				do
				{
					result.addContainer(constructArtist(cursor));
				}
				while (cursor.moveToNext());
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * An artist with id 3 becomes container "artists:3" under parent "artists".
	 */
	private Container constructArtist(Cursor aCursor)
	{
		int id = aCursor.getInt(aCursor.getColumnIndex(MediaStore.Audio.Artists._ID));
		String artist = aCursor.getString(aCursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST));
		int numberOfTracks = aCursor.getInt(aCursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_TRACKS));

		return new StorageFolder(String.format("%s:%d", "artists", id), "artists", artist, "", Integer.valueOf(numberOfTracks), Long.valueOf(-1));
	}

	public int getAllArtistsCount()
	{
		final String[] proj = new String[]
		{ MediaStore.Audio.Artists._ID };
		Cursor cursor = mContext.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, proj, null,
				null, null);
		int count = 0;
		if (null != cursor)
		{
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	public DIDLContent getArtistTracks(String aArtistId, long aFirstResult, long aMaxResults)
	{
		// Filters tracks by artist id, quoted the same way as the album selection.
		String selection = Audio.Media.ARTIST_ID + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(aArtistId));
		return getAllTracks(aFirstResult, aMaxResults, selection);
	}

	public int getArtistTrackCount(String aArtistId)
	{
		String selection = Audio.Media.ARTIST_ID + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(aArtistId));
		return getTracksCount(selection);
	}

	/**
	 * Same paging scheme, ordered by genre name.
	 */
	public DIDLContent getAllGenres(long aFirstResult, long aMaxResults)
	{
		DIDLContent result = new DIDLContent();

		final String[] proj = new String[]
		{ MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME };
		String limit = "LIMIT " + aFirstResult + "," + aMaxResults;
		Cursor cursor = mContext.getContentResolver().query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, proj, null,
				null, MediaStore.Audio.Genres.NAME + " asc " + limit);
		if (null != cursor)
		{
			if (cursor.moveToFirst())
			{
				do
				{
					result.addContainer(constructGenre(cursor));
				}
				while (cursor.moveToNext());
			}
			cursor.close();
		}
		return result;
	}

	private Container constructGenre(Cursor aCursor)
	{
		int id = aCursor.getInt(aCursor.getColumnIndex(MediaStore.Audio.Genres._ID));
		String genre = aCursor.getString(aCursor.getColumnIndexOrThrow(MediaStore.Audio.Genres.NAME));

		// The genre query fetches no song count, so the child count is -1.
		return new StorageFolder(String.format("%s:%d", "genres", id), "genres", genre, "", Integer.valueOf(-1), Long.valueOf(-1));
	}

	public int getAllGenresCount()
	{
		final String[] proj = new String[]
		{ MediaStore.Audio.Genres._ID };
		Cursor cursor = mContext.getContentResolver().query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, proj, null,
				null, null);
		int count = 0;
		if (null != cursor)
		{
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	/**
	 * Genre membership comes from the members URI rather than a selection, so the selection is
	 * null here and in the count.
	 */
	public DIDLContent getGenreTracks(String aGenreId, long aFirstResult, long aMaxResults)
	{
		return getAllTracks(makeGenreUri(aGenreId), aFirstResult, aMaxResults, null);
	}

	public int getGenreTrackCount(String aGenreId)
	{
		return getTracksCount(makeGenreUri(aGenreId), null);
	}

	/**
	 * Genre id "5" gives the genres content URI followed by "/5/members". The id is inserted
	 * unescaped.
	 */
	private Uri makeGenreUri(String aGenreId)
	{
		// build the genre members uri manually
		return Uri.parse(Genres.EXTERNAL_CONTENT_URI.toString() + "/" + aGenreId + "/members");
	}
	
	/**
	 * Returns the file path of every external audio track, with no paging or ordering. The list is
	 * empty when the provider returns no cursor. MediaServer.getBrowseFileList builds a fresh list
	 * through this on each call.
	 */
	public ArrayList<String> getAllTracksData()
	{
		ArrayList<String> mBrowseFileList = new ArrayList<String>();
		final String[] proj = new String[]
		{ MediaStore.Audio.Media.DATA };
		Cursor cursor = mContext.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, proj, null, null, null);
		
		if (null != cursor)
		{
			if (cursor.moveToFirst())
			{
				do
				{
					String uri = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
					Log.d("MediaServer", "" + uri);
					mBrowseFileList.add(uri);
				}
				while (cursor.moveToNext());
			}
			cursor.close();
		}
		return mBrowseFileList;
	}
	
}
