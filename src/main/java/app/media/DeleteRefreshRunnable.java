/*
 * Re-runs the fragment's image loader (id 2) and redraws its grid; DeleteConfirmCallback posts one
 * of these a second after each file it deletes.
 */
package app.media;

import androidx.loader.app.LoaderManager;

public class DeleteRefreshRunnable implements Runnable {
    public final DeleteConfirmCallback callback;
    public DeleteRefreshRunnable(DeleteConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        LoaderManager.getInstance(callback.popupListener.moreListener.adapter.fragment).restartLoader(2, null, callback.popupListener.moreListener.adapter.fragment);
        callback.popupListener.moreListener.adapter.fragment.adapter.notifyDataSetChanged();
    }
}
