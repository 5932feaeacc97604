package app.media;

import android.app.Dialog;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import app.dialogs.ConfirmDialog;

/**
 * Performs the confirmed delete of the song whose menu was opened.
 */
public class ArtistSongDeleteListener implements ConfirmDialog.ConfirmListener {
    public final ArtistSongMenuListener menuListener;

    public ArtistSongDeleteListener(ArtistSongMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onConfirm(View view, Dialog dialog) {
        File file = new File(menuListener.clickListener.songAdapter.fragment.songs.get(menuListener.clickListener.position).path);
        // If the file is already gone, the list is not touched and no toast shows. The dialog
        // still closes.
        if (file.exists()) {
            if (file.delete()) {
                // Rescanning the deleted path lets MediaStore drop its row for it.
                MediaScannerConnection.scanFile(menuListener.clickListener.songAdapter.fragment.getActivity(),
                        new String[]{file.getAbsolutePath()}, new String[]{"audio/*"},
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.v("update File ==>> ", "file " + path + " was scanned seccessfully: " + uri);
                            }
                        });
                // Removes by index, so every later song shifts down one position.
                menuListener.clickListener.songAdapter.fragment.songs.remove(menuListener.clickListener.position);

                // The list refresh runs one second later on this thread's looper. Handler() needs
                // the calling thread to have a looper.
                new Handler().postDelayed(new ArtistSongsReloadRunnable(this), 1000);
                Toast.makeText(menuListener.clickListener.songAdapter.fragment.getActivity(), "Delete Sucessfully", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(menuListener.clickListener.songAdapter.fragment.getActivity(), "Delete unsucess", Toast.LENGTH_LONG).show();
            }
        }
        dialog.dismiss();
    }

    @Override
    public void onCancel(View view, Dialog dialog) {
        dialog.dismiss();
    }
}
