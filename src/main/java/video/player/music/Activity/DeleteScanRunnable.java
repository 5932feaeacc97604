/*
 * Refreshes the search screen after a delete by restarting the song loader and telling the adapter
 * to redraw.
 */
package video.player.music.Activity;

import androidx.loader.app.LoaderManager;


public class DeleteScanRunnable implements Runnable {
	public final DeleteConfirmDialogListener dialogListener;

	public DeleteScanRunnable(DeleteConfirmDialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}

	@Override public void run() {
		// reload the song list (loader 51) after the file was removed
		LoaderManager.getInstance(dialogListener.menuListener.itemListener.adapter.activity).restartLoader(51, null, dialogListener.menuListener.itemListener.adapter.activity);

		// Passing null arguments makes onCreateLoader take its unfiltered branch, so the full song
		// list comes back even if a search text was typed.
		dialogListener.menuListener.itemListener.adapter.activity.adapter.notifyDataSetChanged();
	}
}
