/*
 * Media-scan completion callback that keeps no state and takes no action when a scan finishes.
 */
package app.media;

import android.media.MediaScannerConnection;
import android.net.Uri;

public class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    public ScanCompletedListener(VaultFolderDeleteListener confirmListener) {
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
    }
}
