package app.media;

/**
 * Posted by AlbumSongDeleteListener one second after the song was removed from songs.
 */
public class ReloadRunnable implements Runnable {
    public final AlbumSongDeleteListener confirmListener;

    public ReloadRunnable(AlbumSongDeleteListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void run() {
        confirmListener.menuListener.clickListener.songAdapter.fragment.songAdapter.notifyDataSetChanged();
    }
}
