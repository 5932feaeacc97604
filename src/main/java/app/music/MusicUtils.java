/*
 * Builds an artist's subtitle from plural resources, so a count such as 1 or 9 picks the matching
 * singular or plural wording.
 */
package app.music;

import android.content.Context;
import android.content.res.Resources;

import video.player.music.R;

public class MusicUtils {
    /** "2 albums | 9 songs"; an unknown artist shows the song count alone. */
    public static String makeAlbumsLabel(Context context, int numAlbums, int numSongs, boolean isUnknown) {
        Resources resources = context.getResources();
        String songs = resources.getQuantityString(R.plurals.music_song_count, numSongs, numSongs);
        // An unknown artist gets no album part at all.
        if (isUnknown) {
            return songs;
        }
        return resources.getQuantityString(R.plurals.music_album_count, numAlbums, numAlbums) + " | " + songs;
    }
}
