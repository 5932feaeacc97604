package app.media;

/**
 * Reloads with loader id 2, the id the fragment's load callback handles, so the renamed folder
 * appears.
 */
public class RenameScanRefreshRunnable implements Runnable {
    public final FolderRenameCallback callback;
    public RenameScanRefreshRunnable(FolderRenameCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        f1.a.a(callback.popupListener.moreListener.adapter.fragment).b(2, null, callback.popupListener.moreListener.adapter.fragment);
        callback.popupListener.moreListener.adapter.fragment.adapter.a_5.b();
    }
}
