/*
 * Holds the context and ApiCaller that the existing-subtitle confirmation needs, plus the
 * AlertDialog that DownloadSubtitlePresenter builds and stores in dialog.
 */
package video.player.music.opensubtitlelibrary.Module.Models.downloadSubtitles;

import android.app.AlertDialog;
import android.content.Context;

import video.player.music.opensubtitlelibrary.Module.Models.downloadSubtitles.Helpers.ApiCaller;

public class ExistingSubtitleDialog {

    public final Context context;
    public final ApiCaller apiCaller;
    /**
     * Null until the presenter assigns the built AlertDialog.
     */
    public AlertDialog dialog;

    public ExistingSubtitleDialog(Context context, ApiCaller apiCaller) {
        this.context = context;
        this.apiCaller = apiCaller;
    }
}
