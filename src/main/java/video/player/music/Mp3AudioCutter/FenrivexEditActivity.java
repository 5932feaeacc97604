/*
 * Loads the input on a background thread, then turns on play and save on the main thread once it
 * is ready. Marker positions, the scroll offset and touch coordinates are all in waveform pixels;
 * a touch's pixel is the offset plus its x. Playback reuses one MediaPlayer and seeks to the start
 * marker. A 20 ms runnable on the main handler moves the play head until the end marker is reached
 * or a completion time at or after the start is seen. Read failures go to handleFatalError, which
 * counts errors in preferences and picks a dialog.
 */
package video.player.music.Mp3AudioCutter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.Locale;

import app.dialogs.TrimSaveDialog;
import app.fenrivex.AllowErrorReportListener;
import app.fenrivex.DeclineErrorReportListener;
import app.fenrivex.ErrorReportClickListener;
import app.fenrivex.MediaInfoLoader;
import app.fenrivex.PlaybackCompletionListener;
import app.fenrivex.PlaybackTimer;
import app.fenrivex.RetryLaterClickListener;
import video.player.music.R;

/**
 * The MP3 cutter: reads the file given as extra "inputfile" into frames, shows its waveform with
 * a start and an end marker (waveform pixels, one per frame), plays the selection and saves it
 * through TrimSaveDialog.
 */
public class FenrivexEditActivity extends FragmentActivity {
    /**
     * Main-looper handler. The loader thread posts its result through it, and the playback timer
     * runs on it, so these view and field updates happen on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public String filePath;
    public MediaInfoLoader mediaInfo;
    public SoundFile soundFile;
    public WaveformView waveformView;
    public TextView startText;
    public TextView endText;
    public Button playButton;
    public int startPos;
    public int endPos;
    public int offset;
    public MediaPlayer player;
    /**
     * The end marker in milliseconds; the timer stops playback once the player position reaches
     * it.
     */
    public int playEndMs;
    /**
     * Wall-clock start of the current playback. The timer stops when PlaybackTimer.completionTime
     * is at or after it, so a completion time earlier than this start is ignored.
     */
    public long playStartTime;
    /** What a touch on the waveform moves: 0 the view, 1 the start marker, 2 the end marker. */
    public int dragging;
    public float touchStartX;
    /**
     * Offset at touch down. Scrolling sets the offset to this value minus how far the finger has
     * moved since touchStartX.
     */
    public int touchStartOffset;

    public final Runnable playbackTimer = new Runnable() {
        @Override
        public void run() {
            if (player == null) {
                return;
            }
            int now = player.getCurrentPosition();
            if (now >= playEndMs || PlaybackTimer.completionTime >= playStartTime) {
                stopPlayback();
                return;
            }
            // The play head is passed as a frame index, converted from the player position in
            // seconds.
            waveformView.setParameters(startPos, endPos, offset, waveformView.secondsToFrames(now / 1000.0));
            handler.postDelayed(this, 20);
        }
    };

    /**
     * Passes the editor to TrimSaveDialog as its save listener.
     */
    public static class TrimEditListener implements TrimSaveDialog.TrimSaveListener {
        public final FenrivexEditActivity activity;

        public TrimEditListener(FenrivexEditActivity activity) {
            this.activity = activity;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenrivex_edit);
        filePath = getIntent().getStringExtra("inputfile");
        mediaInfo = new MediaInfoLoader(this, filePath);
        ((TextView) findViewById(R.id.tv_title)).setText(mediaInfo.title);
        waveformView = findViewById(R.id.waveform);
        startText = findViewById(R.id.tv_start);
        endText = findViewById(R.id.tv_end);
        playButton = findViewById(R.id.btn_play);
        // Play and save stay disabled until the sound file is loaded.
        playButton.setEnabled(false);
        findViewById(R.id.btn_save).setEnabled(false);
        waveformView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onWaveformTouch(event);
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null && player.isPlaying()) {
                    stopPlayback();
                } else {
                    playSelection();
                }
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlayback();
                TrimSaveDialog dialog = new TrimSaveDialog(new TrimEditListener(FenrivexEditActivity.this));
                Bundle args = new Bundle();
                args.putString("filename", mediaInfo.title);
                dialog.setArguments(args);
                dialog.show(getSupportFragmentManager(), "");
            }
        });
        // Decoding runs off the UI thread. Both outcomes are posted to the handler, so
        // onSoundFileLoaded and handleFatalError run on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final SoundFile file = new SoundFile(new File(filePath));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onSoundFileLoaded(file);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleFatalError(R.string.read_error, e);
                        }
                    });
                }
            }
        }).start();
    }

    public void onSoundFileLoaded(SoundFile file) {
        soundFile = file;
        waveformView.setSoundFile(file);
        startPos = 0;
        // The selection starts as the whole file, from pixel 0 to the last waveform pixel.
        endPos = waveformView.maxPos();
        playButton.setEnabled(true);
        findViewById(R.id.btn_save).setEnabled(true);
        updateDisplay();
    }

    public void updateDisplay() {
        waveformView.setParameters(startPos, endPos, offset, waveformView.playbackPos);
        startText.setText(String.format(Locale.US, "%.2f", waveformView.pixelsToSeconds(startPos)));
        endText.setText(String.format(Locale.US, "%.2f", waveformView.pixelsToSeconds(endPos)));
    }

    /** A touch near a marker drags it; anywhere else it scrolls the waveform. */
    public boolean onWaveformTouch(MotionEvent event) {
        if (soundFile == null) {
            return false;
        }
        int pos = offset + (int) event.getX();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The grab radius is 24 dp in pixels, for example 48 px at density 2. The start marker
            // is dragged when it is in reach and no farther than the end marker; a touch within
            // reach of neither scrolls. With start at 100, end at 130 and a touch at 118, both are
            // within 48 but end is closer (12 against 18), so the end marker is dragged.
            int grab = (int) (24 * getResources().getDisplayMetrics().density);
            touchStartX = event.getX();
            touchStartOffset = offset;
            dragging = Math.abs(pos - startPos) <= grab && Math.abs(pos - startPos) <= Math.abs(pos - endPos) ? 1
                    : Math.abs(pos - endPos) <= grab ? 2 : 0;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
            if (dragging == 1) {
                // The markers never cross: start stays in [0, endPos - 1] and end stays in
                // [startPos + 1, maxPos].
                startPos = Math.max(0, Math.min(pos, endPos - 1));
            } else if (dragging == 2) {
                endPos = Math.max(startPos + 1, Math.min(pos, waveformView.maxPos()));
            } else {
                // Scrolling keeps the offset in [0, maxPos - width]. Dragging right by 30 px from
                // offset 100 gives 70.
                int maxOffset = Math.max(0, waveformView.maxPos() - waveformView.getWidth());
                offset = Math.max(0, Math.min(maxOffset, touchStartOffset - (int) (event.getX() - touchStartX)));
            }
            updateDisplay();
        }
        // Every touch is consumed once the file is loaded.
        return true;
    }

    /** Plays from the start marker and stops at the end marker. */
    public void playSelection() {
        try {
            // The player is created and prepared once, then reused for each play. prepare is
            // synchronous, so it runs on the UI thread.
            if (player == null) {
                player = new MediaPlayer();
                player.setDataSource(filePath);
                player.setOnCompletionListener(new PlaybackCompletionListener());
                player.prepare();
            }
            playEndMs = (int) (waveformView.pixelsToSeconds(endPos) * 1000);
            playStartTime = System.currentTimeMillis();
            player.seekTo((int) (waveformView.pixelsToSeconds(startPos) * 1000));
            player.start();
            playButton.setText(R.string.cutter_pause);
            handler.post(playbackTimer);
        } catch (Exception e) {
            Log.e("Fenrivex", "Couldn't play " + filePath, e);
            // On failure the field is cleared, so the next play builds a new player.
            player = null;
        }
    }

    public void stopPlayback() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        handler.removeCallbacks(playbackTimer);
        playButton.setText(R.string.cutter_play);
        waveformView.setParameters(startPos, endPos, offset, -1);
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped first, so it does not run against the player being released.
        handler.removeCallbacks(playbackTimer);
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    /** A failure alert whose OK button finishes the editor. */
    public static void showError(final FenrivexEditActivity activity, Exception e, int messageResId) {
        Log.e("Fenrivex", "Error: " + activity.getString(messageResId), e);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.alert_title_failure)
                .setMessage(messageResId)
                .setPositiveButton(R.string.alert_ok_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Ends the editor on an error. Preference err_server_allowed: 0 not asked yet, 1 never ask,
     * 2 report. The report question comes once the error count reaches err_server_check.
     */
    public void handleFatalError(int messageResId, Exception e) {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        CharSequence message = getText(messageResId);
        int allowed = prefs.getInt("err_server_allowed", 0);
        // The incremented count is written with commit, a synchronous write, before any dialog is
        // shown.
        int errorCount = prefs.getInt("error_count", 0) + 1;
        editor.putInt("error_count", errorCount);
        editor.commit();
        if (allowed == 2) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.alert_title_failure)
                    .setMessage(message)
                    .setPositiveButton(R.string.alert_ok_button, new ErrorReportClickListener(this, message, e))
                    .setCancelable(false)
                    .show();
        } else if (allowed == 1 || errorCount < prefs.getInt("err_server_check", 1)) {
            showError(this, e, messageResId);
        } else {
            // The three buttons hand the editor, the message, the exception or the error count to
            // their listeners.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.alert_title_failure)
                    .setMessage(getString(R.string.error_report_prompt, message))
                    .setPositiveButton(R.string.error_report_yes, new DeclineErrorReportListener(this, editor, message, e))
                    .setNeutralButton(R.string.error_report_later, new RetryLaterClickListener(this, editor, errorCount))
                    .setNegativeButton(R.string.error_report_never, new AllowErrorReportListener(this, editor))
                    .setCancelable(false)
                    .show();
        }
    }
}
