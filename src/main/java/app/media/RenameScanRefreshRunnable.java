/*
 * Restarts loader 2 on the fragment and redraws the grid. FolderRenameCallback posts one a second
 * after each image it moves, so several may run one after another.
 */
package app.media;

import androidx.loader.app.LoaderManager;

public class RenameScanRefreshRunnable implements Runnable {
    public final FolderRenameCallback callback;
    public RenameScanRefreshRunnable(FolderRenameCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        LoaderManager.getInstance(callback.popupListener.moreListener.adapter.fragment).restartLoader(2, null, callback.popupListener.moreListener.adapter.fragment);
        callback.popupListener.moreListener.adapter.fragment.adapter.notifyDataSetChanged();
    }
}
