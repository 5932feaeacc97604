/*
 * Handles a tap on a folder row. In selection mode it toggles that folder's selected flag and
 * leaves selection mode once no selected folder holds an image. Otherwise it opens
 * GalleryImagesActivity for the folder's directory, counting opens in
 * Application.galleryFolderOpens. Once the count reaches Application.folderOpenLimit, an
 * interstitial is shown first, and AdDismissedCallback opens the folder after the ad closes.
 */
package app.media;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

import ads.AdManager;
import video.player.music.Activity.GalleryImagesActivity;
import video.player.music.Application;

public class FolderClickListener implements View.OnClickListener {
    public final GalleryFragment.GalleryAdapter adapter;
    public final int position;
    public FolderClickListener(GalleryFragment.GalleryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if(adapter.fragment.selectionMode){
            boolean isSelected = adapter.fragment.folders.get(position).selected;
            adapter.fragment.folders.get(position).selected = !isSelected;

            // The count is of images, not folders: a selected folder with no images adds 0, so
            // selecting only empty folders still ends selection mode. Null entries, which are ad
            // slots, are skipped.
            int count = 0;
            for (int i = 0; i < adapter.fragment.folders.size(); i++) {
                if (adapter.fragment.folders.get(i) != null) {
                    if (adapter.fragment.folders.get(i).selected) {
                        for (int j = 0; j < adapter.fragment.folders.get(i).videos.size(); j++) {
                            count++;
                        }
                    }
                }
            }
            if(count==0){
                adapter.clearSelection();
            }

            adapter.notifyDataSetChanged();
        }else{
            // The directory is taken from the first image's parent, so this path needs the folder
            // to hold at least one image.
            File file = new File(adapter.fragment.folders.get(position).videos.get(0).path);
            Intent intent;
            // For example, with folderOpenLimit 3 and the counter reset to 1 by the dismiss callback,
            // two opens go straight through and the third shows an ad.
            if(Application.galleryFolderOpens<Application.folderOpenLimit){
                Application.galleryFolderOpens++;
                intent = new Intent(adapter.fragment.getActivity(), GalleryImagesActivity.class)
                        .putExtra("parentFIlepath", file.getParentFile().getAbsolutePath())
                        .putExtra("imageCount", adapter.fragment.folders.get(position).videos.size());
                adapter.fragment.startActivity(intent);
            }else{
                adapter.fragment.getActivity();
                InterstitialAd interstitialAd = AdManager.interstitialAd;
                // With an ad ready, the folder opens only from the ad's close callback, which also
                // resets the counter to 1. Without a ready ad, showInterstitial is called and the
                // folder opens at once, and the counter is left at its limit.
                if(interstitialAd!=null && interstitialAd.isLoaded()){
                    interstitialAd.setAdListener(new AdDismissedCallback(this, file));
                    interstitialAd.show();
                }else{
                    AdManager.showInterstitial(adapter.fragment.getActivity());
                    intent = new Intent(adapter.fragment.getActivity(), GalleryImagesActivity.class)
                            .putExtra("parentFIlepath", file.getParentFile().getAbsolutePath())
                            .putExtra("imageCount", adapter.fragment.folders.get(position).videos.size());
                    adapter.fragment.startActivity(intent);
                }
            }
        }
    }
}
