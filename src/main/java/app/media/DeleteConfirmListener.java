/*
 * Handles the delete confirmation for one song from the song options menu. It reaches the
 * fragment's `songs` list through the menu listener, the options listener and the adapter. On
 * confirm it deletes the file at the song's path and asks the media scanner to rescan that path.
 * It then removes the song from the list, schedules a ReloadSongsRunnable to refresh the rows a
 * second later, and shows a toast.
 */
package app.media;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import app.dialogs.ConfirmDialog;

public class DeleteConfirmListener implements ConfirmDialog.ConfirmListener {
    public final SongMenuItemListener menuItemListener;

    public DeleteConfirmListener(SongMenuItemListener songMenuItemListener) {
        this.menuItemListener = songMenuItemListener;
    }

    @Override
    public void onConfirm(View view, Dialog dialog) {
        Context context;
        // The position is the one captured when the row was bound, so it must still match the song
        // the user chose.
        File file = new File(this.menuItemListener.optionsListener.adapter.fragment.songs.get(this.menuItemListener.optionsListener.position).path);
        // When the file is already gone, nothing is removed and no toast appears, but the dialog
        // is still dismissed below.
        if (file.exists()) {
            String message;
            if (file.delete()) {
                // Rescanning the deleted path lets MediaStore drop its entry for the file.
                MediaScannerConnection.scanFile(this.menuItemListener.optionsListener.adapter.fragment.getActivity(), new String[]{file.getAbsolutePath()}, new String[]{"audio/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String str, Uri uri) {
                        Log.v("update File ==>> ", "file " + str + " was scanned seccessfully: " + uri);
                    }
                });

                this.menuItemListener.optionsListener.adapter.fragment.songs.remove(this.menuItemListener.optionsListener.position);
                // Handler() attaches to the calling thread's looper. The refresh runs a second
                // after the removal, and until then the rows still show the old data.
                new Handler().postDelayed(new ReloadSongsRunnable(this), 1000L);
                context = this.menuItemListener.optionsListener.adapter.fragment.getActivity();
                message = "Delete Sucessfully";
            } else {
                context = this.menuItemListener.optionsListener.adapter.fragment.getActivity();
                message = "Delete unsucess";
            }
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
        // Reached on every confirm path, so the dialog never stays open after a choice.
        dialog.dismiss();
    }

    @Override
    public void onCancel(View view, Dialog dialog) {
        dialog.dismiss();
    }
}
