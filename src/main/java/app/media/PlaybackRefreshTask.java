package app.media;

/**
 * Hands every path in the fragment's changedPaths to its mediaScanner.
 */
public class PlaybackRefreshTask implements Runnable {
    public final TrackListFragment.CopyMoveFilesTask owner;

    @Override
    public void run() {
        this.owner.fragment.mediaScanner.scanFiles(this.owner.fragment.changedPaths);
    }

    public PlaybackRefreshTask(TrackListFragment.CopyMoveFilesTask task) {
        this.owner = task;
    }
}
