/*
 * Redraws the song list from the current `songs` contents once the delete listener's delayed post
 * fires.
 */
package app.media;

public class ReloadSongsRunnable implements Runnable {
    public final DeleteConfirmListener deleteListener;

    public ReloadSongsRunnable(DeleteConfirmListener deleteConfirmListener) {
        this.deleteListener = deleteConfirmListener;
    }

    @Override
    public void run() {
        AudioTabFragment audioTabFragment = this.deleteListener.menuItemListener.optionsListener.adapter.fragment;
        // Rebinding also refreshes the positions captured by each row's click listeners after the
        // removal.
        audioTabFragment.songAdapter.notifyDataSetChanged();
    }
}
