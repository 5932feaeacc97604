package media;

import androidx.loader.app.LoaderManager;

import app.media.AudioTabFragment;

/** Runs the album query again, for a new sort order, and shows the album list. */
public class AlbumRefreshTask implements Runnable {
    public final AudioTabFragment fragment;

    public AlbumRefreshTask(AudioTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        LoaderManager.getInstance(fragment).restartLoader(6, null, fragment);
        fragment.showAlbumsView();
    }
}
