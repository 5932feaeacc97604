package app.player.ui;

import android.os.CountDownTimer;

import video.player.music.videoplayer.view.ZoomablePlayerScreenActivity2;

/**
 * Countdown used by the sleep timer: when it reaches zero
 * the player activity finishes.
 */
public class FinishTimer extends CountDownTimer {
    public final ZoomablePlayerScreenActivity2 activity;

    public FinishTimer(ZoomablePlayerScreenActivity2 activity, long millis, long interval) {
        super(millis, interval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {}

    @Override
    public void onFinish() {
        // Ending the activity is the only action once the countdown expires.
        activity.finish();
    }
}
