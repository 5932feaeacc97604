/*
 * Looks up the download screen's views once from the root view and offers the two actions the
 * presenter needs: revealing the list and reading the chosen language.
 */
package subtitleui;

import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import video.player.music.R;
import video.player.music.opensubtitlelibrary.Models.UserResult.SubtitleLanguage;

/**
 * The views of activity_download_subtitles that the presenter drives.
 */
public class SubtitlesBinding {

    public final Spinner languageSpinner;
    public final RecyclerView subtitlesList;
    public final View progressView;
    public final View listContainer;

    public SubtitlesBinding(View root) {
        languageSpinner = root.findViewById(R.id.languageSpinner);
        subtitlesList = root.findViewById(R.id.subtitlesList);
        progressView = root.findViewById(R.id.progressView);
        listContainer = root.findViewById(R.id.listContainer);
        // The RecyclerView shows nothing without a layout manager, so it is set here before any
        // adapter arrives.
        subtitlesList.setLayoutManager(new LinearLayoutManager(root.getContext()));
    }

    /**
     * Swaps the progress view for the list container once results are ready.
     */
    public void showList() {
        progressView.setVisibility(View.GONE);
        listContainer.setVisibility(View.VISIBLE);
    }

    /**
     * ISO639 code of the chosen language; the first entry holds every code joined by commas.
     */
    public String selectedLanguageId() {
        // The spinner's items must be SubtitleLanguage objects and one must be selected, or the
        // cast or the field read fails.
        return ((SubtitleLanguage) languageSpinner.getSelectedItem()).code;
    }
}
