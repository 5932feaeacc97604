/*
 * Media-scan completion callback that only logs each finished path under the tag "TAG"; the video
 * delete task given to the constructor is not kept.
 */
package app.media;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

public class VideoDeleteScanLogger implements MediaScannerConnection.OnScanCompletedListener {

    public VideoDeleteScanLogger(VideoFragment.DeleteTask task) {
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.i("TAG", "Finished scanning " + path);
    }
}
