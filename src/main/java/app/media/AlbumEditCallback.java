package app.media;

import android.view.View;

import ads.AdManager;
import video.player.music.Application;

/**
 * Ad callback for a folder tap that was held back for an interstitial.
 */
public class AlbumEditCallback extends c5.c {
    public final AlbumClickListener listener;

    public AlbumEditCallback(AlbumClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void b(int i) {
    }

    @Override
    public void k() {
        AdManager.showInterstitial(listener.adapter.fragment.f());

        // Restarts the count at 1, not 0, so this open counts toward the next limit.
        Application.adsRetryCount = 1;

        listener.adapter.fragment.currentFolder = listener.position;
        listener.adapter.fragment.audioAdapter.a_5.b();
        listener.adapter.fragment.folderRecycler.setVisibility(View.GONE);
        listener.adapter.fragment.audioRecycler.setVisibility(View.VISIBLE);

    }

    @Override
    public void p() {
    }

    @Override
    public void s() {
    }

    @Override
    public void t() {
    }

    @Override
    public void u() {
    }
}
