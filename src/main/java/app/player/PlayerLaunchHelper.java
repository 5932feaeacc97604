package app.player;

import android.app.Activity;
import android.media.AudioManager;

/**
 * Readies the launching activity for video playback: its volume keys then work on the given stream.
 */
public class PlayerLaunchHelper {
    public static final int defaultMode = AudioManager.STREAM_MUSIC;

    public static void prepare(Activity activity, int stream) {
        activity.setVolumeControlStream(stream);
    }
}
