/*
 * Truncates the shared sleep-time StringBuilder to empty rather than replacing it, then runs the
 * same update-then-display sequence as the other keypad buttons.
 */
package app.player.ui;

import android.view.View;

import video.player.music.videoplayer.view.ZoomablePlayerScreenActivity2;

/**
 * Clear-button click: zero the sleep-time buffer and refresh display.
 */
public class ClearClickListener implements View.OnClickListener {
    public final ZoomablePlayerScreenActivity2 activity;

    public ClearClickListener(ZoomablePlayerScreenActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.sleepTime.digits.setLength(0);
        activity.sleepTime.update();
        activity.displaySleepTime();
    }
}
