package media;

import androidx.loader.app.LoaderManager;

import app.media.ArtistsFragment;

/** Runs the artist query again, for a new sort order, and shows the artist list. */
public class ArtistRefreshTask implements Runnable {
    public final ArtistsFragment fragment;

    public ArtistRefreshTask(ArtistsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        LoaderManager.getInstance(fragment).restartLoader(7, null, fragment);
        fragment.showArtists();
    }
}
