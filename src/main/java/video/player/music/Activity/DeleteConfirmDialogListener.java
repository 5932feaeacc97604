/*
 * Deletes the audio file behind a search result once the user confirms. The song is found by
 * following the listener chain (menu listener, row listener, adapter, activity) and indexing the
 * songs list with the stored position. If the file exists, a delete is attempted. A successful
 * delete is reported to the media scanner, and a toast gives the outcome either way. A
 * DeleteScanRunnable is then posted one second later to reload the list. Both buttons close the
 * dialog.
 */
package video.player.music.Activity;

import android.app.Dialog;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import app.dialogs.ConfirmDialog;

public class DeleteConfirmDialogListener implements ConfirmDialog.ConfirmListener {
	public final SongMenuItemClickListener menuListener;

	public DeleteConfirmDialogListener(SongMenuItemClickListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override public void onConfirm(View view, Dialog dialog) {
		// The position was captured when the row was bound, and it indexes the activity's songs
		// list as it stands when the user confirms.
		File file = new File(menuListener.itemListener.adapter.activity.songs.get(menuListener.itemListener.position).path);
		if (file.exists()) {
			if (file.delete()) {
				MediaScannerConnection.scanFile(menuListener.itemListener.adapter.activity, new String[] { file.getAbsolutePath() }, new String[] {"audio/*"},
												new MediaScannerConnection.OnScanCompletedListener() {
													@Override public void onScanCompleted(String path, Uri uri) {
														Log.v("update File ==>> ", "file " + path + " was scanned seccessfully: " + uri);
													}
												});

				Toast.makeText(menuListener.itemListener.adapter.activity, "Delete Sucessfully", Toast.LENGTH_LONG).show();

			} else {
				Toast.makeText(menuListener.itemListener.adapter.activity, "Delete unsucess", Toast.LENGTH_LONG).show();
			}

			// The reload is scheduled whether or not the delete succeeded, but only when the file
			// existed.
			new Handler().postDelayed(new DeleteScanRunnable(this), 1000);
		}
		// The dialog closes in every case, including a missing file, where nothing else happens.
		dialog.dismiss();
	}

	@Override public void onCancel(View view, Dialog dialog) {
		dialog.dismiss();
	}
}
