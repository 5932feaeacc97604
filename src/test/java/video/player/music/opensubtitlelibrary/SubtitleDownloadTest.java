/*
 * Drives the subtitle download screen end to end against a local XML-RPC subtitle server that
 * serves .srt files from a temporary folder. Each test gets a fresh server, and its port is
 * written into NetworkApiManager.baseUrl. The screen is started with a CurrentMovie for clip.mp4.
 * The helpers wait for the list to fill, tap a language row, accept any confirmation dialog and
 * wait for the download flag. Assertions then follow the file through the app's files dir, the
 * database rows, the result intent and finally the player's caption view. Background network work
 * is awaited by polling, with the main looper idled between checks.
 */
package video.player.music.opensubtitlelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.dialogs.VideoMoreDialog;
import subtitleserver.SubtitleServer;
import video.player.music.R;
import video.player.music.opensubtitlelibrary.Models.UserResult.Subtitle;
import video.player.music.opensubtitlelibrary.Module.Models.CurrentMovie;
import video.player.music.opensubtitlelibrary.Module.Models.DbSubtitle;
import video.player.music.opensubtitlelibrary.Module.Models.downloadSubtitles.DownloadSubtitlesActivity;
import video.player.music.opensubtitlelibrary.Module.Models.downloadSubtitles.Helpers.SubtitlesAdapter;
import video.player.music.opensubtitlelibrary.Module.Models.downloadSubtitles.database.DatabaseFacade;
import video.player.music.opensubtitlelibrary.Network.NetworkApiManager;
import video.player.music.videoplayer.view.ZoomablePlayerScreenActivity2;

/** The subtitle screen against the stand-in XML-RPC server on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleDownloadTest {
    /**
     * The saved English file is compared to this byte for byte, and its single cue runs from 1.000
     * to 2.500 seconds, which the player test seeks into.
     */
    static final String ENGLISH = "1\n00:00:01,000 --> 00:00:02,500\nHello there\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    SubtitleServer server;

    @Before
    public void startServer() throws Exception {
        // Two files belong to clip and one to other; the screen for clip is expected to list
        // exactly two rows.
        Files.write(new File(folder.getRoot(), "clip.en.srt").toPath(), ENGLISH.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder.getRoot(), "clip.de.srt").toPath(), "1\n00:00:01,000 --> 00:00:02,500\nHallo\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder.getRoot(), "other.en.srt").toPath(), ENGLISH.getBytes(StandardCharsets.UTF_8));
        // The server serves the folder's files with these credentials and offers the languages en
        // and de.
        server = new SubtitleServer(folder.getRoot(), "demo_user", "PASSWORD_PLACEHOLDER", Arrays.asList("en", "de"));
        // start(0) binds a free port and returns it. baseUrl is static, which is how the screen
        // reaches this server.
        NetworkApiManager.baseUrl = "http://127.0.0.1:" + server.start(0) + "/";
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so that no later test talks to a server that has stopped.
        NetworkApiManager.baseUrl = null;
    }

    /**
     * Polls for up to 15 seconds, 20 ms apart. Idling the main looper each round runs callbacks
     * posted by background work; without it the condition would never change.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** As the player's "more" dialog starts it for /sdcard/Movies/clip.mp4. */
    static DownloadSubtitlesActivity start() {
        // The extras match what the player passes: movieInfo holds the file name, path and 1234.0,
        // and movieFileName is the base name without extension. That base appears in brackets in
        // the saved file name, as in clip.en.srt[clip].srt.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadSubtitlesActivity.class)
                .putExtra("movieInfo", new CurrentMovie("clip.mp4", "/sdcard/Movies/clip.mp4", 1234.0))
                .putExtra("movieFileName", "clip");
        // setup() runs create, start and resume, so the subtitle search starts here.
        return Robolectric.buildActivity(DownloadSubtitlesActivity.class, intent).setup().get();
    }

    static DownloadSubtitlesActivity open() throws InterruptedException {
        DownloadSubtitlesActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.subtitlesList);
        // The adapter stays null until the search result arrives.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return activity;
    }

    /** Taps the row in the given language and waits until its file is saved. */
    static void download(DownloadSubtitlesActivity activity, String language) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.subtitlesList);
        List<Subtitle> shown = ((SubtitlesAdapter) list.getAdapter()).subtitles;
        // A RecyclerView creates no view holders until it is measured and laid out. Without this
        // 1000x1000 pass, findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        // Clicks every row whose language name matches.
        for (int i = 0; i < shown.size(); i++)
            if (shown.get(i).name.equals(language))
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
        // The prompt is only expected for an already saved subtitle. On a first download the
        // latest dialog may be null or no longer showing, so isShowing is checked before
        // accepting.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        if (prompt != null && prompt.isShowing())
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download is complete once apiCaller sets newSubtitlesDownloaded.
        waitFor(() -> activity.apiCaller.newSubtitlesDownloaded);
    }

    @Test
    public void listsTheVideosSubtitlesDownloadsOneAndReturnsItsFile() throws Exception {
        DownloadSubtitlesActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.subtitlesList);
        List<Subtitle> shown = ((SubtitlesAdapter) list.getAdapter()).subtitles;
        // The server lists English then German for clip; other.en.srt does not appear.
        assertEquals(2, shown.size());
        assertEquals("English", shown.get(0).name);
        assertEquals("German", shown.get(1).name);
        // The spinner holds three entries, one more than the two languages the server offers.
        assertEquals(3, activity.apiCaller.presenter.binding.languageSpinner.getCount());

        download(activity, "English");

        String saved = activity.apiCaller.newSubtitleFileName;
        // The saved name is the source file name, then the movie base in brackets, then .srt:
        // clip.en.srt + [clip] + .srt.
        assertEquals("clip.en.srt[clip].srt", saved);
        assertEquals(ENGLISH, new String(Files.readAllBytes(new File(activity.getFilesDir(), saved).toPath()), StandardCharsets.UTF_8));
        // Rows are keyed by the movie's file name clip.mp4, and subtitleName stores the server's
        // subtitle id.
        List<DbSubtitle> rows = new DatabaseFacade().getMovieInfo("clip.mp4").subtitles;
        assertEquals(1, rows.size());
        assertEquals(saved, rows.get(0).fileName);
        assertEquals("en", rows.get(0).languageId);
        assertEquals(shown.get(0).subtitleId, rows.get(0).subtitleName);

        // Going back finishes the screen with RESULT_OK, the downloaded flag and the saved file
        // name, which are the extras the player reads.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("areNewSubtitlesDownloaded", false));
        assertEquals(saved, result.getStringExtra("NewSubtitleFileName"));
    }

    @Test
    public void downloadingASavedSubtitleAgainAsksFirstAndKeepsItsName() throws Exception {
        // The first download leaves a file and a database row, and the second screen opens onto
        // that state.
        download(open(), "English");

        DownloadSubtitlesActivity again = open();
        RecyclerView list = again.findViewById(R.id.subtitlesList);
        // Waits for the row's downloaded flag so the tap takes the already-saved path and raises
        // the prompt.
        waitFor(() -> ((SubtitlesAdapter) list.getAdapter()).subtitles.get(0).downloaded);
        download(again, "English");

        // After the prompt is accepted, the name is unchanged and there is still one .srt file and
        // one database row, so nothing is duplicated.
        assertEquals(again.getString(R.string.title_existing_subtitle),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("clip.en.srt[clip].srt", again.apiCaller.newSubtitleFileName);
        assertEquals(1, again.getFilesDir().list((dir, name) -> name.endsWith(".srt")).length);
        assertEquals(1, new DatabaseFacade().getMovieInfo("clip.mp4").subtitles.size());
    }

    @Test
    public void thePlayersMoreDialogOpensTheScreenAndShowsTheDownloadedLines() throws Exception {
        // Writes a short file of header bytes for the player to open, and registers it with
        // ShadowMediaPlayer as 60000 ms long with no preparation delay.
        File video = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "clip.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(video)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent play = new Intent(RuntimeEnvironment.getApplication(), ZoomablePlayerScreenActivity2.class)
                .putExtra("path", video.getAbsolutePath())
                .putExtra("list", new ArrayList<>(Arrays.asList(video.getAbsolutePath())));
        ZoomablePlayerScreenActivity2 player = Robolectric.buildActivity(ZoomablePlayerScreenActivity2.class, play).setup().get();
        // Opens the more menu and idles so the VideoMoreDialog fragment is added, then taps its
        // subtitle entry.
        player.onMenuItemClick(player.videoPlayer.getToolbar().getMenu().findItem(R.id.menu_more));
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : player.getSupportFragmentManager().getFragments())
            if (fragment instanceof VideoMoreDialog)
                ((VideoMoreDialog) fragment).dialog.findViewById(R.id.tv_subtitle).performClick();
        // The dialog launches the screen for a result with SUBTITLE_REQUEST. Robolectric does not
        // launch it, so the test builds the screen from that same intent.
        ShadowActivity.IntentForResult started = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(ZoomablePlayerScreenActivity2.SUBTITLE_REQUEST, started.requestCode);

        DownloadSubtitlesActivity screen = Robolectric.buildActivity(DownloadSubtitlesActivity.class, started.intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.subtitlesList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        download(screen, "English");
        screen.onBackPressed();
        // Delivers the screen's result code and intent back to the player, as the system would on
        // return.
        shadowOf(player).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        // 2000 ms falls inside the 1.000 to 2.500 second cue, so its text should be shown.
        player.videoPlayer.seekTo(2000);
        assertEquals("Hello there", player.videoPlayer.captionsView.getText().toString());
    }

    @Test
    public void withTheServerDownTheScreenSaysSo() throws Exception {
        // Stopping the server before the screen starts makes the subtitle search fail.
        server.stop();
        DownloadSubtitlesActivity activity = start();
        View progress = activity.findViewById(R.id.progressView);
        // The progress view going to GONE marks that the failed request has finished.
        waitFor(() -> progress.getVisibility() == View.GONE);

        assertEquals(activity.getString(R.string.text_error_subtitle_server), ShadowToast.getTextOfLatestToast());
        // On failure no adapter is set on the list.
        assertNull(((RecyclerView) activity.findViewById(R.id.subtitlesList)).getAdapter());
        // Restarted on a free port before @After stops it again.
        server.start(0);
    }
}
