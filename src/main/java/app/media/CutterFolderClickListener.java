/*
 * Handles a tap on one row of the folder list. In selection mode it flips that folder's selected
 * flag, counts the song entries in all selected folders, and clears the selection through
 * resetAdapters when that count is zero. Otherwise it opens the folder's song list: it sets the
 * fragment's currentFolder, refreshes the audio adapter and swaps which recycler is visible. Each
 * direct open raises Application.cutterFolderOpens. Once that count reaches
 * Application.folderOpenLimit, a loaded interstitial is shown first and FolderOpenAdCallback opens
 * the folder after the ad closes.
 */
package app.media;

import android.view.View;

import com.google.android.gms.ads.InterstitialAd;

import ads.AdManager;
import video.player.music.Application;

public class CutterFolderClickListener implements View.OnClickListener {
    public final FolderFragment.FolderAdapter adapter;
    /**
     * Index of the bound row, fixed when FolderAdapter binds it, so it refers to the position the
     * folder had at that bind.
     */
    public final int position;

    public CutterFolderClickListener(FolderFragment.FolderAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.fragment.selectMode) {
            boolean mSelect = adapter.fragment.folders.get(position).selected;
            adapter.fragment.folders.get(position).selected = !mSelect;
            // count adds one per entry of each selected folder's songs list, null ad slots
            // included. It is zero only when no folder is selected or every selected folder has an
            // empty list.
            int count = 0;

            for (int i = 0; i < adapter.fragment.folders.size(); i++) {
                if (adapter.fragment.folders.get(i) != null && adapter.fragment.folders.get(i).selected) {
                    for (int j = 0; j < adapter.fragment.folders.get(i).songs.size(); j++) {
                        count++;
                    }
                }
            }

            if (count == 0) {
                adapter.fragment.resetAdapters();
            }

            adapter.notifyDataSetChanged();
        } else {
            InterstitialAd interstitialAd;
            // An interstitial is only offered once the open count reaches the configured limit.
            if (Application.cutterFolderOpens < Application.folderOpenLimit) {
                Application.cutterFolderOpens++;

                // currentFolder is set before notifying so that audioAdapter reads the newly
                // opened folder when it rebinds.
                adapter.fragment.currentFolder = position;
                adapter.fragment.audioAdapter.notifyDataSetChanged();
                adapter.fragment.folderRecycler.setVisibility(View.GONE);
                adapter.fragment.audioRecycler.setVisibility(View.VISIBLE);

            } else {
                adapter.fragment.getActivity();
                interstitialAd = AdManager.interstitialAd;
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new FolderOpenAdCallback(this));
                    interstitialAd.show();
                    // Returns so the folder opens only once, from FolderOpenAdCallback.onAdClosed().
                    return;
                }

                // No interstitial is ready here, so showInterstitial is called and the folder
                // opens at once; cutterFolderOpens is left as it is on this path.
                AdManager.showInterstitial(adapter.fragment.getActivity());

                adapter.fragment.currentFolder = position;
                adapter.fragment.audioAdapter.notifyDataSetChanged();
                adapter.fragment.folderRecycler.setVisibility(View.GONE);
                adapter.fragment.audioRecycler.setVisibility(View.VISIBLE);

            }
        }

    }
}
