/*
 * A screen that searches and downloads subtitles for one movie. start launches it with the movie
 * and its file name as extras, and onCreate wires a presenter, a binding and an ApiCaller, then
 * starts the task chain. The caller learns the outcome from the result Intent: the system back
 * press returns RESULT_OK with whether anything was downloaded and the new file name, while the
 * on-screen back arrow returns RESULT_CANCELED with no extras. The downloaded flag survives
 * recreation through the saved instance state.
 */
package video.player.music.opensubtitlelibrary.Module.Models.downloadSubtitles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import subtitleui.SubtitlesBinding;

import video.player.music.R;
import video.player.music.opensubtitlelibrary.Module.Models.CurrentMovie;
import video.player.music.opensubtitlelibrary.Module.Models.downloadSubtitles.Helpers.ApiCaller;

public class DownloadSubtitlesActivity extends AppCompatActivity {


    /**
     * Starts for a result with request code 606, so the calling activity must match that code in
     * onActivityResult to read the extras.
     */
    public static void start(Activity activity, CurrentMovie movie, String movieFileName) {
        Intent intent = new Intent(activity, DownloadSubtitlesActivity.class);
        intent.putExtra("movieInfo", movie);
        intent.putExtra("movieFileName", movieFileName);
        activity.startActivityForResult(intent, 606);
    }

    /**
     * Created in onCreate; every later callback here reads it, so none of them can run before
     * onCreate.
     */
    public ApiCaller apiCaller;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.download_subtitle_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        //noinspection SimplifiableIfStatement
        if (id==R.id.updateSubtitles) {
            // task 2 searches subtitles again
            apiCaller.startTask(2);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        // Reports whether any download succeeded during this visit; the file name is the last one
        // written, or null if nothing was downloaded.
        result.putExtra("areNewSubtitlesDownloaded", apiCaller.newSubtitlesDownloaded);
        result.putExtra("NewSubtitleFileName", apiCaller.newSubtitleFileName);
        setResult(Activity.RESULT_OK, result);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Puts the window in fullscreen before the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_download_subtitles);
        View rootView = findViewById(R.id.rootLayout);
        CurrentMovie movie = getIntent().getParcelableExtra("movieInfo");
        String fileName = getIntent().getStringExtra("movieFileName");
        DownloadSubtitlePresenter presenter
                = new DownloadSubtitlePresenter(this, new SubtitlesBinding(rootView));
        // ApiCaller takes the presenter, while the presenter needs the ApiCaller for row clicks,
        // so the second link is set further down.
        apiCaller = new ApiCaller(rootView, presenter, movie, fileName);
        // task 0 loads the languages; once they are in, task 1 logs in, and a successful login
        // goes straight on to a search through onTokenReceived.
        apiCaller.startTask(0);
        View backButton = rootView.findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the system back press, this path adds no extras, so the caller does not
                // learn about downloads made here.
                DownloadSubtitlesActivity.this.setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        // Set after startTask(0); the list that can trigger onItemClick is only filled once search
        // results arrive.
        presenter.apiCaller = apiCaller;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so apiCaller already exists and only its download flag is put back;
        // the file name is not restored.
        boolean areSubtitlesDownloaded = savedInstanceState.getBoolean("areNewSubtitlesDownloaded");
        apiCaller.newSubtitlesDownloaded = areSubtitlesDownloaded;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the boolean is saved; newSubtitleFileName is lost if the activity is recreated.
        outState.putBoolean("areNewSubtitlesDownloaded", apiCaller.newSubtitlesDownloaded);
        super.onSaveInstanceState(outState);
    }
}
