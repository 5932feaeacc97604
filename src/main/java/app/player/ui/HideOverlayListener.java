/*
 * Animator callback that takes the player's overlay view out of layout once the animation ends.
 */
package app.player.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import video.player.music.videoplayer.view.ZoomableVideoPlayer;

public class HideOverlayListener extends AnimatorListenerAdapter {
    public final ZoomableVideoPlayer player;

    public HideOverlayListener(ZoomableVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // With no overlay view attached, the animation end does nothing.
        if (player.overlayView != null) {
            player.overlayView.setVisibility(View.GONE);
        }
    }
}
