package app.media;

import video.player.music.Activity.MusicTabActivity;

/**
 * After the f1.a call, clears the fragment's selection. A host other than MusicTabActivity only
 * prints the cast failure.
 */
public class RefreshRunnable implements Runnable {
    public final FolderAudioFragment fragment;

    public RefreshRunnable(FolderAudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        f1.a.a(this.fragment).b(8, null, this.fragment);
        this.fragment.clearSelection();

        try {
            ((MusicTabActivity) this.fragment.f()).setSelectionMode(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
