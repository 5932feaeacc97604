package ud;

/**
 * One row of the player's recent queue: a video path and its duration in milliseconds.
 */
public class QueueItem {
    public String path;
    public long duration;

    public QueueItem(String path, long duration) {
        this.path = path;
        this.duration = duration;
    }
}
