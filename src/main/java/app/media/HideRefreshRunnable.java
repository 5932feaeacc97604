/*
 * Restarts the fragment's image loader 2 and redraws the grid; HideConfirmCallback posts one of
 * these a second after hiding a folder's images.
 */
package app.media;

import androidx.loader.app.LoaderManager;

public class HideRefreshRunnable implements Runnable {
    public final HideConfirmCallback callback;
    public HideRefreshRunnable(HideConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        LoaderManager.getInstance(callback.popupListener.moreListener.adapter.fragment).restartLoader(2, null, callback.popupListener.moreListener.adapter.fragment);
        callback.popupListener.moreListener.adapter.fragment.adapter.notifyDataSetChanged();
    }
}
