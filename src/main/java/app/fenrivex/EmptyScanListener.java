/*
 * Media-scan completion callback; it accepts an edit listener in its constructor and performs no
 * action when a scan completes.
 */
package app.fenrivex;

import android.media.MediaScannerConnection;
import android.net.Uri;

import video.player.music.Mp3AudioCutter.FenrivexEditActivity.TrimEditListener;

public class EmptyScanListener implements MediaScannerConnection.OnScanCompletedListener
{
    public EmptyScanListener(TrimEditListener owner)
    {

    }

    @Override
    public void onScanCompleted(
        String path,
        Uri uri
   ) {

    }
}
