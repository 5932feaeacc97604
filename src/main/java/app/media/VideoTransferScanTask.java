/*
 * Queues the owning VideoFragment's changedPaths list with that fragment's media scanner, reaching
 * both through the transfer task it holds.
 */
package app.media;

public class VideoTransferScanTask implements Runnable {
    public final VideoFragment.FileTransferTask holder;

    public VideoTransferScanTask(VideoFragment.FileTransferTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        this.holder.videoFragment.mediaScanner.enqueue(this.holder.videoFragment.changedPaths);
    }
}
