/*
 * Restarts loader 8 with the fragment as its callbacks, empties the fragment's selection, and then
 * asks the hosting MusicTabActivity to leave selection mode.
 */
package media;

import androidx.loader.app.LoaderManager;

import app.media.FolderAudioFragment;
import video.player.music.Activity.MusicTabActivity;

/** Reloads the folders, for a new sort order, and leaves selection mode. */
public class FolderRefreshTask implements Runnable {
    public final FolderAudioFragment fragment;

    public FolderRefreshTask(FolderAudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        LoaderManager.getInstance(fragment).restartLoader(8, null, fragment);
        fragment.clearSelection();
        // A detached fragment or a host of another type throws here; the catch only logs it, so
        // the reload and the cleared selection still stand.
        try {
            ((MusicTabActivity) fragment.getActivity()).setSelectionMode(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
