package app.media;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

/**
 * Same as MediaScanLogger: logs the path and ignores the task argument.
 */
public class MediaScanLogger2 implements MediaScannerConnection.OnScanCompletedListener {
    public MediaScanLogger2(VideoFragment.FileTransferTask task) {
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.i("TAG", "Finished scanning " + path);
    }
}
