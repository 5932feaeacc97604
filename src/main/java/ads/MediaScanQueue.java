package ads;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.LinkedList;
import java.util.List;

/**
 * Scans batches of file paths one batch at a time over a single MediaScannerConnection; further
 * batches wait in the queue while a scan is connected.
 */
public class MediaScanQueue implements MediaScannerConnection.MediaScannerConnectionClient {

    public LinkedList<String[]> queue = new LinkedList<>();

    public String[] pendingPaths;

    public int scannedCount = 0;

    public MediaScannerConnection connection;
    public MediaScanCallback callback;

    public MediaScanQueue(Context context, MediaScanCallback callback) {
        // Uses the application context, so the connection does not keep the caller's context
        // alive.
        connection = new MediaScannerConnection(context.getApplicationContext(), this);
        this.callback = callback;
    }

    public final void startNextScan() {
        // Starts a batch only while disconnected; the next batch starts from onScanCompleted after
        // the disconnect.
        if (!connection.isConnected() && queue.size() > 0) {
            pendingPaths = queue.remove(0);
            connection.connect();
        }
    }

    public void enqueue(List<String> paths) {

        // validate the length
        String[] pathArray = paths.toArray(new String[paths.size()]);
        // Empty lists are dropped: no scan callback would arrive for them, so the batch would
        // never finish and the queue would stall.
        if (pathArray == null || pathArray.length <= 0) return;

        // add the list to the queue and try to start a scan
        queue.add(pathArray);
        startNextScan();
    }

    // when the scanner is connected, do our scans
    @Override
    public void onMediaScannerConnected() {
        for (final String path : pendingPaths) {

            // look up the MIME type from the file extension
            final String extension = MimeTypeMap.getFileExtensionFromUrl(path);
            // An unknown extension yields a null MIME type, which is passed on as is.
            final String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

            // scan the file with its MIME type
            connection.scanFile(path, mime);
        }
    }

    // when each file is scanned, this will be called
    @Override
    public void onScanCompleted(String path, Uri uri) {

        // pass the info to a callback, in case the caller is interested
        if (callback != null) callback.onFileScanned(path, uri);

        // increment count
        scannedCount++;

        // disconnect once every file of the batch is scanned
        if (scannedCount == pendingPaths.length) {
            connection.disconnect();

            // notify that the batch is finished
            if (callback != null) {
                callback.onScanFinished(pendingPaths);
            }

            // continue processing
            scannedCount = 0;
            // Duplicate paths each count toward the total, so a batch ends after length callbacks.
            pendingPaths = null;
            startNextScan();
        }
    }
}
