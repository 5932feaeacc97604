/*
 * Runnable that restarts loader 1 on a VideoFragment, leaves selection mode through
 * refreshAdapters, and tells a MusicTabActivity host; with any other host the cast throws, which
 * is only logged.
 */
package app.media;

import androidx.loader.app.LoaderManager;

import video.player.music.Activity.MusicTabActivity;

public class VideoRefreshTask implements Runnable {
    public final VideoFragment fragment;

    public VideoRefreshTask(VideoFragment videoFragment) {
        this.fragment = videoFragment;
    }

    @Override
    public void run() {
        LoaderManager.getInstance(this.fragment).restartLoader(1, null, this.fragment);
        this.fragment.refreshAdapters();
        try {
            ((MusicTabActivity) this.fragment.getActivity()).setSelectionMode(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
