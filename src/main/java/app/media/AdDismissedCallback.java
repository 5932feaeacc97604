package app.media;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;

import java.io.File;

import ads.AdManager;
import video.player.music.Activity.GalleryImagesActivity;
import video.player.music.Application;

/**
 * Holds the folder to open after the interstitial. Only onAdClosed() does anything; the other overrides are
 * empty.
 */
public class AdDismissedCallback extends AdListener {
    public final FolderClickListener listener;
    public final File file;

    public AdDismissedCallback(FolderClickListener folderClickListener, File file) {
        this.listener = folderClickListener;
        this.file = file;
    }

    // Opens the folder once the interstitial ad has gone away
    @Override
    public void onAdClosed() {
        // Resetting to 1 restarts the count of direct folder opens before the next ad.
        Application.galleryFolderOpens = 1;
        AdManager.showInterstitial(listener.adapter.fragment.getActivity());
        this.listener.adapter.fragment.startActivity(new Intent(this.listener.adapter.fragment.getActivity(), GalleryImagesActivity.class).putExtra("parentFIlepath", this.file.getParentFile().getAbsolutePath()).putExtra("imageCount", this.listener.adapter.fragment.folders.get(this.listener.position).videos.size()));
    }

    @Override
    public void onAdFailedToLoad(int d) {}

    @Override
    public void onAdClicked() {}

    @Override
    public void onAdLeftApplication() {}

    @Override
    public void onAdLoaded() {}

    @Override
    public void onAdOpened() {}
}
