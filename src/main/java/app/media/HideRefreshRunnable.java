package app.media;

/**
 * Reloads with loader id 2 so the hidden folder leaves the grid.
 */
public class HideRefreshRunnable implements Runnable {
    public final HideConfirmCallback callback;
    public HideRefreshRunnable(HideConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        f1.a.a(callback.popupListener.moreListener.adapter.fragment).b(2, null, callback.popupListener.moreListener.adapter.fragment);
        callback.popupListener.moreListener.adapter.fragment.adapter.a_5.b();
    }
}
