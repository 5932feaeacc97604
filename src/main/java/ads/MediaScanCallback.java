/*
 * Receives media-scan results: one call per scanned file and one per finished batch of paths.
 */
package ads;

import android.net.Uri;

public interface MediaScanCallback {
    void onFileScanned(String filePath, Uri scannedUri);
    void onScanFinished(String[] paths);
}
