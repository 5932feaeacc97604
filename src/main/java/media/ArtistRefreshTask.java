package media;

import androidx.loader.app.LoaderManager;

import app.media.AudioAlbumsFragment;

/** Runs the artist query again, for a new sort order, and shows the artist list. */
public class ArtistRefreshTask implements Runnable {
    public final AudioAlbumsFragment fragment;

    public ArtistRefreshTask(AudioAlbumsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        LoaderManager.getInstance(fragment).restartLoader(7, null, fragment);
        fragment.showAlbums();
    }
}
