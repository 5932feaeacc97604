/*
 * Stops the running subtitle request when the user cancels the progress dialog.
 */
package subtitleui;

import android.content.DialogInterface;

import video.player.music.opensubtitlelibrary.Module.Models.downloadSubtitles.DownloadSubtitlePresenter;

/**
 * Cancelling the download spinner cancels the running download call.
 */
public class ProgressCancelListener implements DialogInterface.OnCancelListener {

    public final DownloadSubtitlePresenter presenter;

    public ProgressCancelListener(DownloadSubtitlePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A null call means no request is running, so there is nothing to cancel.
        if (presenter.apiCaller.currentCall != null)
            presenter.apiCaller.currentCall.cancel();
    }
}
