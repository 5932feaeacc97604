package app.media;

/**
 * Reloads with loader id 2 so the deleted images leave the grid.
 */
public class DeleteRefreshRunnable implements Runnable {
    public final DeleteConfirmCallback callback;
    public DeleteRefreshRunnable(DeleteConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        f1.a.a(callback.popupListener.moreListener.adapter.fragment).b(2, null, callback.popupListener.moreListener.adapter.fragment);
        callback.popupListener.moreListener.adapter.fragment.adapter.a_5.b();
    }
}
