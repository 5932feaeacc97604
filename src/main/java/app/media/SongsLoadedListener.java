/*
 * Receives songs from SongLoader and pushes them into an AudioTabFragment: it replaces the
 * fragment's songs field and notifies its adapter, then shows the songs list in place of the
 * albums list.
 */
package app.media;

import android.view.View;

import java.util.ArrayList;

import model.Song;
import app.music.SongLoader;

public class SongsLoadedListener implements SongLoader.SongLoaderCallback {
    public final AudioTabFragment fragment;

    public SongsLoadedListener(AudioTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSongsLoaded(ArrayList<Song> songs) {
        // The list is assigned before notifying because the adapter reads this field.
        fragment.songs = songs;
        fragment.songAdapter.notifyDataSetChanged();

        fragment.albumsRecycler.setVisibility(View.GONE);
        fragment.songsRecycler.setVisibility(View.VISIBLE);

        // Toggle empty view depending on songs list size
        if (fragment.songs.size() == 0) {
            fragment.emptyView.setVisibility(View.VISIBLE);
        } else {
            fragment.emptyView.setVisibility(View.GONE);
        }
    }
}
