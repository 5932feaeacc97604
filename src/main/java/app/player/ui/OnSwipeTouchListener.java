/*
 * Turns raw touch events into single-axis swipes: the first move more than 100 pixels from the
 * press point locks the gesture to one axis and fires onSwipe once, and every later move reports
 * onSwipeProgress along that axis. A release without a lock counts as a tap that toggles the
 * player's controls. A release after a lock commits the swipe handler's seek position and hides
 * the gesture overlays.
 */
package app.player.ui;

import android.view.MotionEvent;
import android.view.View;

import video.player.music.videoplayer.view.ZoomableVideoPlayer;

public abstract class OnSwipeTouchListener implements View.OnTouchListener {

    public float lastY;
    public float lastX;
    public float downX;
    public float downY;
    /**
     * 0 means no axis chosen yet, 1 horizontal, 2 vertical; it is reset on each press and after a
     * locked release.
     */
    public int swipeState;

    public enum SwipeDirection {
        LEFT, RIGHT, UP, DOWN
    }

    public abstract void onSwipe(SwipeDirection direction);

    public abstract void onSwipeProgress(SwipeDirection direction, float progress);

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swipeState = 0;
                // Returning true claims the gesture, so later move and up events are delivered to
                // this listener.
                return true;

            case MotionEvent.ACTION_MOVE:
                // Before the lock, deltas are measured from the press point; after it, from lastX
                // and lastY as captured at lock time. Example: press at x 0 and move to 120, which
                // gives dx 120, a lock, and progress RIGHT 120; a later move to 150 gives dx 30.
                float dx = (swipeState == 0) ? event.getX() - downX : event.getX() - lastX;
                float dy = (swipeState == 0) ? event.getY() - downY : event.getY() - lastY;

                // Horizontal is tested first, so a move past 100 on both axes at once locks
                // horizontal.
                if (swipeState == 0 && Math.abs(dx) > 100) {
                    swipeState = 1;
                    lastX = event.getX();
                    lastY = event.getY();
                    if (dx > 0) {
                        onSwipe(SwipeDirection.RIGHT);
                        System.out.println("OnSwipeTouchListener  ======= >>>>>>>  222222");
                    } else {
                        onSwipe(SwipeDirection.LEFT);
                        System.out.println("OnSwipeTouchListener  ======= >>>>>>>  11111");
                    }
                } else if (swipeState == 0 && Math.abs(dy) > 100) {
                    swipeState = 2;
                    lastX = event.getX();
                    lastY = event.getY();
                    if (dy > 0) {
                        onSwipe(SwipeDirection.DOWN);
                    } else {
                        onSwipe(SwipeDirection.UP);
                    }
                }

                // Progress is always passed as a positive distance, with the sign carried by the
                // direction.
                if (swipeState == 1) {
                    if (dx > 0) {
                        onSwipeProgress(SwipeDirection.RIGHT, dx);
                    } else {
                        onSwipeProgress(SwipeDirection.LEFT, -dx);
                    }
                } else if (swipeState == 2) {
                    if (dy <= 0) {
                        onSwipeProgress(SwipeDirection.UP, -dy);
                    } else {
                        onSwipeProgress(SwipeDirection.DOWN, dy);
                    }
                }
                return true;

            case MotionEvent.ACTION_UP:
                event.getX();
                event.getY();

                // Release handling acts on the player that owns the swipe handler.
                if (swipeState == 0) {
                    // The cast requires this listener to be a ZoomableVideoPlayer.SwipeHandler;
                    // any other subclass throws ClassCastException on release.
                    ZoomableVideoPlayer videoPlayer = ((ZoomableVideoPlayer.SwipeHandler) this).player;
                    // While controls are locked, a tap is consumed without showing or hiding
                    // anything.
                    if (!videoPlayer.controlsLocked) {
                        if (videoPlayer.isControlsShowing()) {
                            videoPlayer.hideControls();
                        } else {
                            // A negative delay leaves the controls up with no auto-hide; otherwise
                            // any pending hide is removed before reposting, so only one hide is
                            // queued.
                            if (videoPlayer.hideControlsDelay >= 0) {
                                videoPlayer.handler.removeCallbacks(videoPlayer.hideControlsRunnable);
                                videoPlayer.handler.postDelayed(videoPlayer.hideControlsRunnable, videoPlayer.hideControlsDelay);
                            }
                            videoPlayer.showControls();
                        }
                    }
                    return true;
                } else {
                    ZoomableVideoPlayer.SwipeHandler swipeHandler = (ZoomableVideoPlayer.SwipeHandler) this;
                    ZoomableVideoPlayer videoPlayer = swipeHandler.player;
                    float seekPosition = swipeHandler.seekPosition;
                    // A negative seek position skips seeking, and so does an unprepared player;
                    // playback resumes only when wasPlaying is set.
                    if (seekPosition >= 0 && videoPlayer.prepared) {
                        videoPlayer.seekTo((int) seekPosition);
                        if (videoPlayer.wasPlaying) {
                            ZoomableVideoPlayer.mediaPlayer.start();
                        }
                    }
                    // These views are hidden whether or not a seek happened, so a locked swipe on
                    // either axis clears its overlay on release.
                    videoPlayer.seekInfoLayout.setVisibility(View.INVISIBLE);
                    videoPlayer.brightnessLayout.setVisibility(View.GONE);
                    videoPlayer.volumeLayout.setVisibility(View.GONE);
                    videoPlayer.seekTimeText.setVisibility(View.INVISIBLE);
                    videoPlayer.seekDeltaText.setVisibility(View.INVISIBLE);
                    videoPlayer.gestureIcon.setVisibility(View.INVISIBLE);
                    videoPlayer.gestureText.setVisibility(View.INVISIBLE);

                    swipeState = 0;
                    return true;
                }
        }

        // Other actions, such as cancel, are consumed without resetting swipeState, so a cancelled
        // locked swipe neither seeks nor hides its overlays before the next press.
        return true;
    }

}
