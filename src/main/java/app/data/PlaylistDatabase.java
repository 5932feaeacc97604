/*
 * Stores playlists and their songs in a version 1 SQLite file. Each PlayLists row is a named
 * playlist, and each PlaylistAudios row copies one song's fields, linked by playlistId. Song rows
 * are written and read through FavoriteStore's column list, value builder and cursor reader, so
 * this table follows that layout. playlistExists lets callers check a name before createPlaylist,
 * which does not check it itself, while addSong checks paths on its own.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import data.FavoriteStore;
import model.Song;

/** The user's playlists (PlayLists) and the songs in each (PlaylistAudios). */
public class PlaylistDatabase extends SQLiteOpenHelper {

    public PlaylistDatabase(Context context) {
        super(context, "playlists.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE PlayLists (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlistname TEXT)");
        db.execSQL("CREATE TABLE PlaylistAudios (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlistId INTEGER, "
                + "path TEXT, id INTEGER, albumId INTEGER, artist TEXT, title TEXT, displayName TEXT, duration TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public int getSongCount(int playlistId) {
        Cursor cursor = getReadableDatabase().query("PlaylistAudios", new String[]{"_id"}, "playlistId=?",
                new String[]{String.valueOf(playlistId)}, null, null, null);
        // getCount gives the number of matching rows, so it is 0 for a playlist with no songs or
        // an unknown id.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public ArrayList<Song> getPlaylistSongs(int playlistId) {
        // Ordering by _id returns songs in the order they were added, since AUTOINCREMENT ids only
        // grow.
        return FavoriteStore.readSongs(getReadableDatabase().query("PlaylistAudios", FavoriteStore.SONG_COLUMNS,
                "playlistId=?", new String[]{String.valueOf(playlistId)}, null, null, "_id"));
    }

    public boolean playlistExists(String name) {
        Cursor cursor = getReadableDatabase().query("PlayLists", new String[]{"_id"}, "playlistname=?",
                new String[]{name}, null, null, null);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    /** Creates the playlist and returns its id. */
    public int createPlaylist(String name) {
        ContentValues values = new ContentValues();
        values.put("playlistname", name);
        // insert returns the new row id, or -1 on failure, narrowed here to int.
        return (int) getWritableDatabase().insert("PlayLists", null, values);
    }

    /** Adds song to the playlist unless its file is in it already. */
    public void addSong(int playlistId, Song song) {
        // The duplicate test is per playlist and by path only, so the same file may sit in several
        // playlists.
        Cursor cursor = getReadableDatabase().query("PlaylistAudios", new String[]{"_id"}, "playlistId=? AND path=?",
                new String[]{String.valueOf(playlistId), song.path}, null, null, null);
        boolean present = cursor.getCount() > 0;
        cursor.close();
        if (present) {
            return;
        }
        ContentValues values = FavoriteStore.songValues(song);
        values.put("playlistId", playlistId);
        getWritableDatabase().insert("PlaylistAudios", null, values);
    }
}
