/*
 * Wraps a MediaPlayer so it renders onto the inflated TextureView and reports progress to the
 * on-screen controls, the captions view and an optional VideoPlayerListener. init wires the
 * listeners, creates the shared static player and starts a 200 ms progress loop on the main-thread
 * handler. setSource prepares asynchronously, and onPrepared sets the prepared flag that gates
 * playback, seeking, position, duration and the progress tick. reset, release and errors clear
 * that flag again. Video appears only after the TextureView hands over its surface. SwipeHandler
 * turns drags into seek previews or brightness and volume changes, using the player state held
 * here.
 */
package video.player.music.videoplayer.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.util.Locale;

import app.player.ui.HideOverlayListener;
import app.player.ui.OnSwipeTouchListener;
import app.player.ui.VideoPlayerListener;
import video.player.music.R;
import video.player.music.videoplayer.subtitle.ZoomableCaptionsView;

/**
 * Video view of the player screen: a MediaPlayer drawing on a TextureView, with a toolbar, play
 * controls, subtitles, and swipes for seek (sideways), brightness (left half) and volume (right half).
 */
public class ZoomableVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * Static, so all instances share one reference; each construction overwrites it with a fresh
     * player, and SwipeHandler and the progress loop read it directly.
     */
    public static MediaPlayer mediaPlayer;

    public int selectedAudioTrack;
    public ZoomableCaptionsView captionsView;
    public boolean controlsLocked;
    public int hideControlsDelay = 3000;
    /**
     * Main-looper handler that runs both the progress loop and hideControlsRunnable; release
     * removes everything pending on it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Fades the controls out when posted on handler; because it uses the same handler, release
     * also drops a pending post.
     */
    public Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };
    /**
     * True only from onPrepared until the next reset, release or error; every call that needs a
     * prepared MediaPlayer checks it first.
     */
    public boolean prepared;
    /**
     * Records whether playback was running before a sideways swipe paused it.
     */
    public boolean wasPlaying;
    public View overlayView;
    public View seekInfoLayout;
    public View brightnessLayout;
    public View volumeLayout;
    public TextView seekTimeText;
    public TextView seekDeltaText;
    public TextView gestureText;
    public ImageView gestureIcon;

    private Toolbar toolbar;
    private ImageView playPauseButton;
    private SeekBar seekBar;
    private TextView positionText;
    private TextView durationText;
    private VideoPlayerListener callback;
    /**
     * Runs from init onward, prepared or not; while prepared it pushes the current position in ms
     * to the seek bar, time label, captions and callback.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (prepared) {
                int position = mediaPlayer.getCurrentPosition();
                seekBar.setProgress(position);
                positionText.setText(formatTime(position));
                captionsView.showCaptionAt(position);
                if (callback != null) {
                    callback.onPositionChanged(position);
                }
            }
            // Reschedules unconditionally, so the loop only stops when release clears the handler.
            handler.postDelayed(this, 200);
        }
    };

    public ZoomableVideoPlayer(Context context) {
        super(context);
        init();
    }

    public ZoomableVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // attachToRoot true makes the layout's views children of this FrameLayout, which is why
        // the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_zoomable_video_player, this, true);
        ((TextureView) findViewById(R.id.texture_view)).setSurfaceTextureListener(this);
        captionsView = findViewById(R.id.captions_view);
        overlayView = findViewById(R.id.overlay);
        seekInfoLayout = findViewById(R.id.seek_info_layout);
        brightnessLayout = findViewById(R.id.brightness_layout);
        volumeLayout = findViewById(R.id.volume_layout);
        seekTimeText = findViewById(R.id.seek_time_text);
        seekDeltaText = findViewById(R.id.seek_delta_text);
        gestureText = findViewById(R.id.gesture_text);
        gestureIcon = findViewById(R.id.gesture_icon);
        toolbar = findViewById(R.id.toolbar);
        playPauseButton = findViewById(R.id.btn_play_pause);
        seekBar = findViewById(R.id.seek_bar);
        positionText = findViewById(R.id.tv_position);
        durationText = findViewById(R.id.tv_duration);
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPlaying()) {
                    pause();
                } else {
                    start();
                }
            }
        });
        // Locked, the controls hide and a tap no longer shows them; this toggle stays to unlock.
        ((CompoundButton) findViewById(R.id.btn_lock)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean locked) {
                controlsLocked = locked;
                if (locked) {
                    hideControls();
                } else {
                    showControls();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The progress loop's setProgress also triggers this listener; without the
                // fromUser check every 200 ms tick would seek the player to where it already is.
                if (fromUser) {
                    seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        setOnTouchListener(new SwipeHandler());
        // Each new view replaces the static player; the listeners registered below call back into
        // this instance.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        // The loop starts before any source is set and idles harmlessly until prepared.
        handler.post(progressRunnable);
    }

    public void setCallback(VideoPlayerListener callback) {
        this.callback = callback;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /** Plays the given file or content Uri once it is prepared. */
    public void setSource(Uri source) {
        try {
            // MediaPlayer accepts a data source only in its idle state, so call this on a new or
            // reset player; otherwise the call throws and the catch reports an error.
            mediaPlayer.setDataSource(getContext(), source);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Exceptions are reported as what = 0 and extra = 0, so the callback sees "MediaPlayer
            // error 0, 0".
            onError(mediaPlayer, 0, 0);
        }
    }

    /** Stops the current video and drops its subtitles, ready for setSource. */
    public void reset() {
        // Cleared before the reset so the getters and the progress tick treat the player as
        // unprepared until the next onPrepared.
        prepared = false;
        mediaPlayer.reset();
        // Drops the previous video's subtitles so none of them show over the next source.
        captionsView.subtitleSource = null;
        captionsView.captions.clear();
        captionsView.setText("");
    }

    public void setSubtitleFile(File file, ZoomableCaptionsView.SubtitleFormat format) {
        captionsView.setCaptionsSource(file, format);
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        // Returns 0 until prepared, like getDuration below.
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public void start() {
        // Does nothing before onPrepared; an early call is not queued.
        if (prepared) {
            mediaPlayer.start();
            playPauseButton.setImageResource(R.drawable.ic_pause1);
            if (callback != null) {
                callback.onStarted(this);
            }
        }
    }

    public void pause() {
        // Only pauses an actual playback, so onPaused fires only on a real play-to-pause change.
        if (isPlaying()) {
            mediaPlayer.pause();
            playPauseButton.setImageResource(R.drawable.ic_play1);
            if (callback != null) {
                callback.onPaused(this);
            }
        }
    }

    public void seekTo(int position) {
        if (prepared) {
            mediaPlayer.seekTo(position);
            // Updates the captions now instead of waiting up to 200 ms for the next tick.
            captionsView.showCaptionAt(position);
        }
    }

    public void release() {
        // Stops the progress loop and any pending hide. With prepared false the getters return 0
        // and start and seekTo do nothing on the released player.
        handler.removeCallbacksAndMessages(null);
        prepared = false;
        mediaPlayer.release();
        if (callback != null) {
            callback.onReleased(this);
        }
    }

    public boolean isControlsShowing() {
        // Checks visibility rather than alpha, so the controls still count as showing during the
        // fade that hideControls starts.
        return overlayView.getVisibility() == VISIBLE;
    }

    public void showControls() {
        // Cancels a running fade first so it cannot keep lowering the alpha after this call.
        overlayView.animate().cancel();
        overlayView.setAlpha(1f);
        overlayView.setVisibility(VISIBLE);
    }

    public void hideControls() {
        // Only alpha is animated here; changing the overlay's visibility is left to
        // HideOverlayListener.
        overlayView.animate().alpha(0f).setListener(new HideOverlayListener(this));
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        prepared = true;
        // The seek bar's max is the duration in ms, so its progress values are positions in the
        // same units that seekTo and the progress loop use.
        seekBar.setMax(player.getDuration());
        durationText.setText(formatTime(player.getDuration()));
        if (callback != null) {
            callback.onPrepared(this);
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // prepared stays true, so a later start replays from the beginning, as MediaPlayer does
        // after playback completes.
        playPauseButton.setImageResource(R.drawable.ic_play1);
        if (callback != null) {
            callback.onCompletion(this);
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        prepared = false;
        if (callback != null) {
            callback.onError(this, new Exception("MediaPlayer error " + what + ", " + extra));
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Each time the texture becomes available, a new Surface wraps it and is handed to the
        // player.
        mediaPlayer.setSurface(new Surface(surfaceTexture));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * Truncates to whole seconds and adds an hour field only from 3600 s up, e.g. 3,725,000 ms
     * gives "1:02:05" and 65,400 ms gives "01:05".
     */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        return seconds >= 3600
                ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Sideways swipes seek (100 ms a pixel), up and down change brightness or volume. */
    public class SwipeHandler extends OnSwipeTouchListener {
        public ZoomableVideoPlayer player = ZoomableVideoPlayer.this;
        /**
         * Stays at -1 until a sideways progress step sets a clamped target in ms; every new swipe
         * resets it.
         */
        public float seekPosition = -1;
        private int startPosition;
        private float startLevel;
        /**
         * Chosen once at the start of a vertical swipe and kept for the whole gesture.
         */
        private boolean brightness;

        @Override
        public void onSwipe(SwipeDirection direction) {
            seekPosition = -1;
            if (direction == SwipeDirection.LEFT || direction == SwipeDirection.RIGHT) {
                if (!prepared) {
                    return;
                }
                wasPlaying = mediaPlayer.isPlaying();
                // Pauses so the picture holds still while dragging; startPosition is the base that
                // each progress delta is added to.
                mediaPlayer.pause();
                startPosition = mediaPlayer.getCurrentPosition();
                seekInfoLayout.setVisibility(VISIBLE);
                seekTimeText.setVisibility(VISIBLE);
                seekDeltaText.setVisibility(VISIBLE);
            } else {
                // Compares the touch-down x with half the width, e.g. on a 1080 px wide view a
                // downX of 400 is below 540, so the gesture controls brightness.
                brightness = downX < getWidth() / 2f;
                // The level at swipe start, as a 0 to 1 fraction, which later progress steps
                // offset.
                startLevel = brightness ? getBrightness() : getVolume();
                (brightness ? brightnessLayout : volumeLayout).setVisibility(VISIBLE);
                gestureIcon.setImageResource(brightness ? R.drawable.ic_brightness : R.drawable.ic_volume);
                gestureIcon.setVisibility(VISIBLE);
                gestureText.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onSwipeProgress(SwipeDirection direction, float progress) {
            if (direction == SwipeDirection.LEFT || direction == SwipeDirection.RIGHT) {
                if (!prepared) {
                    return;
                }
                // Maps 100 ms to each pixel: 25 px to the right gives +2500 ms, and 25 px to the
                // left gives -2500 ms.
                int delta = (int) (direction == SwipeDirection.RIGHT ? progress * 100 : -progress * 100);
                // Clamps the target to [0, duration], e.g. a start of 1000 ms with a delta of
                // -2500 gives 0.
                seekPosition = Math.max(0, Math.min(mediaPlayer.getDuration(), startPosition + delta));
                seekTimeText.setText(formatTime((long) seekPosition));
                // formatTime gets the absolute value, so the sign is added here; a delta of 0
                // shows "+00:00".
                seekDeltaText.setText((delta < 0 ? "-" : "+") + formatTime(Math.abs(delta)));
            } else {
                // A drag across the full view height spans the whole 0 to 1 range, e.g. 250 px up
                // on a 1000 px view adds 0.25. Math.max keeps a zero height from dividing by zero.
                float change = (direction == SwipeDirection.UP ? progress : -progress) / Math.max(1, getHeight());
                float level = Math.max(0f, Math.min(1f, startLevel + change));
                if (brightness) {
                    setBrightness(level);
                } else {
                    setVolume(level);
                }
                // The percentage is truncated, so 0.499 shows as "49%".
                gestureText.setText((int) (level * 100) + "%");
            }
        }

        private float getBrightness() {
            // Needs an Activity context. A negative value means the window follows the system
            // brightness, and the swipe then starts from 0.5.
            float value = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
            return value < 0 ? 0.5f : value;
        }

        private void setBrightness(float level) {
            WindowManager.LayoutParams attributes = ((Activity) getContext()).getWindow().getAttributes();
            // Setting screenBrightness on the window attributes overrides brightness for this
            // window only.
            attributes.screenBrightness = level;
            ((Activity) getContext()).getWindow().setAttributes(attributes);
        }

        private float getVolume() {
            AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            // Expresses the music stream volume as a fraction of its maximum step.
            return audio.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }

        private void setVolume(float level) {
            AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            // Rounds to the nearest volume step, e.g. a level of 0.5 with 15 steps gives 7.5,
            // which rounds to 8; flags 0 shows no system volume panel.
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(level * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), 0);
        }
    }
}
