/*
 * Keeps an in-memory SQLite copy of the media library's audio data. Tracks, genres and a
 * genre-to-track map are tables. Albums, artists and genre members are views computed from them.
 * Queries and inserts choose their table from the URI's path segments; delete and update change
 * nothing and return 0.
 */
package com.dorrelix.emas.mediaserver;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * Test glue: the OS's media library, which Robolectric does not hold. Serves content://media/external/audio/
 * {media, albums, artists, genres, genres/N/members} from SQLite; a test inserts tracks (with their
 * album_id and artist_id), genres and genre members. Register it with
 * Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY).
 */
public class MediaStoreProvider extends ContentProvider {

  SQLiteDatabase db;

  @Override
  public boolean onCreate() {
    // create(null) opens an in-memory database, so each provider instance starts empty.
    db = SQLiteDatabase.create(null);
    db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, album TEXT, artist_id INTEGER,"
        + " album_id INTEGER, mime_type TEXT, _size INTEGER, _data TEXT)");
    db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY, name TEXT)");
    db.execSQL("CREATE TABLE genres_map (genre_id INTEGER, audio_id INTEGER)");
    // Albums and artists have no rows of their own: two tracks with album_id 3 give one album row
    // with _id 3 and numsongs 2.
    db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, COUNT(*) AS numsongs FROM audio GROUP BY album_id");
    db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, COUNT(*) AS number_of_tracks FROM audio GROUP BY artist_id");
    db.execSQL("CREATE VIEW members AS SELECT audio.*, genre_id FROM audio JOIN genres_map ON audio._id = audio_id");
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
    List<String> path = uri.getPathSegments();
    if (path.size() == 5) {
      return db.query("members", projection, "genre_id = ?", new String[] {path.get(3)}, null, null, sortOrder);
    }
    return db.query(table(path), projection, selection, args, null, null, sortOrder);
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    List<String> path = uri.getPathSegments();
    if (path.size() == 5) {
      // An insert under a genre's members URI writes a map row, taking genre_id from the path.
      values.put("genre_id", path.get(3));
    }
    // db.insert returns the new row id, or -1 on failure, and that number is appended to the
    // request URI.
    return ContentUris.withAppendedId(uri, db.insert(path.size() == 5 ? "genres_map" : table(path), null, values));
  }

  static String table(List<String> path) {
    // The third segment names the table, except that "media" is stored in audio; "albums",
    // "artists" and "genres" map to the view or table of the same name.
    return path.get(2).equals("media") ? "audio" : path.get(2);
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] args) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] args) {
    return 0;
  }
}
