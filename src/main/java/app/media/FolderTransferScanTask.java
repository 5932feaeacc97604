/*
 * Runnable that passes the owning fragment's scannedFiles to that fragment's mediaScanner via
 * enqueue, reaching the fragment through the stored task.
 */
package app.media;

public class FolderTransferScanTask implements Runnable {
    public final FolderFragment.FileTransferTask owner;

    @Override
    public void run() {
        this.owner.fragment.mediaScanner.enqueue(this.owner.fragment.scannedFiles);
    }

    public FolderTransferScanTask(FolderFragment.FileTransferTask task) {
        this.owner = task;
    }
}
