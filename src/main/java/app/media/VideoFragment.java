package app.media;

import android.view.View;

import java.io.File;
import java.util.ArrayList;

import ads.AdManager;
import video.player.music.Application;
import video.player.music.MainActivity;

public class VideoFragment {
    public class FolderAdapter
    {
        /**
         * In selection mode a click toggles the folder's selection. Otherwise it opens the
         * folder's video list, sometimes after an interstitial.
         */
        public class FolderClickListener implements View.OnClickListener {
            final FolderAdapter adapter;
            final int position;

            /**
             * Only k does any work: it opens the folder once the ad flow reaches it and restarts
             * the free-click count.
             */
            public class AdCloseCallback extends c5.c {
                final FolderClickListener listener;

                public AdCloseCallback(FolderClickListener folderClickListener) {
                    this.listener = folderClickListener;
                }

                @Override
                public void b(int i) {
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

                @Override
                public void k() {
                    // Resetting to 1 gives the next clickLimit - 1 opens without the ad path. With
                    // clickLimit 3, two clicks open directly, and the third reaches the ad check.
                    Application.clickCount = 1;
                    AdManager.showInterstitial(getActivity());
                    folderList.setVisibility(View.GONE);
                    selectedFolderIndex = this.listener.position;
                    folderVideos = new ArrayList<>();
                    // folderVideos is a separate list, so changes to it do not alter the folder's
                    // own list; the video objects are shared.
                    for (int i = 0; i < visibleFolders.get(selectedFolderIndex).videos.size(); i++) {
                    	folderVideos.add(visibleFolders.get(selectedFolderIndex).videos.get(i));
                    }
                    // When the host is not MainActivity, the cast throws, and only the search bar
                    // step is skipped.
                    try {
                        ((MainActivity) getActivity()).hideSearchBar();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    selectedFolderPath = new File(visibleFolders.get(this.listener.position).path).getAbsolutePath();
                    videoAdapter = new VideoAdapter(selectedFolderIndex);
                    videoList.setAdapter(videoAdapter);
                    videoList.setVisibility(View.VISIBLE);
                }
            }

            public FolderClickListener(FolderAdapter folderAdapter, int i) {
                this.adapter = folderAdapter;
                this.position = i;
            }

            @Override
            public void onClick(View view) {
                // Counts selected videos in selection mode; in the other branches it serves as a
                // copy index starting from 0.
                int i = 0;
                if (selectionMode) {
                    visibleFolders.get(this.position).selected = !visibleFolders.get(this.position).selected;
                    for (int i2 = 0; i2 < visibleFolders.size(); i2++) {
                        if (visibleFolders.get(i2) != null && visibleFolders.get(i2).selected) {
                            for (int i3 = 0; i3 < visibleFolders.get(i2).videos.size(); i3++) {
                                i++;
                            }
                        }
                    }
                    // A selected folder with no videos adds nothing, so selecting only empty
                    // folders also leads to refreshAdapters.
                    if (i == 0) {
                        refreshAdapters();
                    }
                    this.adapter.notifyDataSetChanged();
                } else if (Application.showAds) {
                    // Below the limit the folder opens at once, and the click is counted.
                    if (Application.clickCount < Application.clickLimit) {
                        Application.clickCount++;
                        folderList.setVisibility(View.GONE);
                        selectedFolderIndex = this.position;
                        folderVideos = new ArrayList<>();
                        for (int i3 = 0; i3 < visibleFolders.get(selectedFolderIndex).videos.size(); i3++) {
                        	folderVideos.add(visibleFolders.get(selectedFolderIndex).videos.get(i3));
                        }
                        try {
                            ((MainActivity) getActivity()).hideSearchBar();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        selectedFolderPath = new File(visibleFolders.get(this.position).path).getAbsolutePath();
                        videoAdapter = new VideoAdapter(selectedFolderIndex);
                        videoList.setAdapter(videoAdapter);
                        videoList.setVisibility(View.VISIBLE);
                        return;
                    }
                    getActivity();
                    c5.n_2 interstitialAd = AdManager.interstitialAd;
                    // With no interstitial held, or when a() returns false, the folder opens at
                    // once. clickCount is not reset here, so later clicks keep reaching this
                    // check.
                    if (interstitialAd == null || !interstitialAd.a()) {
                        AdManager.showInterstitial(getActivity());
                        folderList.setVisibility(View.GONE);
                        selectedFolderIndex = this.position;
                        folderVideos = new ArrayList<>();
                        while (i < visibleFolders.get(selectedFolderIndex).videos.size()) {
                        	folderVideos.add(visibleFolders.get(selectedFolderIndex).videos.get(i));
                            i++;
                        }
                        try {
                            ((MainActivity) getActivity()).hideSearchBar();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        selectedFolderPath = new File(visibleFolders.get(this.position).path).getAbsolutePath();
                        videoAdapter = new VideoAdapter(selectedFolderIndex);
                        videoList.setAdapter(videoAdapter);
                        videoList.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Opening is deferred to AdCloseCallback.k; the callback is registered before
                    // b is called.
                    interstitialAd.a(new AdCloseCallback(this));
                    interstitialAd.b();
                } else {
                    folderList.setVisibility(View.GONE);
                    selectedFolderIndex = this.position;
                    folderVideos = new ArrayList<>();
                    while (i < visibleFolders.get(selectedFolderIndex).videos.size()) {
                    	folderVideos.add(visibleFolders.get(selectedFolderIndex).videos.get(i));
                        i++;
                    }
                    try {
                        ((MainActivity) getActivity()).hideSearchBar();
                    } catch (Exception e22) {
                        e22.printStackTrace();
                    }
                    selectedFolderPath = new File(visibleFolders.get(this.position).path).getAbsolutePath();
                    videoAdapter = new VideoAdapter(selectedFolderIndex);
                    videoList.setAdapter(videoAdapter);
                    videoList.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
