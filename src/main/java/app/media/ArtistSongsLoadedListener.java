/*
 * Stores the loaded song list on the artists fragment, refreshes its song adapter and swaps the
 * artist list for the song list. The empty-state text shows only when the list has no songs.
 */
package app.media;

import android.view.View;

import java.util.ArrayList;

import app.music.SongLoader;
import model.Song;

public class ArtistSongsLoadedListener implements SongLoader.SongLoaderCallback {
    public final ArtistsFragment fragment;

    public ArtistSongsLoadedListener(ArtistsFragment artistsFragment) {
        this.fragment = artistsFragment;
    }

    @Override
    public void onSongsLoaded(ArrayList<Song> songs) {
        this.fragment.songs = songs;
        this.fragment.songAdapter.notifyDataSetChanged();
        this.fragment.artistsList.setVisibility(View.GONE);
        this.fragment.songsList.setVisibility(View.VISIBLE);
        // This reads the list just stored on the fragment, so an empty result shows the empty text
        // instead of a blank list.
        if (this.fragment.songs.size() == 0) {
            this.fragment.emptyText.setVisibility(View.VISIBLE);
        } else {
            this.fragment.emptyText.setVisibility(View.GONE);
        }
    }
}
