package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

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
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public ArrayList<Song> getPlaylistSongs(int playlistId) {
        ArrayList<Song> songs = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query("PlaylistAudios",
                new String[]{"id", "albumId", "artist", "title", "path", "displayName", "duration"},
                "playlistId=?", new String[]{String.valueOf(playlistId)}, null, null, "_id");
        while (cursor.moveToNext()) {
            Song song = new Song(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), "");
            song.duration = cursor.getString(6);
            songs.add(song);
        }
        cursor.close();
        return songs;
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
        return (int) getWritableDatabase().insert("PlayLists", null, values);
    }

    /** Adds song to the playlist unless its file is in it already. */
    public void addSong(int playlistId, Song song) {
        Cursor cursor = getReadableDatabase().query("PlaylistAudios", new String[]{"_id"}, "playlistId=? AND path=?",
                new String[]{String.valueOf(playlistId), song.path}, null, null, null);
        boolean present = cursor.getCount() > 0;
        cursor.close();
        if (present) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("playlistId", playlistId);
        values.put("path", song.path);
        values.put("id", song.id);
        values.put("albumId", song.albumId);
        values.put("artist", song.artist);
        values.put("title", song.title);
        values.put("displayName", song.displayName);
        values.put("duration", song.duration);
        getWritableDatabase().insert("PlaylistAudios", null, values);
    }
}
