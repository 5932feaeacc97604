package app.media;

/**
 * Hands every path in the fragment's changedPaths to its mediaScanner.
 */
public class PlaybackRefreshTask implements Runnable {
    public final GalleryFragment.CopyMoveFilesTask owner;

    @Override
    public void run() {
        this.owner.fragment.mediaScanner.enqueue(this.owner.fragment.changedPaths);
    }

    public PlaybackRefreshTask(GalleryFragment.CopyMoveFilesTask task) {
        this.owner = task;
    }
}
