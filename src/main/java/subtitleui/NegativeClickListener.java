/*
 * Closes the re-download prompt when its negative button is pressed, without starting any task.
 */
package subtitleui;

import android.content.DialogInterface;

import video.player.music.opensubtitlelibrary.Module.Models.downloadSubtitles.ExistingSubtitleDialog;

/**
 * "Cancel" on the re-download prompt closes it.
 */
public class NegativeClickListener implements DialogInterface.OnClickListener {

    public final ExistingSubtitleDialog existingDialog;

    public NegativeClickListener(ExistingSubtitleDialog existingDialog) {
        this.existingDialog = existingDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses through the dialog held by ExistingSubtitleDialog rather than the
        // DialogInterface passed in.
        existingDialog.dialog.dismiss();
    }
}
