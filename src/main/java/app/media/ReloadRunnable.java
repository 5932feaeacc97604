package app.media;

/**
 * Posted by DeleteConfirmListener one second after the song was removed from songs.
 */
public class ReloadRunnable implements Runnable {
    public final DeleteConfirmListener confirmListener;

    public ReloadRunnable(DeleteConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void run() {
        confirmListener.menuListener.clickListener.songAdapter.fragment.songAdapter.a_5.b();
    }
}
