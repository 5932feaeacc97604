/*
 * Runnable that restarts loader 5 on an AudioFragment, clears its selection, and turns selection
 * mode off in the host activity. It expects a MusicTabActivity host; any other host makes the cast
 * throw, and that is only logged.
 */
package app.media;

import androidx.loader.app.LoaderManager;

import video.player.music.Activity.MusicTabActivity;

public class MusicRefreshTask implements Runnable {
    public final AudioFragment fragment;

    public MusicRefreshTask(AudioFragment audioFragment) {
        this.fragment = audioFragment;
    }

    @Override
    public void run() {
        LoaderManager.getInstance(this.fragment).restartLoader(5, null, this.fragment);
        this.fragment.clearSelection();
        try {
            ((MusicTabActivity) this.fragment.getActivity()).setSelectionMode(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
