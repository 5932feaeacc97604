/*
 * Deferred task that saves the activity's current video path together with the duration of the
 * queue item at the stored index. The index is only resolved when the task runs, so an
 * out-of-range index throws at that point.
 */
package app.player.ui;

import java.util.ArrayList;

import ud.QueueItem;

public class RecentQueueSaveRunnable implements Runnable {
    public final PlayerCallback host;
    public final ArrayList<QueueItem> tracks;
    public final int index;

    public RecentQueueSaveRunnable(PlayerCallback host, ArrayList<QueueItem> tracks, int index) {
        this.host = host;
        this.tracks =  tracks;
        this.index = index;
    }

    @Override
    public void run() {
        host.activity.saveRecentQueue(host.activity.videoPath, tracks.get(index).duration);
    }
}
