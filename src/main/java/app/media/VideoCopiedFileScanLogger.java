/*
 * Logs each path the media scanner finishes; the constructor ignores its
 * VideoFragment.FileTransferTask argument, so an instance keeps no state.
 */
package app.media;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

public class VideoCopiedFileScanLogger implements MediaScannerConnection.OnScanCompletedListener {
    public VideoCopiedFileScanLogger(VideoFragment.FileTransferTask task) {
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.i("TAG", "Finished scanning " + path);
    }
}
