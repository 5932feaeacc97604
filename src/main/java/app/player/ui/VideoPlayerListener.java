/*
 * Callback contract through which a ZoomableVideoPlayer reports lifecycle and playback events.
 * Only position updates arrive without the player reference.
 */
package app.player.ui;

import video.player.music.videoplayer.view.ZoomableVideoPlayer;

public interface VideoPlayerListener {
    void onPrepared(ZoomableVideoPlayer player);
    void onError(ZoomableVideoPlayer player, Exception ex);
    void onPlayStateChanged(ZoomableVideoPlayer player, boolean playing);
    void onCompletion(ZoomableVideoPlayer player);
    void onPositionChanged(int position);
    void onStarted(ZoomableVideoPlayer player);
    void onPaused(ZoomableVideoPlayer player);
    void onReleased(ZoomableVideoPlayer player);
}
