package app.media;

import video.player.music.Activity.MusicTabActivity;
import video.player.music.MainActivity;

/**
 * Each step has its own try, so a failure in one still lets the next run. The progress dialog call
 * runs only when progressDialog is non-null and isAdded() is true.
 */
public class VideoTransferFinishTask implements Runnable {
    public final VideoFragment.FileTransferTask holder;

    public VideoTransferFinishTask(VideoFragment.FileTransferTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        VideoFragment fragment = this.holder.videoFragment;

        try {
            if (this.holder.progressDialog != null && this.holder.progressDialog.isAdded()) {
                try {
                    this.holder.progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            fragment.selectionMode = false;
            fragment.refreshAdapters();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returning here means MusicTabActivity is tried only when the MainActivity cast fails.
        try {
            ((MainActivity) fragment.getActivity()).setSelectionMode(false);
            return;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // not hosted by MainActivity: fall back to the music tab screen
        try {
            ((MusicTabActivity) fragment.getActivity()).setSelectionMode(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
