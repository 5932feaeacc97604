/*
 * Keeps favourite songs in a SQLite table that allows one row per path. addFavorite checks
 * isFavorite before inserting, removeFavorite deletes by path, and getFavorites returns rows
 * oldest first. songValues and readSongs are static and follow the SONG_COLUMNS order, so another
 * database that keeps these columns can write and read songs with them.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import model.Song;

/**
 * The favourite songs, one row per file path: the panel's heart writes them and the favourites
 * tab lists them.
 */
public class FavoriteStore extends SQLiteOpenHelper {

    public FavoriteStore(Context context) {
        super(context, "favorites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE on path makes a second insert of the same path fail, and insert then returns -1.
        db.execSQL("CREATE TABLE Favorites (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT UNIQUE, id INTEGER, "
                + "albumId INTEGER, artist TEXT, title TEXT, displayName TEXT, duration TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Adds song; false when it is a favourite already. */
    public boolean addFavorite(Song song) {
        if (isFavorite(song.path)) {
            return false;
        }
        // insert returns the new row id or -1, so true means a row was actually written.
        return getWritableDatabase().insert("Favorites", null, songValues(song)) != -1;
    }

    public ArrayList<Song> getFavorites(Context context) {
        // Ordered by the AUTOINCREMENT _id, so the earliest favourite comes first.
        return readSongs(getReadableDatabase().query("Favorites", SONG_COLUMNS, null, null, null, null, "_id"));
    }

    /** The song columns both this store and the playlist database keep, in readSongs' order. */
    public static final String[] SONG_COLUMNS = {"id", "albumId", "artist", "title", "path", "displayName", "duration"};

    public static ContentValues songValues(Song song) {
        ContentValues values = new ContentValues();
        values.put("path", song.path);
        values.put("id", song.id);
        values.put("albumId", song.albumId);
        values.put("artist", song.artist);
        values.put("title", song.title);
        values.put("displayName", song.displayName);
        values.put("duration", song.duration);
        return values;
    }

    /** Reads every row of a query over SONG_COLUMNS, then closes the cursor. */
    public static ArrayList<Song> readSongs(Cursor cursor) {
        ArrayList<Song> songs = new ArrayList<>();
        while (cursor.moveToNext()) {
            // The constructor gets an empty duration, and the stored text from column 6 is set
            // afterwards.
            Song song = new Song(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), "");
            song.duration = cursor.getString(6);
            songs.add(song);
        }
        // The cursor is closed here, so callers pass a fresh query and must not use it again.
        cursor.close();
        return songs;
    }

    public void removeFavorite(String path) {
        getWritableDatabase().delete("Favorites", "path=?", new String[]{path});
    }

    public boolean isFavorite(String path) {
        Cursor cursor = getReadableDatabase().query("Favorites", new String[]{"_id"}, "path=?",
                new String[]{path}, null, null, null);
        // Any matching row counts, and the UNIQUE path keeps that to at most one.
        boolean found = cursor.getCount() > 0;
        cursor.close();
        return found;
    }
}
