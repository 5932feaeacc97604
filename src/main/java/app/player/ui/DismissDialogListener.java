/*
 * Closes the dialog supplied at construction whenever a bound view is clicked.
 */
package app.player.ui;

import android.app.Dialog;
import android.view.View;

import video.player.music.videoplayer.view.ZoomablePlayerScreenActivity2;

/**
 * Generic "dismiss the dialog" click listener.
 */
public class DismissDialogListener implements View.OnClickListener {
    public final ZoomablePlayerScreenActivity2 activity;
    public final Dialog dialog;

    public DismissDialogListener(ZoomablePlayerScreenActivity2 activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is not consulted, so one instance can serve several buttons of the same
        // dialog.
        dialog.dismiss();
    }
}
