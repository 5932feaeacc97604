/*
 * Holds the player's shared state. The current song and the two queues live only in static memory.
 * The repeat mode and shuffle flag, and the last song that MusicPlayer writes under
 * "lastplaysong", are kept in the "DMPlayer" preferences file.
 */
package player;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import model.Song;

/**
 * The playing song, the queue and the repeat and shuffle settings, kept in the "DMPlayer"
 * preferences.
 */
public class PlayerPreferences {
    public static Song currentSong;
    /**
     * Replaced, never edited in place, by MusicPlayer.play(), which puts a fresh copy here each
     * time.
     */
    public static ArrayList<Song> songList = new ArrayList<>();
    public static ArrayList<Song> shuffledList = new ArrayList<>();

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("DMPlayer", Context.MODE_PRIVATE);
    }

    public static int getRepeatMode(Context context) {
        // Defaults to 0, which stops at the end of the queue.
        return getPreferences(context).getInt("repeat", 0);
    }

    public static void setRepeatMode(Context context, int repeatMode) {
        getPreferences(context).edit().putInt("repeat", repeatMode).apply();
    }

    public static void setShuffle(Context context, boolean shuffle) {
        getPreferences(context).edit().putBoolean("shuffel", shuffle).apply();
    }
}
