package app.fenrivex;

/**
 * When the editor's player last reached the end of the file (System.currentTimeMillis), set by
 * PlaybackCompletionListener; 0 until then.
 */
public class PlaybackTimer {
    public static long completionTime = 0;
}
