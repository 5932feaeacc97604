package app.media;

import video.player.music.Activity.MusicTabActivity;

public class LoaderReloadRunnable implements Runnable {
    public final AudioAlbumsFragment fragment;

    public LoaderReloadRunnable(AudioAlbumsFragment audioAlbumsFragment) {
        this.fragment = audioAlbumsFragment;
    }

    @Override
    public void run() {
        AudioAlbumsFragment audioAlbumsFragment = this.fragment;
        f1.a.a(audioAlbumsFragment).b(7, null, audioAlbumsFragment);
        // If the host is not a MusicTabActivity, or the call throws, the error is only logged.
        try {
            ((MusicTabActivity) audioAlbumsFragment.f()).setSelectionMode(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
