package app.media;

import androidx.loader.app.LoaderManager;

import video.player.music.Activity.MusicTabActivity;

public class LoaderReloadRunnable implements Runnable {
    public final AudioAlbumsFragment fragment;

    public LoaderReloadRunnable(AudioAlbumsFragment audioAlbumsFragment) {
        this.fragment = audioAlbumsFragment;
    }

    @Override
    public void run() {
        AudioAlbumsFragment audioAlbumsFragment = this.fragment;
        LoaderManager.getInstance(audioAlbumsFragment).restartLoader(7, null, audioAlbumsFragment);
        // If the host is not a MusicTabActivity, or the call throws, the error is only logged.
        try {
            ((MusicTabActivity) audioAlbumsFragment.getActivity()).setSelectionMode(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
