/*
 * Runs ZoomablePlayerScreenActivity2 and DDFloatingViewService under Robolectric and checks,
 * through clicks, touch events, menu items and dialog rows, what the player screen and popup
 * service do. It covers playing and stepping through a two-file list, seeking by swipe, locking,
 * the sleep timer, resuming, subtitles, the recent queue, the popup window, speed and audio
 * tracks. Each test starts from setUp's two small files, which are registered as 60-second media,
 * and opens the screen with open(), whose list is always first then second. The helpers idle, menu
 * and tapRow let the main looper run for 300 ms after each action, so posted work has run before
 * the asserts. Several checks read static fields such as ZoomableVideoPlayer.mediaPlayer and
 * ZoomablePlayerScreenActivity2.playlist rather than the activity instance.
 */
package video.player.music.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.dialogs.AudioLanguageDialog;
import app.dialogs.SubtitlePickerDialog;
import app.dialogs.RecentQueueDialog;
import app.dialogs.ResumeDialog;
import app.dialogs.VideoMoreDialog;
import app.player.ui.ActivityListener;
import ge.RecentQueueDatabase;
import video.player.music.Application;
import video.player.music.R;
import video.player.music.videoplayer.view.ZoomablePlayerScreenActivity2;
import video.player.music.videoplayer.view.ZoomableVideoPlayer;

/** The player screen opened as the video lists open it, on small files the MediaPlayer shadow knows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoPlayerTest {
    private Context context;
    private File folder;
    private File first;
    private File second;

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        folder = new File(context.getExternalFilesDir(null), "Movies");
        folder.mkdirs();
        first = video("first.mp4");
        second = video("second.mp4");
    }

    /**
     * Writes a file of a few header bytes and registers it with ShadowMediaPlayer under the
     * DataSource built from the file's Uri. The file content only has to exist, because the shadow
     * takes the duration and readiness from the registered info.
     */
    private File video(String name) throws IOException {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        // MediaInfo(60000, 0) gives a 60000 ms duration and no preparation delay. The recent-queue
        // test expects that duration back, and the swipe test's 30000 ms target is half of it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.fromFile(file)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        return file;
    }

    /**
     * Starts the activity with the path and list extras, then idles; setup() drives it through
     * create, start and resume. The list is always first then second, so opening second puts it at
     * index 1, which the popup and queue tests rely on.
     */
    private ActivityController<ZoomablePlayerScreenActivity2> open(File file) {
        Intent intent = new Intent(context, ZoomablePlayerScreenActivity2.class)
                .putExtra("path", file.getAbsolutePath())
                .putExtra("list", new ArrayList<>(Arrays.asList(first.getAbsolutePath(), second.getAbsolutePath())));
        ActivityController<ZoomablePlayerScreenActivity2> controller =
                Robolectric.buildActivity(ZoomablePlayerScreenActivity2.class, intent).setup();
        idle();
        return controller;
    }

    /**
     * Advances the main looper clock by 300 ms and runs the tasks due in that window. The
     * sleep-timer test needs to wait longer, so it calls idleFor itself.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Looks only at fragments the activity's support fragment manager holds directly, so dialog
     * fragments shown with that manager are found. When none matches, the AssertionError names the
     * missing type.
     */
    private static <T extends Fragment> T shown(ZoomablePlayerScreenActivity2 activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * Calls the activity's menu handler directly with the item looked up in the player toolbar's
     * menu, with no view click involved. It then idles so that dialogs and started components
     * settle.
     */
    private static void menu(ZoomablePlayerScreenActivity2 activity, int id) {
        activity.onMenuItemClick(activity.videoPlayer.getToolbar().getMenu().findItem(id));
        idle();
    }

    /**
     * A RecyclerView creates no row views until it is measured and laid out, so it is first forced
     * to exactly 800 x 1200 px. getChildAt counts attached rows, which matches the adapter
     * position only while the list shows its rows from the top, as a freshly laid out list does.
     */
    private static void tapRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1200);
        list.getChildAt(position).performClick();
        idle();
    }

    /**
     * Expects next and previous to move along the intent's list. From first, next reaches second;
     * a further next leaves second in place instead of wrapping around; previous then returns to
     * first. The toolbar title is expected to be the bare file name.
     */
    @Test
    public void playsTheChosenVideoAndStepsThroughTheList() {
        ZoomablePlayerScreenActivity2 activity = open(first).get();
        assertTrue(ZoomableVideoPlayer.mediaPlayer.isPlaying());
        assertEquals("first.mp4", activity.videoPlayer.getToolbar().getTitle().toString());

        activity.videoPlayer.findViewById(R.id.btn_next).performClick();
        idle();
        assertEquals(second.getAbsolutePath(), activity.videoPath);
        assertEquals("second.mp4", activity.videoPlayer.getToolbar().getTitle().toString());
        assertTrue(ZoomableVideoPlayer.mediaPlayer.isPlaying());

        activity.videoPlayer.findViewById(R.id.btn_next).performClick();
        idle();
        assertEquals(second.getAbsolutePath(), activity.videoPath);
        activity.videoPlayer.findViewById(R.id.btn_previous).performClick();
        idle();
        assertEquals(first.getAbsolutePath(), activity.videoPath);
    }

    /**
     * Expects a drag of 300 px to the right (x from 10 to 310, y fixed at 200) to show the seek
     * info while the finger moves. After the finger lifts, playback should be running at 30000 ms
     * or later.
     */
    @Test
    public void swipingSidewaysSeeksAndPlaysOn() {
        ZoomableVideoPlayer player = open(first).get().videoPlayer;
        player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 200, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 310, 200, 0));
        assertEquals(View.VISIBLE, player.seekInfoLayout.getVisibility());
        player.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 310, 200, 0));
        idle();
        assertTrue(player.getCurrentPosition() >= 30000);
        assertTrue(ZoomableVideoPlayer.mediaPlayer.isPlaying());
        assertEquals(View.INVISIBLE, player.seekInfoLayout.getVisibility());
    }

    /**
     * A tap is a down and an up at the same point, 10 ms apart. While locked, the tap must not
     * bring the controls back, but the lock button has to stay visible because the test unlocks
     * through it. The second lock click restores the controls with no idle in between.
     */
    @Test
    public void lockHidesTheControlsAndKeepsATapFromShowingThemUntilUnlocked() {
        ZoomableVideoPlayer player = open(first).get().videoPlayer;
        View lock = player.findViewById(R.id.btn_lock);
        lock.performClick();
        idle();
        assertFalse(player.isControlsShowing());
        player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 200, 0));
        assertFalse(player.isControlsShowing());
        assertEquals(View.VISIBLE, lock.getVisibility());
        lock.performClick();
        assertTrue(player.isControlsShowing());
    }

    /**
     * Tapping digit-key children 0 and 4 is expected to read 00:15, and the waits show that this
     * counts minutes. After 14 minutes the activity is still running, and after 16 in total it is
     * finishing, so the timer must fire between those two points.
     */
    @Test
    public void sleepTimerFinishesThePlayerAfterTheTypedTime() {
        ZoomablePlayerScreenActivity2 activity = open(first).get();
        menu(activity, R.id.menu_sleep_timer);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup keys = dialog.findViewById(R.id.gl_digits);
        keys.getChildAt(0).performClick();
        keys.getChildAt(4).performClick();
        assertEquals("00:15", ((TextView) dialog.findViewById(R.id.tv_sleep_time)).getText().toString());
        dialog.findViewById(R.id.btn_start).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(activity.isFinishing());
    }

    /**
     * Seeks to 42000 ms and then fully tears down the first activity. Opening the same file again
     * is expected to show ResumeDialog, whose resume row restarts playback at 42000 ms or later.
     */
    @Test
    public void offersToResumeWhereItWasLeft() {
        ActivityController<ZoomablePlayerScreenActivity2> controller = open(first);
        controller.get().videoPlayer.seekTo(42000);
        idle();
        controller.pause().stop().destroy();

        ZoomablePlayerScreenActivity2 activity = open(first).get();
        Dialog dialog = shown(activity, ResumeDialog.class).getDialog();
        dialog.findViewById(R.id.tv_resume).performClick();
        idle();
        assertTrue(ZoomableVideoPlayer.mediaPlayer.isPlaying());
        assertTrue(activity.videoPlayer.getCurrentPosition() >= 42000);
    }

    /**
     * The SubRip file uses the video's base name and CRLF line endings, with cues at 1000-4000 ms
     * and 5500-7000 ms. The picker is reached through the More dialog's show row, and its first
     * row is chosen.
     */
    @Test
    public void showsTheSubRipLineOfTheChosenSubtitle() throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(folder, "first.srt"))) {
            out.write(("1\r\n00:00:01,000 --> 00:00:04,000\r\nHello\r\n\r\n"
                    + "2\r\n00:00:05,500 --> 00:00:07,000\r\nTwo\r\nlines\r\n").getBytes("UTF-8"));
        }
        ZoomablePlayerScreenActivity2 activity = open(first).get();
        menu(activity, R.id.menu_more);
        shown(activity, VideoMoreDialog.class).getDialog().findViewById(R.id.tv_show).performClick();
        idle();
        tapRow(shown(activity, SubtitlePickerDialog.class).subtitleList, 0);

        assertEquals(0, activity.selectedSubtitleIndex);
        // Each seekTo is checked with no idle, so the captions are expected to follow a seek at
        // once. 2000 falls in the first cue, 4500 falls in the gap and clears the text, and 6000
        // falls in the second cue, whose two lines come back joined by a plain newline.
        activity.videoPlayer.seekTo(2000);
        assertEquals("Hello", activity.videoPlayer.captionsView.getText().toString());
        activity.videoPlayer.seekTo(4500);
        assertEquals("", activity.videoPlayer.captionsView.getText().toString());
        activity.videoPlayer.seekTo(6000);
        assertEquals("Two\nlines", activity.videoPlayer.captionsView.getText().toString());
    }

    /**
     * Pressing previous after opening second plays second and then first. An entry for a file that
     * was never written is then added straight to the database. The queue is expected to list only
     * the two existing files, the last one played first, with the 60000 ms duration from the media
     * info.
     */
    @Test
    public void recentQueueListsPlayedVideosNewestFirstAndPlaysOne() {
        ZoomablePlayerScreenActivity2 activity = open(second).get();
        activity.videoPlayer.findViewById(R.id.btn_previous).performClick();
        idle();
        new RecentQueueDatabase(context).addEntry(new File(folder, "gone.mp4").getAbsolutePath(), 1000);

        menu(activity, R.id.menu_recent_queue);
        RecentQueueDialog queue = shown(activity, RecentQueueDialog.class);
        assertEquals(2, queue.items.size());
        assertEquals(first.getAbsolutePath(), queue.items.get(0).path);
        assertEquals(60000, queue.items.get(0).duration);
        assertEquals(second.getAbsolutePath(), queue.items.get(1).path);

        // Row 1 is second. Tapping it is expected to play second at index 1 and leave the static
        // playlist unchanged.
        tapRow(queue.queueList, 1);
        assertEquals(second.getAbsolutePath(), activity.videoPath);
        assertEquals(1, activity.currentIndex);
        assertEquals(Arrays.asList(first.getAbsolutePath(), second.getAbsolutePath()), ZoomablePlayerScreenActivity2.playlist);
    }

    /**
     * With overlay drawing allowed, the popup menu item is expected to pass the current list
     * position (1 for second) to a service and to finish the activity. create does not deliver the
     * intent, so onStartCommand is called by hand.
     */
    @Test
    public void popupPlayerTakesOverAndReturnsToTheFullPlayer() {
        ShadowSettings.setCanDrawOverlays(true);
        ZoomablePlayerScreenActivity2 activity = open(second).get();
        menu(activity, R.id.menu_popup_player);
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(1, started.getIntExtra("ITEM_POSITION", -1));
        assertTrue(activity.isFinishing());

        DDFloatingViewService service = Robolectric.buildService(DDFloatingViewService.class, started).create().get();
        service.onStartCommand(started, 0, 1);
        assertNotNull(service.floatingView);
        // the window wraps the popup's own 240 x 150 dp
        ViewGroup.LayoutParams size = service.floatingView.findViewById(R.id.root_container).getLayoutParams();
        // Sizes are compared in pixels; for example, at a density of 2.0 the container would be
        // 480 x 300 px.
        float density = context.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(240 * density), size.width);
        assertEquals(Math.round(150 * density), size.height);
        service.floatingView.findViewById(R.id.open_full_video).performClick();
        Intent full = shadowOf(service).getNextStartedActivity();
        assertEquals(ZoomablePlayerScreenActivity2.class.getName(), full.getComponent().getClassName());
        assertEquals(second.getAbsolutePath(), full.getStringExtra("path"));
        assertEquals(Arrays.asList(first.getAbsolutePath(), second.getAbsolutePath()), full.getStringArrayListExtra("list"));
    }

    /**
     * A second start command with the same intent must detach the first window's view and attach a
     * new one. The idle call runs any posted work before the parents are checked.
     */
    @Test
    public void startingThePopupAgainReplacesItsWindow() {
        ShadowSettings.setCanDrawOverlays(true);
        ZoomablePlayerScreenActivity2 activity = open(second).get();
        menu(activity, R.id.menu_popup_player);
        Intent started = shadowOf(activity).getNextStartedService();
        DDFloatingViewService service = Robolectric.buildService(DDFloatingViewService.class, started).create().get();
        service.onStartCommand(started, 0, 1);
        View earlier = service.floatingView;
        service.onStartCommand(started, 0, 2);
        idle();
        assertNull(earlier.getParent());
        assertNotNull(service.floatingView.getParent());
    }

    @Test
    public void aPopupWhoseWindowWasRefusedStopsQuietly() {
        ShadowSettings.setCanDrawOverlays(true);
        ZoomablePlayerScreenActivity2 activity = open(second).get();
        menu(activity, R.id.menu_popup_player);
        Intent started = shadowOf(activity).getNextStartedService();
        // The window manager refuses the overlay as it does once the overlay permission is withdrawn.
        WindowManager windows = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // A dynamic proxy over WindowManager that throws from addView and forwards every other
        // call to the real window manager by reflection.
        WindowManager refusing = (WindowManager) Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                new Class<?>[]{WindowManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addView")) {
                        throw new WindowManager.BadTokenException("Unable to add window -- permission denied for window type 2038");
                    }
                    return method.invoke(windows, args);
                });
        // An anonymous subclass, so that asking this service for WINDOW_SERVICE returns the
        // refusing proxy while every other service comes from the real context.
        DDFloatingViewService service = new DDFloatingViewService() {
            @Override
            public Object getSystemService(String name) {
                return WINDOW_SERVICE.equals(name) ? refusing : super.getSystemService(name);
            }
        };
        ServiceController<DDFloatingViewService> controller = ServiceController.of(service, started).create();
        service.onStartCommand(started, 0, 1);
        // The start command is expected to return without throwing and to leave floatingView set
        // but never attached. The destroy call then checks that teardown copes with a view that
        // was never added.
        assertNull(service.floatingView.getParent());
        controller.destroy();
    }

    @Test
    public void pickingASpeedKeepsItForTheSpeedDialog() {
        // MediaPlayer.setPlaybackParams is not shadowed, so the speed is read back from what the player screen keeps.
        ZoomablePlayerScreenActivity2 activity = open(first).get();
        menu(activity, R.id.menu_speed);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1.0", ((TextView) dialog.findViewById(R.id.tv_speed)).getText().toString());
        ((SeekBar) dialog.findViewById(R.id.sb_speed)).setProgress(3);
        // Setting the seek bar's progress to 3 is expected to store speed index 3 on the activity
        // and label it 2.0 while playback continues. Reopening the dialog must restore both from
        // that index.
        assertEquals(3, activity.speedIndex);
        assertEquals("2.0", ((TextView) dialog.findViewById(R.id.tv_speed)).getText().toString());
        assertTrue(ZoomableVideoPlayer.mediaPlayer.isPlaying());

        dialog.dismiss();
        menu(activity, R.id.menu_speed);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(3, ((SeekBar) dialog.findViewById(R.id.sb_speed)).getProgress());
        assertEquals("2.0", ((TextView) dialog.findViewById(R.id.tv_speed)).getText().toString());
    }

    @Test
    public void choosingAnAudioTrackSelectsItAndRemembersItForTheVideo() {
        ZoomablePlayerScreenActivity2 activity = open(first).get();
        // The MediaPlayer shadow reports no tracks, so the menu says so ...
        menu(activity, R.id.menu_audio_track);
        assertEquals(context.getString(R.string.text_no_audio_tracks), ShadowToast.getTextOfLatestToast());
        // ... and the dialog is opened as the menu opens it for a video with audio tracks at 1 and 2.
        activity.audioTrackIndexes = Arrays.asList(1, 2);
        new AudioLanguageDialog(new ActivityListener(activity), Arrays.asList("eng", "fra"), 0)
                .show(activity.getSupportFragmentManager(), "");
        idle();
        AudioLanguageDialog languages = shown(activity, AudioLanguageDialog.class);
        tapRow(languages.languageList, 1);
        // The test expects selectedAudioTrack to hold the tapped row, 1, and not the track number
        // 2 set at that position. The choice should be stored under both the file name and the
        // full path, and the dialog should close after the tap.
        assertEquals(1, activity.videoPlayer.selectedAudioTrack);
        assertEquals(1, Application.getLanguage(activity, "first.mp4"));
        assertEquals(1, Application.getLanguage(activity, first.getAbsolutePath()));
        assertFalse(languages.dialog.isShowing());
    }
}
