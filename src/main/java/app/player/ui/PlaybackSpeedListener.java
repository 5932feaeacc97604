/*
 * Converts the speed slider's position into a playback rate, stores the slider position on the
 * activity and pushes the rate to the shared static media player with pitch fixed at 1.0, so only
 * tempo changes.
 */
package app.player.ui;

import android.media.PlaybackParams;
import android.os.Build;
import android.widget.SeekBar;
import android.widget.TextView;

import video.player.music.videoplayer.view.ZoomablePlayerScreenActivity2;
import video.player.music.videoplayer.view.ZoomableVideoPlayer;

/**
 * Playback-speed seek-bar callback: maps the slider to a 0.5x-per-step
 * speed and applies it to the media player (requires API 23+).
 */
public class PlaybackSpeedListener implements SeekBar.OnSeekBarChangeListener {
    public final ZoomablePlayerScreenActivity2 activity;
    public final TextView speedLabel;

    public PlaybackSpeedListener(ZoomablePlayerScreenActivity2 activity, TextView speedLabel) {
        this.activity = activity;
        this.speedLabel = speedLabel;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Slider position maps to (progress+1)*0.5: 0 gives 0.5x, 1 gives 1.0x, 3 gives 2.0x.
        progress = progress + 1;
        // Adding 1 and subtracting it again means speedIndex receives the raw slider position,
        // e.g. 3 for 2.0x.
        activity.speedIndex = progress - 1;
        float speed = progress * 0.5f;
        System.out.println("Speed  ===== >>>>  " + speed);
        // Below API 23 the rate is not applied, yet speedIndex and the label still change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PlaybackParams params = new PlaybackParams();
            params.setSpeed(speed);
            params.setPitch(1.0f);
            params.setAudioFallbackMode(PlaybackParams.AUDIO_FALLBACK_MODE_DEFAULT);
            ZoomableVideoPlayer.mediaPlayer.setPlaybackParams(params);
        }
        speedLabel.setText("" + speed);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
