package app.media;

/**
 * Posted by ArtistSongDeleteListener one second after the song was removed from songs.
 */
public class ArtistSongsReloadRunnable implements Runnable {
    public final ArtistSongDeleteListener confirmListener;

    public ArtistSongsReloadRunnable(ArtistSongDeleteListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void run() {
        confirmListener.menuListener.clickListener.songAdapter.fragment.songAdapter.notifyDataSetChanged();
    }
}
