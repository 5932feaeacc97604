/*
 * Language-selection listener that holds the zoomable player activity it was built with and
 * declares no methods of its own.
 */
package app.player.ui;

import app.dialogs.AudioLanguageDialog;

import video.player.music.videoplayer.view.ZoomablePlayerScreenActivity2;

public class ActivityListener implements AudioLanguageDialog.OnLanguageSelectListener {
    public final ZoomablePlayerScreenActivity2 activity;

    public ActivityListener(ZoomablePlayerScreenActivity2 activity) {
        this.activity = activity;
    }

}
