package app.player.ui;

import android.app.Dialog;
import android.util.Log;
import android.view.View;

import video.player.music.videoplayer.view.ZoomablePlayerScreenActivity2;

/**
 * Sleep-timer dialog "Start" click: starts a countdown that finishes the
 * player activity once the sleep time has elapsed.
 */
public class StartCountdownListener implements View.OnClickListener {
    public final ZoomablePlayerScreenActivity2 activity;
    public final Dialog dialog;

    public StartCountdownListener(ZoomablePlayerScreenActivity2 activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Log.e("Tag", "Duretion--" + activity.getSleepTimeMillis());
        long millis = activity.getSleepTimeMillis();
        // Every click starts an independent timer with one-second ticks; none is kept, so each one
        // ends the activity.
        new FinishTimer(activity, millis, 1000L).start();
        dialog.dismiss();
    }
}
