/*
 * Reads the saved subtitles for movieHash from the database on a background thread. Back on the UI
 * thread it compares them with the search results, marks each found subtitle already saved and
 * copies its file name, then redraws the list.
 */
package tasks;

import android.os.AsyncTask;

import java.util.List;

import video.player.music.opensubtitlelibrary.Models.UserResult.Subtitle;
import video.player.music.opensubtitlelibrary.Module.Models.DbSubtitle;
import video.player.music.opensubtitlelibrary.Module.Models.downloadSubtitles.DownloadSubtitlePresenter;
import video.player.music.opensubtitlelibrary.Module.Models.downloadSubtitles.database.DatabaseFacade;

/**
 * Marks the found subtitles that were already saved for this movie, with the name they were saved
 * under, and refreshes the list.
 */
public class SubtitleTask extends AsyncTask<Void, Void, List<DbSubtitle>> {

    public final DownloadSubtitlePresenter presenter;
    public final List<Subtitle> subtitles;
    public final String movieHash;

    public SubtitleTask(DownloadSubtitlePresenter presenter, List<Subtitle> subtitles, String movieHash) {
        this.presenter = presenter;
        this.subtitles = subtitles;
        this.movieHash = movieHash;
    }

    @Override
    protected List<DbSubtitle> doInBackground(Void... voids) {
        // The database read runs off the UI thread, so the screen stays responsive.
        return new DatabaseFacade().getMovieInfo(movieHash).subtitles;
    }

    @Override
    protected void onPostExecute(List<DbSubtitle> saved) {
        // Each found subtitle is checked against every saved one; a saved row matches when its
        // subtitleName equals the subtitle's subtitleId.
        for (Subtitle subtitle : subtitles) {
            for (DbSubtitle dbSubtitle : saved) {
                if (dbSubtitle.subtitleName.equals(subtitle.subtitleId)) {
                    subtitle.downloaded = true;
                    // Keeps the saved file name, so the list can point at the existing file
                    // instead of downloading again.
                    subtitle.fileName = dbSubtitle.fileName;
                }
            }
        }
        // With no adapter yet there is no list to redraw; the marks stay on the Subtitle objects
        // for when it is built.
        if (presenter.binding.subtitlesList.getAdapter() != null)
            presenter.binding.subtitlesList.getAdapter().notifyDataSetChanged();
    }
}
