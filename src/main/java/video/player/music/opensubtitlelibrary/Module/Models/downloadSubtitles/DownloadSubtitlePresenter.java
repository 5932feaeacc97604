/*
 * Drives the subtitle list screen. ApiCaller hands it search results, it shows them through
 * SubtitlesBinding, filters them when the language spinner changes, and turns a row tap into a
 * download or, for a subtitle already downloaded, a confirmation dialog. subtitles holds the full
 * unfiltered result list, while the adapter holds whatever is on screen, so row positions refer to
 * the adapter's list. apiCaller is set from outside after construction and must be present before
 * any row is tapped.
 */
package video.player.music.opensubtitlelibrary.Module.Models.downloadSubtitles;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import dialogs.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

import subtitleui.NegativeClickListener;
import subtitleui.PositiveClickListener;
import subtitleui.SubtitlesBinding;

import video.player.music.R;
import video.player.music.opensubtitlelibrary.Models.UserResult.Subtitle;
import video.player.music.opensubtitlelibrary.Module.Models.downloadSubtitles.Helpers.ApiCaller;
import video.player.music.opensubtitlelibrary.Module.Models.downloadSubtitles.Helpers.HolderSubtitle;
import video.player.music.opensubtitlelibrary.Module.Models.downloadSubtitles.Helpers.SubtitlesAdapter;

public class DownloadSubtitlePresenter implements
        AdapterView.OnItemSelectedListener,
        HolderSubtitle.OnItemClick {

    public final SubtitlesBinding binding;
    public final Activity activity;
    /**
     * Created by ApiCaller when a download starts, and stays null until the first download.
     */
    public ProgressDialog progressDialog;
    /**
     * The full, unfiltered result of the last search; it stays null until the first results
     * arrive, which turns spinner changes into no-ops until then.
     */
    public List<Subtitle> subtitles;
    public ApiCaller apiCaller;

    public DownloadSubtitlePresenter(Activity activity, SubtitlesBinding binding) {
        this.activity = activity;
        this.binding = binding;
        // Registers early, so spinner changes made while the languages load also reach
        // onItemSelected, where the null subtitles guard ignores them.
        binding.languageSpinner.setOnItemSelectedListener(this);
    }

    public void showSubtitles(List<Subtitle> subtitles) {
        SubtitlesAdapter adapter = new SubtitlesAdapter(subtitles, this);
        binding.subtitlesList.setAdapter(adapter);
        binding.showList();
    }

    /**
     * Shows the progress view and hides the list while a request runs; binding.showList reverses
     * this.
     */
    public void showResults() {
        binding.progressView.setVisibility(View.VISIBLE);
        binding.listContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (subtitles == null) {
            return;
        }
        // Position 0 is the "all languages" entry that ApiCaller puts first, so it shows the full
        // list without filtering.
        if (position == 0) {
            showSubtitles(subtitles);
        } else {
            // Filters by exact language id, e.g. selecting "fre" keeps only subtitles whose
            // languageId is "fre"; a subtitle with a null languageId would throw on equals.
            String targetId = binding.selectedLanguageId();
            ArrayList<Subtitle> targetSubtitle = new ArrayList<>();
            for (Subtitle subtitle : subtitles) {
                if (subtitle.languageId.equals(targetId)) {
                    targetSubtitle.add(subtitle);
                }
            }
            SubtitlesAdapter adapter = new SubtitlesAdapter(targetSubtitle, this);
            binding.subtitlesList.setAdapter(adapter);
            binding.showList();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemClick(int itemPosition) {
        SubtitlesAdapter adapter = (SubtitlesAdapter) binding.subtitlesList
                .getAdapter();
        // The position is looked up in the adapter's list and not in subtitles, because after
        // filtering they differ: row 0 of a French-only list is not row 0 of the full list.
        Subtitle subtitle = adapter.subtitles.get(itemPosition);
        // ApiCaller reads selectedSubtitle when it downloads and saves, so it must be set before
        // either branch runs.
        apiCaller.selectedSubtitle = subtitle;
        if (subtitle.downloaded) {
            ExistingSubtitleDialog existingDialog = new ExistingSubtitleDialog(activity, apiCaller);
            // The dialog object is new on each tap, so its dialog field is null here and the
            // builder runs every time.
            if (existingDialog.dialog == null) {
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(existingDialog.context, R.style.PopupMenu1);

                builder.setMessage(R.string.message_download_one_more_time);
                builder.setTitle(R.string.title_existing_subtitle);

                // OK and Cancel each get the holder, which carries the ApiCaller they need to act
                // on the choice.
                builder.setPositiveButton(android.R.string.ok, new PositiveClickListener(existingDialog));
                builder.setNegativeButton(android.R.string.cancel, new NegativeClickListener(existingDialog));
                builder.setCancelable(true);

                existingDialog.dialog = builder.create();
            }
            existingDialog.dialog.show();
        } else {
            // task 3 downloads the selected subtitle
            apiCaller.startTask(3);
        }

    }

    /**
     * Safe to call before any download has started, because progressDialog is null until then.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
