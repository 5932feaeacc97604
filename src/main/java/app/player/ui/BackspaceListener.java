/*
 * Edits the activity's shared sleep-time digit buffer in place, then calls sleepTime.update before
 * displaySleepTime so both run after every press.
 */
package app.player.ui;

import android.view.View;

import video.player.music.videoplayer.view.ZoomablePlayerScreenActivity2;

/**
 * Backspace button click: drop the last digit from the sleep-time buffer
 * and refresh display.
 */
public class BackspaceListener implements View.OnClickListener {
    public final ZoomablePlayerScreenActivity2 activity;

    public BackspaceListener(ZoomablePlayerScreenActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The length check keeps deleteCharAt from throwing, so backspace on an empty buffer only
        // refreshes the display.
        if (activity.sleepTime.digits.length() > 0) {
            StringBuilder digits = activity.sleepTime.digits;
            digits.deleteCharAt(digits.length() - 1);
        }
        activity.sleepTime.update();
        activity.displaySleepTime();
    }
}
