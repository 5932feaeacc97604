/*
 * Opens the folder tapped in CutterFolderClickListener once the interstitial that the listener
 * showed has closed, using the listener's adapter and position. Setting cutterFolderOpens to 1
 * restarts the count toward folderOpenLimit. The other callbacks do nothing.
 */
package app.media;

import android.view.View;

import com.google.android.gms.ads.AdListener;

import ads.AdManager;
import video.player.music.Application;

public class FolderOpenAdCallback extends AdListener {
    public final CutterFolderClickListener listener;

    public FolderOpenAdCallback(CutterFolderClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdFailedToLoad(int i) {
    }

    @Override
    public void onAdClosed() {
        AdManager.showInterstitial(listener.adapter.fragment.getActivity());

        Application.cutterFolderOpens = 1;

        // These are the same four steps as the direct open path: currentFolder is set first so
        // audioAdapter reads the tapped folder when it is notified.
        listener.adapter.fragment.currentFolder = listener.position;
        listener.adapter.fragment.audioAdapter.notifyDataSetChanged();
        listener.adapter.fragment.folderRecycler.setVisibility(View.GONE);
        listener.adapter.fragment.audioRecycler.setVisibility(View.VISIBLE);

    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdOpened() {
    }
}
