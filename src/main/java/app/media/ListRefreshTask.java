package app.media;

/**
 * Hands every file in the fragment's scannedFiles to its mediaScanner.
 */
public class ListRefreshTask implements Runnable {
    public final FileListFragment.FileTransferTask owner;

    @Override
    public void run() {
        this.owner.fragment.mediaScanner.scanFiles(this.owner.fragment.scannedFiles);
    }

    public ListRefreshTask(FileListFragment.FileTransferTask task) {
        this.owner = task;
    }
}
