package app.media;

import androidx.loader.app.LoaderManager;

import video.player.music.Activity.MusicTabActivity;

/**
 * After the loader restart, clears the fragment's selection. A host other than MusicTabActivity only
 * prints the cast failure.
 */
public class RefreshRunnable implements Runnable {
    public final FolderAudioFragment fragment;

    public RefreshRunnable(FolderAudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        LoaderManager.getInstance(this.fragment).restartLoader(8, null, this.fragment);
        this.fragment.clearSelection();

        try {
            ((MusicTabActivity) this.fragment.getActivity()).setSelectionMode(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
