/*
 * Queries MediaStore for the music tracks of one album or artist on a new background thread, then
 * posts the list to the main thread. The callback is whatever the static listener holds when
 * loadSongs is called, so the caller sets listener first; changing it later does not redirect a
 * load that is already running.
 */
package app.music;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;

import model.Song;

/** Loads the songs of an album or an artist off the main thread and hands them to listener. */
public class SongLoader {
    /**
     * Album filters on ALBUM_ID; Artis filters on ARTIST_ID.
     */
    public enum Type { Album, Artis }

    public interface SongLoaderCallback {
        void onSongsLoaded(ArrayList<Song> songs);
    }

    public static SongLoaderCallback listener;
    private static SongLoader instance;

    public static synchronized SongLoader getInstance() {
        if (instance == null) {
            instance = new SongLoader();
        }
        return instance;
    }

    public void loadSongs(final Context context, final long id, final Type type, String path) {
        final SongLoaderCallback callback = listener;
        // Results are posted through the main looper so the callback can update views.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Song> songs = querySongs(context, id, type);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With no listener the query still runs, but its result is dropped.
                        if (callback != null) {
                            callback.onSongsLoaded(songs);
                        }
                    }
                });
            }
        }).start();
    }

    private static ArrayList<Song> querySongs(Context context, long id, Type type) {
        ArrayList<Song> songs = new ArrayList<>();
        String column = type == Type.Album ? MediaStore.Audio.Media.ALBUM_ID : MediaStore.Audio.Media.ARTIST_ID;
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.DURATION},
                column + "=? AND " + MediaStore.Audio.Media.IS_MUSIC + "!=0", new String[]{String.valueOf(id)},
                MediaStore.Audio.Media.TITLE + " ASC");
        // A null cursor from the resolver yields an empty list instead of an exception.
        if (cursor == null) {
            return songs;
        }
        while (cursor.moveToNext()) {
            // Indices 0 to 6 follow the projection above: id, album id, artist, title, data path,
            // display name, duration.
            songs.add(new Song(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getString(6)));
        }
        cursor.close();
        return songs;
    }
}
