/*
 * Runnable that passes the owning fragment's changedPaths to that fragment's mediaScanner via
 * enqueue, reaching the fragment through the stored task.
 */
package app.media;

public class GalleryTransferScanTask implements Runnable {
    public final GalleryFragment.CopyMoveFilesTask owner;

    @Override
    public void run() {
        this.owner.fragment.mediaScanner.enqueue(this.owner.fragment.changedPaths);
    }

    public GalleryTransferScanTask(GalleryFragment.CopyMoveFilesTask task) {
        this.owner = task;
    }
}
