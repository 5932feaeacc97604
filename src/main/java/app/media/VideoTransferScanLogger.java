package app.media;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

/**
 * Same as VideoCopiedFileScanLogger: logs the path and ignores the task argument.
 */
public class VideoTransferScanLogger implements MediaScannerConnection.OnScanCompletedListener {
    public VideoTransferScanLogger(VideoFragment.FileTransferTask task) {
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.i("TAG", "Finished scanning " + path);
    }
}
