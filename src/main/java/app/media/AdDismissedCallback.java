package app.media;

import android.content.Intent;

import java.io.File;

import ads.AdManager;
import video.player.music.Activity.GalleryImagesActivity;
import video.player.music.Application;

/**
 * Holds the folder to open after the interstitial. Only k() does anything; the other overrides are
 * empty.
 */
public class AdDismissedCallback extends c5.c {
    public final FolderClickListener listener;
    public final File file;

    public AdDismissedCallback(FolderClickListener folderClickListener, File file) {
        this.listener = folderClickListener;
        this.file = file;
    }

    // Opens the folder once the interstitial ad has gone away
    @Override
    public void k() {
        // Resetting to 1 restarts the count of direct folder opens before the next ad.
        Application.adsPageSize = 1;
        AdManager.showInterstitial(listener.adapter.fragment.f());
        this.listener.adapter.fragment.a(new Intent(this.listener.adapter.fragment.f(), GalleryImagesActivity.class).putExtra("parentFIlepath", this.file.getParentFile().getAbsolutePath()).putExtra("imageCount", this.listener.adapter.fragment.folders.get(this.listener.position).items.size()));
    }

    @Override
    public void b(int d) {}

    @Override
    public void p() {}

    @Override
    public void s() {}

    @Override
    public void t() {}

    @Override
    public void u() {}
}
