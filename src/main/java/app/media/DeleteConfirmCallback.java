/*
 * Deletes every image of the folder chosen from a row's popup menu once the confirm dialog is
 * accepted. It reaches the fragment's data through the popup listener, its more-button listener
 * and the adapter. Each file that is actually deleted is sent to the media scanner and schedules
 * its own delayed refresh, so deleting three images posts three refreshes.
 */
package app.media;

import android.app.Dialog;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import app.dialogs.ConfirmDialog;

public class DeleteConfirmCallback implements ConfirmDialog.ConfirmListener {
    public final FolderPopupMenuListener popupListener;
    public DeleteConfirmCallback(FolderPopupMenuListener popupListener) {
        this.popupListener = popupListener;
    }

    @Override
    public void onConfirm(View v, Dialog d) {
        // The folder is looked up again on each pass, and the loop bound is read again too, using
        // the row position held by the more-button listener.
        for (int i = 0; i < popupListener.moreListener.adapter.fragment.folders.get(popupListener.moreListener.position).videos.size(); i++) {
            File file = new File(popupListener.moreListener.adapter.fragment.folders.get(popupListener.moreListener.position).videos.get(i).path);
            if (file.exists()) {
                if (file.delete()) {
                    MediaScannerConnection.scanFile(popupListener.moreListener.adapter.fragment.getActivity(),
                            new String[]{popupListener.moreListener.adapter.fragment
                                    .folders.get(popupListener.moreListener.position).videos.get(i).path}, new String[]{"image/*"},
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) { }
                            });
                    // DeleteRefreshRunnable restarts loader 2 after 1000 ms, so the grid reloads
                    // from the media store.
                    new Handler().postDelayed(new DeleteRefreshRunnable(this), 1000);
                }
            }
        }
        // The toast and the dismissal happen even when no file was deleted.
        Toast.makeText(popupListener.moreListener.adapter.fragment.getActivity(), "Delete", Toast.LENGTH_LONG).show();
        d.dismiss();
    }

    @Override
    public void onCancel(View v, Dialog d) {
        d.dismiss();
    }
}
