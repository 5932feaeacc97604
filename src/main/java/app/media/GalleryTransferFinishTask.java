/*
 * Runnable that winds up a gallery copy or move. It dismisses the owning task's progress dialog,
 * clears the fragment's selectionMode flag and refreshes its adapter, then switches selection mode
 * off in the hosting activity. Each step has its own try block, so an exception in one is printed
 * and the following steps still run.
 */
package app.media;

import video.player.music.Activity.MusicTabActivity;
import video.player.music.MainActivity;

public class GalleryTransferFinishTask implements Runnable {
    public final GalleryFragment.CopyMoveFilesTask owner;

    @Override
    public void run() {
        try {
            // isAdded keeps dismiss from being called on a dialog fragment that is not currently
            // attached.
            if (this.owner.progressDialog != null && this.owner.progressDialog.isAdded()) {
                try {
                    this.owner.progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            this.owner.fragment.selectionMode = false;
            this.owner.fragment.refreshAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The getActivity() result is first cast to MainActivity; if that cast or call throws,
        // MusicTabActivity is tried, and a second failure is only logged.
        try {
            ((MainActivity) this.owner.fragment.getActivity()).setSelectionMode(false);
        } catch (Exception e) {
            e.printStackTrace();

            try {
                ((MusicTabActivity) this.owner.fragment.getActivity()).setSelectionMode(false);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public GalleryTransferFinishTask(GalleryFragment.CopyMoveFilesTask task) {
        this.owner = task;
    }
}
