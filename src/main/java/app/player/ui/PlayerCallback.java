package app.player.ui;

import app.dialogs.RecentQueueDialog;

import video.player.music.videoplayer.view.ZoomablePlayerScreenActivity2;

/**
 * Gives recent-queue callbacks access to the player activity; RecentQueueSaveRunnable reads it.
 */
public class PlayerCallback implements RecentQueueDialog.RecentQueueListener {
    public final ZoomablePlayerScreenActivity2 activity;

    public PlayerCallback(ZoomablePlayerScreenActivity2 activity) {
        this.activity = activity;
    }

}
