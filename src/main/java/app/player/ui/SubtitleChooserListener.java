/*
 * Applies a subtitle choice to the current video. The choice is saved through
 * Application.setSubtitle, keyed by the video's file name rather than its full path, and is then
 * loaded into or cleared from the player's captions view before the dialog closes.
 */
package app.player.ui;

import android.app.Dialog;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeMap;

import app.dialogs.SubtitlePickerDialog;

import video.player.music.Application;
import video.player.music.videoplayer.subtitle.ZoomableCaptionsView;
import video.player.music.videoplayer.view.ZoomablePlayerScreenActivity2;

/**
 * "Choose a subtitle" dialog callback: loads the selected subtitle file
 * into the player and persists the choice, or clears subtitles when "None"
 * is chosen.
 */
public class SubtitleChooserListener implements SubtitlePickerDialog.OnSubtitleSelectedListener {
    public final ZoomablePlayerScreenActivity2 activity;
    public final ArrayList<String> subtitlePaths;

    public SubtitleChooserListener(ZoomablePlayerScreenActivity2 activity, ArrayList<String> subtitlePaths) {
        this.activity = activity;
        this.subtitlePaths = subtitlePaths;
    }

    @Override
    public void onSubtitleSelected(Dialog dialog, int index) {
        // This is set before branching, so the None choice also records -1.
        activity.selectedSubtitleIndex = index;
        if (index == -1) { // SELECT NONE
            // An empty path is saved for None, and the captions view is left with no source and an
            // empty cue map.
            Application.setSubtitle(activity, new File(activity.videoPath).getName(), "");
            ZoomableCaptionsView captionsView = activity.videoPlayer.captionsView;
            captionsView.subtitleSource = null;
            captionsView.captions = new TreeMap<>();
        } else {
            // The index must be a valid position in subtitlePaths. The saved absolute path and the
            // loaded file come from the same entry, and every file is loaded as SubRip whatever
            // its extension.
            Application.setSubtitle(activity, new File(activity.videoPath).getName(), new File(subtitlePaths.get(index)).getAbsolutePath());
            activity.videoPlayer.setSubtitleFile(new File(subtitlePaths.get(index)), ZoomableCaptionsView.SubtitleFormat.SUBRIP);
        }
        dialog.dismiss();
        activity.getWindow().getDecorView().setSystemUiVisibility(6);
    }
}
