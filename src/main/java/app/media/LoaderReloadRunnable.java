/*
 * After a one-time delay or post, restarts ArtistsFragment's loader 7 and leaves selection mode in
 * MusicTabActivity.
 */
package app.media;

import androidx.loader.app.LoaderManager;

import video.player.music.Activity.MusicTabActivity;

public class LoaderReloadRunnable implements Runnable {
    public final ArtistsFragment fragment;

    public LoaderReloadRunnable(ArtistsFragment artistsFragment) {
        this.fragment = artistsFragment;
    }

    @Override
    public void run() {
        ArtistsFragment artistsFragment = this.fragment;
        // restartLoader discards the loader's current data and runs its query again, even if the
        // loader already exists.
        LoaderManager.getInstance(artistsFragment).restartLoader(7, null, artistsFragment);
        try {
            ((MusicTabActivity) artistsFragment.getActivity()).setSelectionMode(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
