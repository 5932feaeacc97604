/*
 * Starts the subtitle download again when the re-download prompt's positive button is pressed.
 */
package subtitleui;

import android.content.DialogInterface;

import video.player.music.opensubtitlelibrary.Module.Models.downloadSubtitles.ExistingSubtitleDialog;

/**
 * "OK" on the re-download prompt downloads the selected subtitle again (task 3).
 */
public class PositiveClickListener implements DialogInterface.OnClickListener {

    public final ExistingSubtitleDialog existingDialog;

    public PositiveClickListener(ExistingSubtitleDialog existingDialog) {
        this.existingDialog = existingDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Task 3 is the download step of the api caller; the connectivity check, if any, is up to
        // startTask.
        existingDialog.apiCaller.startTask(3);
    }
}
