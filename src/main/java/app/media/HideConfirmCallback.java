/*
 * Hides a folder by moving all its images into a directory of the same name under
 * .video.player.music/.Photos on external storage, where the leading dots make the names hidden.
 * The old path of each moved image is scanned so the media store drops it. Images that cannot be
 * moved are counted and reported in a toast, and a single HideRefreshRunnable reloads the grid a
 * second later.
 */
package app.media;

import android.app.Dialog;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import app.dialogs.HideOptionsDialog;

public class HideConfirmCallback implements HideOptionsDialog.HideOptionListener {
    public final FolderPopupMenuListener popupListener;
    public HideConfirmCallback(FolderPopupMenuListener popupListener) {
        this.popupListener = popupListener;
    }

    @Override
    public void onDelete(View v, Dialog d) {
        int failed = 0;
        File from = new File(popupListener.moreListener.adapter.fragment.folders.get(popupListener.moreListener.position).path);
        // For a folder named Camera, the target is .video.player.music/.Photos/Camera under the
        // external storage root.
        File to = new File(new File(Environment.getExternalStorageDirectory(), ".video.player.music"), ".Photos");
        to = new File(to, from.getName());
        if (!to.exists()) {
            to.mkdirs();
            to.mkdir();
        }
        for (int i = 0; i < popupListener.moreListener.adapter.fragment.folders.get(popupListener.moreListener.position).videos.size(); i++) {
            File file = new File(popupListener.moreListener.adapter.fragment.folders.get(popupListener.moreListener.position).videos.get(i).path);
            // If the directory could not be created, to is not a directory: nothing moves, failed
            // stays 0 and no toast appears.
            if (to.isDirectory()) {
                // A file of the same name already hidden there, e.g. from another folder of this
                // name, is not replaced. It and a file that cannot be moved stay in place and are
                // counted for the message below.
                if (new File(to, file.getName()).exists() || !file.renameTo(new File(to, file.getName()))) {
                    failed++;
                    continue;
                }
                MediaScannerConnection.scanFile(popupListener.moreListener.adapter.fragment.getContext(), new String[]{file.getAbsolutePath()}, new String[]{"image/*"},
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {}
                        });
            }
        }
        if (failed > 0) {
            Toast.makeText(popupListener.moreListener.adapter.fragment.getActivity(), "Could not hide " + failed + " file(s)", Toast.LENGTH_LONG).show();
        }
        // The refresh is posted once, whether or not anything moved.
        new Handler().postDelayed(new HideRefreshRunnable(this), 1000);
        d.dismiss();
    }

    @Override
    public void onCancel(View v, Dialog d) {
        d.dismiss();
    }
}
