/*
 * Media-scanner completion callback whose only action is an info log, tagged TAG, naming the
 * scanned path.
 */
package app.player.ui;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import video.player.music.videoplayer.view.ZoomablePlayerScreenActivity2;

public class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final ZoomablePlayerScreenActivity2 activity;

    public MediaScanListener(ZoomablePlayerScreenActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.i("TAG", "Finished scanning " + path);
    }
}
