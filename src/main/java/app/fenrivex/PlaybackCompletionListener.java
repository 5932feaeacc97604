/*
 * Stores the wall-clock time at which a MediaPlayer finished playing in the shared static
 * PlaybackTimer.completionTime.
 */
package app.fenrivex;

import android.media.MediaPlayer;
import android.util.Log;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener
{

    @Override
    public synchronized void onCompletion(MediaPlayer mediaPlayer)
    {
        Log.i("Fenrivex", "Got callback");
        PlaybackTimer.completionTime = System.currentTimeMillis();
    }
}
