/*
 * Drives MainActivity in Robolectric through intents, clicks and main-looper time, checking which
 * fragment fills the container and which screens are launched. setUp resets static ad and network
 * state, copies a bundled video into two folders, installs FakeMediaStore and grants both
 * permissions, so every test starts with the same two video folders. The helpers open the screen
 * on a given tab, wait for the background folder scan, step the drawer animation, read the
 * container fragment, find shown dialogs, lay out lists to reach their rows, check launches made
 * with request code 550, and pick settings menu items. Clicks post their fragment transactions,
 * which is why top and dialog idle before they look.
 */
package video.player.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import api.RetrofitClient;
import app.dialogs.ConfirmDialog;
import app.dialogs.NewFolderDialog;
import app.dialogs.SortDialog;
import app.media.FolderFragment;
import app.media.GalleryFragment;
import app.media.VideoFragment;
import testutil.FakeMediaStore;
import video.player.music.Activity.MusicTabActivity;
import video.player.music.Activity.MyCreationActivity;
import video.player.music.Activity.StatusSaverActivity;
import video.player.music.LockLib1.uses.SafeActivity;

/** The main screen: its tabs, drawer, search, selection bar, settings menu and back order. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Both permissions are requested together; the tests expect them in this order with request
     * code 505.
     */
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    File storage;

    @Before
    public void setUp() throws IOException {
        // Clears static state in Application and RetrofitClient, so values left by an earlier test
        // cannot change how the screen starts.
        Application.adsResponse = null;
        Application.enabled = true;
        RetrofitClient.retrofit = null;
        storage = Environment.getExternalStorageDirectory();
        // Two folders, Holiday and Camera, each holding one copy of the asset video; videos()
        // waits until both are listed.
        copyVideo(new File(storage, "Movies/Holiday/beach.mp4"));
        copyVideo(new File(storage, "DCIM/Camera/clip.mp4"));
        // Installed after the files are written; the cutter test installs it again after adding
        // its own files.
        FakeMediaStore.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /**
     * Reads the bundled video's bytes; the new-folder test compares its output against them.
     */
    static byte[] asset() throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("zvideo_folder.mp4")) {
            return in.readAllBytes();
        }
    }

    static void copyVideo(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(asset());
        }
    }

    /**
     * Advances the paused main looper's clock by millis and runs every task that falls due.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static MainActivity open(int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("selectedFragment", tab);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The full second lets delayed setup, such as adding the first tab, take place.
        idle(1000);
        return activity;
    }

    /** The videos tab with both folders listed. */
    static MainActivity videos() throws InterruptedException {
        MainActivity activity = open(0);
        for (int i = 0; i < 200 && activity.videosFragment.allFolders.stream().filter(f -> f != null).count() < 2; i++) {
            Thread.sleep(50);
            idle(50);
        }
        assertEquals(2, activity.videosFragment.allFolders.stream().filter(f -> f != null).count());
        return activity;
    }

    /** Runs the drawer's slide as the frames that draw it would. */
    static void slide(MainActivity activity) {
        // 100 frames of 16 ms give about 1.6 s of animation; computeScroll moves the drawer's
        // scroller on by one frame each time.
        for (int i = 0; i < 100; i++) {
            idle(16);
            activity.drawerLayout.computeScroll();
        }
    }

    static Fragment top(MainActivity activity) {
        // A zero idle runs pending transactions without moving the clock.
        idle(0);
        return activity.getSupportFragmentManager().findFragmentById(R.id.lv_container);
    }

    static <T extends Fragment> T dialog(MainActivity activity, Class<T> type) {
        idle(0);
        for (Fragment shown : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(shown)) return type.cast(shown);
        }
        return null;
    }

    /**
     * The list is laid out at 800x3000 so it has children; getChildAt counts laid-out children,
     * which match adapter positions only while the list is scrolled to the top.
     */
    static View row(ViewGroup list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 3000);
        return list.getChildAt(position);
    }

    static void startedForResult(MainActivity activity, Class<?> screen) {
        // Code 550 is the request code tab and drawer screens are opened with; results coming back
        // under 550 switch the tab.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(550, started.requestCode);
    }

    static PopupMenu settings(MainActivity activity, int item) {
        // The settings button builds the popup, and its item listener is then called directly with
        // the chosen menu item.
        activity.settingsButton.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        return popup;
    }

    @Test
    public void opensOnTheTabTheExtraNames() {
        assertTrue(top(open(0)) instanceof VideoFragment);
        assertTrue(top(open(1)) instanceof GalleryFragment);
        MainActivity cutter = open(3);
        assertTrue(top(cutter) instanceof FolderFragment);
        // Tab 3 is the cutter, and currentTab follows the extra.
        assertEquals(3, cutter.currentTab);
    }

    @Test
    public void withoutPermissionsAsksWith505AndOpensTheTabOnceGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        MainActivity activity = open(1);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(505, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // Without the permissions, no fragment is added to the container.
        assertNull(top(activity));

        // Both results are 0, PERMISSION_GRANTED, so the tab named by the extra is then added.
        activity.onRequestPermissionsResult(505, PERMISSIONS, new int[]{0, 0});
        assertTrue(top(activity) instanceof GalleryFragment);
    }

    @Test
    public void permissionsRefusedForGoodAreNotAskedForInALoop() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        MainActivity activity = open(0);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // the system shows no prompt any more and answers "denied" at once
        activity.onRequestPermissionsResult(505, PERMISSIONS, new int[]{-1, -1});
        // The same request object is still the last one after a -1 (denied) result, so no new
        // request was made.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void aTabTappedBeforeTheFirstTabIsAddedOpensAndStays() {
        // Without a selectedFragment extra, the photo tab is tapped before the delayed first tab
        // is added; after the second has passed, the tapped tab is still the one shown.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.photoTab.performClick();
        idle(1000);
        assertTrue(top(activity) instanceof GalleryFragment);
        assertEquals(1, activity.currentTab);
    }

    @Test
    public void leavingWithinTheFirstSecondStillShowsTheNamedTabOnReturn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("selectedFragment", 1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // The screen is stopped before the one-second setup delay has run out.
        controller.pause().stop();
        idle(1000);
        controller.restart().resume();
        assertTrue(top(controller.get()) instanceof GalleryFragment);
    }

    @Test
    public void bottomTabsSwitchFragmentsOrStartTheirScreens() {
        MainActivity activity = open(0);
        activity.photoTab.performClick();
        assertTrue(top(activity) instanceof GalleryFragment);
        activity.cutterTab.performClick();
        assertTrue(top(activity) instanceof FolderFragment);
        // each tab's screen is opaque, so nothing behind it shows through
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            if (tab.getId() == R.id.lv_container) {
                assertEquals(PixelFormat.OPAQUE, tab.getView().getBackground().getOpacity());
            }
        }

        activity.musicTab.performClick();
        startedForResult(activity, MusicTabActivity.class);
        activity.statusTab.performClick();
        startedForResult(activity, StatusSaverActivity.class);
        activity.vaultTab.performClick();
        startedForResult(activity, SafeActivity.class);
        activity.vaultIcon.performClick();
        startedForResult(activity, SafeActivity.class);

        // A result for the music screen carrying selectedFragment 1 switches to the photo tab.
        shadowOf(activity).receiveResult(activity.musicIntent, Activity.RESULT_OK, new Intent().putExtra("selectedFragment", 1));
        assertTrue(top(activity) instanceof GalleryFragment);
        assertEquals(1, activity.currentTab);
    }

    @Test
    public void tabSwitchesAndBackLeaveOnlyTheShownTabInTheContainer() {
        MainActivity activity = open(0);
        activity.photoTab.performClick();
        activity.cutterTab.performClick();
        // Back from the cutter, then the photo tab again; the count below checks that earlier tab
        // fragments were removed, not stacked, in the container.
        activity.onBackPressed();
        activity.photoTab.performClick();
        assertTrue(top(activity) instanceof GalleryFragment);
        int inContainer = 0;
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            if (tab.getId() == R.id.lv_container) {
                inContainer++;
            }
        }
        assertEquals(1, inContainer);
    }

    @Test
    public void aCutterResultHandedOverBeforeTheScreenStartsAgainOpensTheCutter() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(1000);
        controller.pause().stop();
        // older systems deliver the result to the stopped screen before starting it again
        controller.get().onActivityResult(550, Activity.RESULT_OK, new Intent().putExtra("selectedFragment", 3));
        controller.restart().resume();
        assertTrue(top(controller.get()) instanceof FolderFragment);
        assertEquals(3, controller.get().currentTab);
    }

    @Test
    public void drawerRowsOpenMyCreationAndTheStorePage() {
        MainActivity activity = open(0);
        // Eight drawer rows; row 6 opens MyCreationActivity and row 7 the store page.
        assertEquals(8, activity.navList.getAdapter().getCount());
        row(activity.navList, 6).performClick();
        ShadowActivity.IntentForResult creation = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MyCreationActivity.class.getName(), creation.intent.getComponent().getClassName());
        // MyCreationActivity receives the "backboolena" extra as true.
        assertTrue(creation.intent.getBooleanExtra("backboolena", false));
        assertEquals(550, creation.requestCode);

        row(activity.navList, 7).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store row opens a view intent on the app's store listing.
        assertEquals("https://play.google.com/store/apps/details?id=video.player.music", store.getDataString());
    }

    @Test
    public void searchFiltersTheVideoFolders() throws Exception {
        MainActivity activity = videos();
        activity.searchIcon.performClick();
        assertEquals(View.VISIBLE, activity.searchEdit.getVisibility());
        // "holi" matches Holiday, so the search ignores case and matches part of a name.
        activity.searchEdit.setText("holi");
        assertEquals(1, activity.videosFragment.visibleFolders.size());
        assertEquals("Holiday", activity.videosFragment.visibleFolders.get(0).name);
        activity.searchEdit.setText("");
        // Clearing the text restores the full folder list.
        assertEquals(activity.videosFragment.allFolders, activity.videosFragment.visibleFolders);
    }

    @Test
    public void eachOpenedFolderListsItsOwnVideos() throws Exception {
        MainActivity activity = videos();
        // Remembers the first folder's first video, then opens folders 0, 1 and 0 again, going
        // back each time; the final check shows that opening folder 1 did not replace folder 0's
        // video list.
        String first = activity.videosFragment.visibleFolders.get(0).videos.get(0).path;
        for (int folder : new int[]{0, 1, 0}) {
            row(activity.videosFragment.folderList, folder).performClick();
            activity.onBackPressed();
        }
        assertEquals(first, activity.videosFragment.visibleFolders.get(0).videos.get(0).path);
    }

    @Test
    public void cutterSongSearchLooksInTheFolderOpenedFromAFolderSearch() throws Exception {
        // Two music folders with one file each; FakeMediaStore is installed again so it also
        // indexes these files.
        copyVideo(new File(storage, "Music/Memos/memo.mp3"));
        copyVideo(new File(storage, "Music/Rock/anthem.mp3"));
        FakeMediaStore.install();
        FolderFragment cutter = open(3).mp3CutterFragment;
        MainActivity activity = (MainActivity) cutter.getActivity();
        // Polls the cutter's folder scan the same way videos() does, until two sorted folders
        // exist.
        for (int i = 0; i < 200 && cutter.sortedFolders.size() < 2; i++) {
            Thread.sleep(50);
            idle(50);
        }
        activity.searchIcon.performClick();
        // Memos is the second folder of the sorted list, and the first of the search's
        activity.searchEdit.setText("mem");
        assertEquals(1, cutter.folders.size());
        assertEquals("Memos", cutter.sortedFolders.get(1).name);
        // Row 0 of the filtered list is Memos. Searching inside it finds memo but not anthem,
        // which lives in Rock, so the song search stays within the opened folder.
        row(cutter.folderRecycler, 0).performClick();
        activity.searchIcon.performClick();
        activity.searchEdit.setText("memo");
        assertEquals(1, cutter.audioAdapter.items.size());
        activity.searchEdit.setText("anthem");
        assertEquals(0, cutter.audioAdapter.items.size());
    }

    @Test
    public void selectingAFolderShowsTheSelectionBarWhoseDeleteAsksToConfirm() throws Exception {
        MainActivity activity = videos();
        assertEquals(View.GONE, activity.selectionMenu.getVisibility());
        // A long press starts selection: the selection bar appears and the settings button is
        // hidden.
        row(activity.videosFragment.folderList, 0).performLongClick();
        assertEquals(View.VISIBLE, activity.selectionMenu.getVisibility());
        assertEquals(View.GONE, activity.settingsButton.getVisibility());

        activity.deleteButton.performClick();
        ConfirmDialog confirm = dialog(activity, ConfirmDialog.class);
        // The delete confirmation carries type 0, while the exit confirmation later has no
        // arguments.
        assertEquals(0, confirm.getArguments().getInt("type", -1));
    }

    @Test
    public void settingsMenuSortsOpensTheCameraAndMakesAVideoFolder() throws Exception {
        MainActivity activity = videos();
        settings(activity, R.id.short_by);
        assertNotNull(dialog(activity, SortDialog.class));

        settings(activity, R.id.opencamera);
        // The camera item starts an image-capture intent.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());

        VideoFragment before = activity.videosFragment;
        settings(activity, R.id.newfolder);
        NewFolderDialog newFolder = dialog(activity, NewFolderDialog.class);
        newFolder.nameEditText.setText("Trips");
        // Creating the folder Trips copies the bundled video into it byte for byte, and the videos
        // tab is replaced by a new fragment instance.
        newFolder.okButton.performClick();
        assertArrayEquals(asset(), Files.readAllBytes(new File(storage, "Trips/zvideo_folder.mp4").toPath()));
        assertTrue(top(activity) instanceof VideoFragment);
        assertNotSame(before, top(activity));
    }

    @Test
    public void backClosesTheDrawerThenTheSearchThenTheFolderThenAsksToExit() throws Exception {
        MainActivity activity = videos();
        row(activity.videosFragment.folderList, 0).performClick();
        assertEquals(View.VISIBLE, activity.videosFragment.videoList.getVisibility());
        activity.searchIcon.performClick();
        // Search is opened first, then the drawer; the slide helper runs the opening animation to
        // the end.
        activity.menuIcon.performClick();
        slide(activity);
        assertTrue(activity.drawerLayout.isDrawerOpen(Gravity.START));

        activity.onBackPressed();
        slide(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(Gravity.START));
        assertEquals(View.VISIBLE, activity.searchEdit.getVisibility());

        // The second back closes the search but keeps the opened folder's video list.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.searchEdit.getVisibility());
        assertEquals(View.VISIBLE, activity.videosFragment.videoList.getVisibility());

        // The third back returns to the folder list and asks nothing yet.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.videosFragment.folderList.getVisibility());
        assertNull(dialog(activity, ConfirmDialog.class));

        activity.onBackPressed();
        ConfirmDialog exit = dialog(activity, ConfirmDialog.class);
        assertNull(exit.getArguments());
        // Confirming the exit dialog finishes the activity.
        exit.getDialog().findViewById(R.id.btn_delete).performClick();
        assertTrue(activity.isFinishing());
    }
}
