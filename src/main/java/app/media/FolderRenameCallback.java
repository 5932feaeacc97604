/*
 * Renames a folder by creating a sibling directory with the new name and moving each of the
 * folder's images into it, one file at a time. For each moved image, both the new and the old path
 * go to the media scanner, and a RenameScanRefreshRunnable is posted to reload the grid a second
 * later. The old directory is not removed, so images that could not be moved stay there.
 */
package app.media;

import android.app.Dialog;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

import app.dialogs.RenameDialog;

public class FolderRenameCallback implements RenameDialog.RenameCallback {
    public final FolderPopupMenuListener popupListener;
    public FolderRenameCallback(FolderPopupMenuListener popupListener) {
        this.popupListener = popupListener;
    }

    @Override
    public void onRename(View v, Dialog d, String name) {
        ArrayList<String> list = new ArrayList<>();
        ArrayList<String> spaths = new ArrayList<>();
        File from = new File(popupListener.moreListener.adapter.fragment.folders.get(popupListener.moreListener.position).path);
        // If the name equals the folder's current name, to is the same directory: every target
        // already exists and nothing moves.
        File to = new File(from.getParentFile(), name);
        if (!to.exists()) {
            to.mkdirs();
            to.mkdir();
        }
        for (int i = 0; i < popupListener.moreListener.adapter.fragment.folders.get(popupListener.moreListener.position).videos.size(); i++) {
            File destFile = new File(popupListener.moreListener.adapter.fragment.folders.get(popupListener.moreListener.position).videos.get(i).path);
            File destFile1 = new File(to, destFile.getName());
            // A file of the same name already in the target folder is not replaced: this image
            // stays where it is.
            if (destFile1.exists()) {
                continue;
            }
            // renameTo reports failure by returning false rather than by throwing, for example
            // across filesystems; such an image just stays where it was.
            if (destFile.renameTo(destFile1)) {
                spaths.add(popupListener.moreListener.adapter.fragment.folders.get(popupListener.moreListener.position).videos.get(i).path);
                list.add(destFile1.getAbsolutePath());
                MediaScannerConnection.scanFile(popupListener.moreListener.adapter.fragment.getActivity(),
                        new String[]{destFile1.getAbsolutePath()}, new String[]{"image/*"},
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) { }
                        });
                // Scanning the old path, where no file now exists, lets the media store drop its
                // entry for the moved image.
                MediaScannerConnection.scanFile(popupListener.moreListener.adapter.fragment.getActivity(),
                        new String[]{popupListener.moreListener.adapter.fragment.folders.get(popupListener.moreListener.position).videos.get(i).path}, new String[]{"image/*"},
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {}
                        });
                new Handler().postDelayed(new RenameScanRefreshRunnable(this), 1000);
            }
        }
        // The dialog closes whether or not any image moved, and skipped images produce no message.
        d.dismiss();
    }
}
