/*
 * Media-scan completion callback that only logs each finished path under the tag "TAG"; the folder
 * transfer task given to the constructor is not kept.
 */
package app.media;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

public class FolderCopiedFileScanLogger implements MediaScannerConnection.OnScanCompletedListener {

    public FolderCopiedFileScanLogger(FolderFragment.FileTransferTask task) {
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.i("TAG", "Finished scanning " + path);
    }
}
