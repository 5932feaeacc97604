/*
 * Plays a video in a draggable floating window drawn over other apps. onStartCommand reads the
 * video list that ZoomablePlayerScreenActivity2 keeps in a static field, takes an index and start
 * offset from the intent, builds the gesture detector and calls setUpWindow. setUpWindow inflates
 * the overlay, adds it to the window manager, starts playback and wires up the listeners. Two
 * runnables posted on views drive the UI: one refreshes the seek bar and elapsed time every 100
 * ms, the other hides the controls 5 seconds after a tap. Closing, reaching the end of playback or
 * opening the full player each stop the service, and onDestroy removes the overlay.
 */
package video.player.music.videoplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;

import video.player.music.R;
import video.player.music.videoplayer.view.ZoomablePlayerScreenActivity2;

public class DDFloatingViewService extends Service {
    /**
     * Panel shown and hidden by single taps and by hideControlsRunnable; playPauseButton changes
     * visibility together with it in both places.
     */
    public View controlsView;
    /**
     * Index in folderItems of the video now playing; it is set from ITEM_POSITION and handed on to
     * the full-screen player.
     */
    public int currentIndex = 0;

    /**
     * One shared instance, so removeCallbacks in the tap handler can cancel exactly the runnable
     * posted earlier.
     */
    public Runnable hideControlsRunnable = new HideControlsRunnable();

    /**
     * On a repeated start, the instance from the previous setUpWindow is still held here when the
     * old overlay is removed.
     */
    public WindowManager windowManager;

    public View floatingView;

    /**
     * Offset in milliseconds to seek to after starting playback, read from START_FROM with -1 when
     * it is absent.
     */
    public int startPosition;

    public String videoPath;
    /**
     * Replaced in onStartCommand by the list object held in
     * ZoomablePlayerScreenActivity2.folderItems; entries become paths through String.valueOf.
     */
    public ArrayList folderItems = new ArrayList<>();
    public ImageView playPauseButton;

    public GestureDetector gestureDetector;
    public GestureDetector.SimpleOnGestureListener gestureListener = new TapGestureListener();
    public TextView leftTimeText;

    /**
     * Posted once by setUpWindow; each run then reposts itself, keeping the seek bar and time text
     * current.
     */
    public Runnable progressRunnable = new ProgressUpdateRunnable();
    public SeekBar seekBar;
    public TextView timeText;
    public VideoView videoView;

    public class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Stopping the service leads to onDestroy, which takes the overlay off the screen.
            DDFloatingViewService.this.stopSelf();
        }
    }

    public class HideControlsRunnable implements Runnable {
        @Override
        public void run() {
            try {
                // The controls are hidden only when currently shown.
                if (DDFloatingViewService.this.controlsView.getVisibility() == View.VISIBLE) {
                    DDFloatingViewService.this.playPauseButton.setVisibility(View.GONE);
                    DDFloatingViewService.this.controlsView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class OpenFullVideoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Element-by-element copy sent under "list", while "FOLDER_ITEMS" carries the shared
            // list itself.
            ArrayList listCopy = new ArrayList<>();
            for (int i = 0; i < DDFloatingViewService.this.folderItems.size(); i++) {
                listCopy.add(DDFloatingViewService.this.folderItems.get(i));
            }
            Intent intent = new Intent(DDFloatingViewService.this, ZoomablePlayerScreenActivity2.class);
            intent.putExtra("ITEM_POSITION", DDFloatingViewService.this.currentIndex);
            intent.putExtra("FOLDER_ITEMS", DDFloatingViewService.this.folderItems);
            // Current playback offset in milliseconds, so the full player continues from the same
            // point.
            intent.putExtra("START_FROM", DDFloatingViewService.this.videoView.getCurrentPosition());
            intent.putExtra("path", String.valueOf(DDFloatingViewService.this.folderItems.get(DDFloatingViewService.this.currentIndex)));
            intent.putExtra("list", listCopy);
            // NEW_TASK is needed because a service context has no task of its own to start an
            // activity in.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DDFloatingViewService.this.startActivity(intent);
            DDFloatingViewService.this.stopSelf();
        }
    }

    public class PlayPauseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Decides from the VideoView's own playing state; the icon then shows what the next
            // tap does, play after pausing and pause after starting.
            if (DDFloatingViewService.this.videoView.isPlaying()) {
                DDFloatingViewService.this.videoView.pause();
                DDFloatingViewService.this.playPauseButton.setImageDrawable(DDFloatingViewService.this.getApplicationContext().getResources().getDrawable(R.drawable.ic_play1));
                return;
            }
            DDFloatingViewService.this.videoView.start();
            DDFloatingViewService.this.playPauseButton.setImageDrawable(DDFloatingViewService.this.getApplicationContext().getResources().getDrawable(R.drawable.ic_pause1));
        }
    }

    public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Playback reaching the end closes the floating player.
            DDFloatingViewService.this.stopSelf();
        }
    }

    public class ProgressUpdateRunnable implements Runnable {
        @Override
        @SuppressLint({"NewApi"})
        public void run() {
            double currentPosition;
            try {
                // Drops any pending copy first, so that posts don't pile up into several update
                // loops.
                DDFloatingViewService.this.videoView.removeCallbacks(DDFloatingViewService.this.progressRunnable);
                currentPosition = (double) DDFloatingViewService.this.videoView.getCurrentPosition();
                // A position of 0 before playback begins leaves the seek bar untouched; otherwise
                // the max is reset from getDuration on every tick.
                if (currentPosition > 0.0d) {
                    DDFloatingViewService.this.seekBar.setMax(DDFloatingViewService.this.videoView.getDuration());
                    DDFloatingViewService.this.seekBar.setProgress((int) currentPosition);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // Splits the position in milliseconds: for 3,725,000 the part after whole hours is
            // 125,000, which gives 2 minutes and 5 seconds.
            double remainder = currentPosition % 3600000.0d;
            int minutes = (int) (remainder / 60000.0d);
            int seconds = (int) ((remainder % 60000.0d) / 1000.0d);
            try {
                int hours = (int) (currentPosition / 3600000.0d);
                // Hours appear only once a whole hour has passed: 3,725,000 ms shows 01:02:05, and
                // 65,000 ms shows 01:05.
                String format = hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
                DDFloatingViewService.this.timeText.setText(format);
                // Schedules the next tick 100 ms ahead; an exception in either try block skips
                // this, so the loop ends there.
                DDFloatingViewService.this.videoView.postDelayed(this, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek, because the progress set by the update runnable also fires
            // this callback, with fromUser false.
            if (videoView != null && fromUser) {
                videoView.seekTo(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        @TargetApi(11)
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            // Cancels the pending auto-hide so that the 5 second countdown restarts from this tap.
            DDFloatingViewService.this.controlsView.removeCallbacks(DDFloatingViewService.this.hideControlsRunnable);
            if (DDFloatingViewService.this.controlsView.getVisibility() == View.GONE) {
                DDFloatingViewService.this.controlsView.setVisibility(View.VISIBLE);
                DDFloatingViewService.this.playPauseButton.setVisibility(View.VISIBLE);
            } else {
                DDFloatingViewService.this.controlsView.setVisibility(View.GONE);
                DDFloatingViewService.this.playPauseButton.setVisibility(View.GONE);
            }
            // Reposted after both branches; when the tap has just hidden the controls, the
            // runnable finds them gone and does nothing.
            DDFloatingViewService.this.controlsView.postDelayed(DDFloatingViewService.this.hideControlsRunnable, 5000);
            return super.onSingleTapConfirmed(motionEvent);
        }
    }

    public final void setUpWindow() {
        try {
            // A new start replaces the overlay already showing, so that one does not stay on screen.
            if (this.floatingView != null && this.floatingView.getParent() != null) {
                this.windowManager.removeView(this.floatingView);
            }
            // Inflated with a null parent because the window manager, not a view group, becomes
            // its parent.
            this.floatingView = LayoutInflater.from(this).inflate(R.layout.layout_floating_widget, null);
            // TYPE_APPLICATION_OVERLAY is the type API 26 and later require for overlays.
            // FLAG_NOT_FOCUSABLE, so key input goes to the app beneath.
            final WindowManager.LayoutParams layoutParams = Build.VERSION.SDK_INT < 26 ? new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT) : new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            // The window starts at offset 0,0; the drag handler moves it by changing these fields
            // and calling updateViewLayout.
            layoutParams.x = 0;
            layoutParams.y = 0;
            this.windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            this.windowManager.addView(this.floatingView, layoutParams);
            final View expandedContainer = this.floatingView.findViewById(R.id.expanded_container);
            this.playPauseButton = this.floatingView.findViewById(R.id.play_pause_btn);
            this.leftTimeText = this.floatingView.findViewById(R.id.left_time);
            this.timeText = this.floatingView.findViewById(R.id.current_position);
            this.controlsView = this.floatingView.findViewById(R.id.music_controls);
            this.seekBar = this.floatingView.findViewById(R.id.video_seekbar);
            this.videoView = this.floatingView.findViewById(R.id.pop_up_video);
            this.videoView.setVideoPath(this.videoPath);
            this.videoView.start();
            // The seek follows start, so playback resumes at the offset the caller passed.
            this.videoView.seekTo(this.startPosition);
            this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Formats the total length as h:mm:ss: 3,725,000 ms is 3725 s, giving 1 hour,
                    // 62 - 60 = 2 minutes and 5 seconds, so 1:02:05.
                    int duration = mediaPlayer.getDuration() / 1000;
                    int hours = duration / 3600;
                    int minutes = duration / 60 - hours * 60;
                    String text = String.format("%d:%02d:%02d", hours, minutes,
                            duration - hours * 3600 - minutes * 60);
                    DDFloatingViewService.this.leftTimeText.setText(text);
                }
            });
            this.videoView.postDelayed(this.progressRunnable, 100);
            this.playPauseButton.setOnClickListener(new PlayPauseClickListener());
            this.videoView.setOnCompletionListener(new PlaybackCompletionListener());
            this.seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());
            // Keeps the display awake while the floating video is shown.
            this.videoView.setKeepScreenOn(true);
            ((ImageView) this.floatingView.findViewById(R.id.close_btn)).setOnClickListener(new CloseClickListener());
            ((ImageView) this.floatingView.findViewById(R.id.open_full_video)).setOnClickListener(new OpenFullVideoClickListener());
            this.floatingView.findViewById(R.id.root_container).setOnTouchListener(new View.OnTouchListener() {
                // Window position and raw touch point are captured on ACTION_DOWN; a move puts the
                // window at that position plus the finger's travel.
                private int initialX;
                private int initialY;
                private float initialTouchX;
                private float initialTouchY;

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Every event goes to the gesture detector first, so single taps can toggle
                    // the controls while the same events drag the window.
                    DDFloatingViewService.this.gestureDetector.onTouchEvent(motionEvent);
                    int action = motionEvent.getAction();
                    if (action == MotionEvent.ACTION_DOWN) {
                        this.initialX = layoutParams.x;
                        this.initialY = layoutParams.y;
                        this.initialTouchX = motionEvent.getRawX();
                        this.initialTouchY = motionEvent.getRawY();
                        // Returning true on DOWN keeps the following MOVE and UP events coming to
                        // this listener.
                        return true;
                    } else if (action == MotionEvent.ACTION_UP) {
                        int movedX = (int) (motionEvent.getRawX() - this.initialTouchX);
                        int movedY = (int) (motionEvent.getRawY() - this.initialTouchY);
                        // A release whose x and y differences from the press are each under 10
                        // counts as a tap and shows the expanded container.
                        if (movedX < 10 && movedY < 10 && DDFloatingViewService.this.floatingView != null) {
                            expandedContainer.setVisibility(View.VISIBLE);
                        }
                        return true;
                    } else if (action != MotionEvent.ACTION_MOVE) {
                        // Other actions, such as a cancel, are consumed with no effect.
                        return true;
                    } else {
                        // Starting at x 0 with the finger at raw x 300, a move to 420 puts the
                        // window at x 120.
                        layoutParams.x = this.initialX + ((int) (motionEvent.getRawX() - this.initialTouchX));
                        layoutParams.y = this.initialY + ((int) (motionEvent.getRawY() - this.initialTouchY));
                        DDFloatingViewService.this.windowManager.updateViewLayout(DDFloatingViewService.this.floatingView, layoutParams);
                        return true;
                    }
                }
            });
        } catch (Exception e) {
            // Any failure during setup is only logged, and the service stays started.
            Log.e("Tag", "Exception-setUpWindow-" + e.getMessage());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; null tells the system that binding is not
        // supported.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // No parent when addView failed, e.g. without the overlay permission: nothing to remove.
        if (floatingView != null && floatingView.getParent() != null) {
            this.windowManager.removeView(floatingView);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        try {
            Log.e("Tag", "onStartCommand--" + startId);
            // Takes the activity's static list by reference, so the activity must fill it before
            // it starts this service.
            this.folderItems = ZoomablePlayerScreenActivity2.folderItems;
            int itemPosition = intent.getIntExtra("ITEM_POSITION", 0);
            this.currentIndex = itemPosition;
            this.videoPath = String.valueOf(this.folderItems.get(itemPosition));
            // With no START_FROM extra the offset is -1.
            this.startPosition = intent.getExtras().getInt("START_FROM", -1);
            // Built before setUpWindow because the touch listener installed there passes every
            // event to it.
            this.gestureDetector = new GestureDetector(this.gestureListener);
            setUpWindow();
        } catch (Exception e) {
            Log.e("Tag", "Exception--" + e.getMessage());
        }
        // The system may restart the service with a null intent, which then throws inside the try
        // block and is logged.
        return START_STICKY;
    }
}
