/*
 * Tests the video tab against a FakeMediaStore registered as the media provider. setUp writes
 * three small video files in two folders, scans them into the store, attaches VideoFragment to a
 * bare FragmentActivity and waits until visibleFolders holds three entries. Tests tap rows by
 * measuring and laying out the lists, open dialogs through menu actions, and poll until the folder
 * list reloads after delete or copy. ScanningMediaStore answers any provider call() with a rescan,
 * so work that requests a scan sees the changed files. One test adds VideosFragment for the app's
 * own video folder.
 */
package video.player.music.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Callable;

import app.dialogs.ConfirmDialog;
import app.dialogs.FolderPickerDialog;
import app.dialogs.HideOptionsDialog;
import app.media.VideoFragment;
import app.media.VideosFragment;
import testutil.FakeMediaStore;
import video.player.music.Application;
import video.player.music.R;
import video.player.music.videoplayer.view.ZoomablePlayerScreenActivity2;

/** The video tab: folders built from the MediaStore's video rows, opening one, and its file jobs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoFoldersTest {
    /** The MediaStore as the device's scanner keeps it: a scan request re-reads storage. */
    public static class ScanningMediaStore extends FakeMediaStore {
        /**
         * Every call() triggers a full scan whatever the method or arguments, and returns an empty
         * Bundle.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scan();
            return new Bundle();
        }
    }

    private FakeMediaStore store;
    private FragmentActivity host;
    private VideoFragment fragment;
    private File movieA;
    private File movieB;

    @Before
    public void setUp() throws IOException {
        File storage = Environment.getExternalStorageDirectory();
        // Two videos go in Movies and one in DCIM/Camera, giving two folders.
        movieA = video(new File(storage, "Movies/a.mp4"));
        movieB = video(new File(storage, "Movies/b.mp4"));
        video(new File(storage, "DCIM/Camera/c.mp4"));
        // Registered under the media authority, the one MediaStore queries use.
        store = Robolectric.setupContentProvider(ScanningMediaStore.class, "media");
        store.scan();
        Application.enabled = true;
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new VideoFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Three entries means the two folders plus a trailing null entry, as the first test
        // asserts.
        waitFor(() -> fragment.visibleFolders.size() == 3);
    }

    /**
     * Each file is eight bytes long; the copy test checks the copy against that length.
     */
    private static File video(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        return file;
    }

    /**
     * Tries up to 200 rounds of 25 ms, about 5 seconds, idling the main looper each time. Checked
     * exceptions from the condition or the sleep are rethrown as AssertionError.
     */
    private static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 200 && !condition.call(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            assertTrue("condition not reached", condition.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Measuring and laying out at 800x1600 creates the child views. position is a child index,
     * which matches the adapter position because the list has just been laid out from the top.
     */
    private static View row(ViewGroup list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1600);
        return list.getChildAt(position);
    }

    /**
     * Idles first so pending fragment transactions from dialogs are committed, then returns the
     * first fragment of the type.
     */
    private <T extends Fragment> T shown(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment shown : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(shown)) {
                return type.cast(shown);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    @Test
    public void groupsVideosByFolderSearchesAndPlaysOne() {
        // Movies comes first with its two videos and Camera second.
        assertEquals("Movies", fragment.visibleFolders.get(0).name);
        assertEquals(2, fragment.visibleFolders.get(0).videoCount);
        assertEquals("Camera", fragment.visibleFolders.get(1).name);
        assertNull(fragment.visibleFolders.get(2));

        // cam matches Camera despite the case. The empty filter restores all three entries,
        // including the null one.
        fragment.folderAdapter.filter("cam");
        assertEquals(1, fragment.visibleFolders.size());
        assertEquals("Camera", fragment.visibleFolders.get(0).name);
        fragment.folderAdapter.filter("");
        assertEquals(3, fragment.visibleFolders.size());

        row(fragment.folderList, 0).performClick();
        assertEquals(View.VISIBLE, fragment.videoList.getVisibility());
        // The first video in Movies is b.mp4, and the playlist passed to the player lists b before
        // a.
        row(fragment.videoList, 0).performClick();
        Intent play = shadowOf(host).getNextStartedActivity();
        assertEquals(ZoomablePlayerScreenActivity2.class.getName(), play.getComponent().getClassName());
        assertEquals(movieB.getAbsolutePath(), play.getStringExtra("path"));
        assertEquals(Arrays.asList(movieB.getAbsolutePath(), movieA.getAbsolutePath()), play.getStringArrayListExtra("list"));

        // The first back returns from the video list to the folders and reports true; the second
        // has nothing to handle and reports false.
        assertTrue(fragment.handleBackPressed());
        assertEquals(View.VISIBLE, fragment.folderList.getVisibility());
        assertFalse(fragment.handleBackPressed());
    }

    @Test
    public void deletingSelectedVideosReloadsTheList() {
        row(fragment.folderList, 0).performClick();
        // A long click enters selection mode with that video selected, and delete asks for
        // confirmation first.
        row(fragment.videoList, 0).performLongClick();
        assertTrue(fragment.selectionMode);
        fragment.onMenuAction("menu_delete");
        shown(ConfirmDialog.class).getDialog().findViewById(R.id.btn_delete).performClick();

        // The wait ends once Movies reloads holding only a.mp4 and selection mode has ended.
        waitFor(() -> fragment.visibleFolders.get(0) != null && fragment.visibleFolders.get(0).videoCount == 1);
        assertFalse(movieB.exists());
        assertEquals(movieA.getAbsolutePath(), fragment.visibleFolders.get(0).videos.get(0).path);
        assertFalse(fragment.selectionMode);
    }

    @Test
    public void copyingASelectedFolderPutsItsVideosInTheChosenFolder() {
        // A long click selects the Camera folder, and the copy action opens the folder picker.
        row(fragment.folderList, 1).performLongClick();
        fragment.onMenuAction("menu_copy");
        Dialog picker = shown(FolderPickerDialog.class).getDialog();
        ViewGroup folders = picker.findViewById(R.id.rv_directory);
        // Called only to lay out the picker list so its children exist; the target is then found
        // by its shown name.
        row(folders, 0);
        for (int i = 0; i < folders.getChildCount(); i++) {
            TextView name = folders.getChildAt(i).findViewById(R.id.tv_foldername);
            if (name.getText().toString().equals("Movies")) {
                folders.getChildAt(i).performClick();
                break;
            }
        }
        picker.findViewById(R.id.tv_ok).performClick();

        File copy = new File(movieA.getParentFile(), "c.mp4");
        // Movies reaches three videos with the copied c.mp4, which is eight bytes like the source,
        // and the source stays in Camera.
        waitFor(() -> fragment.visibleFolders.get(0) != null && fragment.visibleFolders.get(0).videoCount == 3);
        assertEquals(8, copy.length());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/c.mp4").exists());
    }

    @Test
    public void myCreationGridPlaysAVideoOverItsList() throws IOException {
        // Points the app folder at Video Player under storage. The file is written after setUp's
        // scan, so the store is scanned again.
        Application.appFolder = new File(Environment.getExternalStorageDirectory(), "Video Player");
        File made = video(new File(Application.appFolder, "Videos/made.mp4"));
        store.scan();
        VideosFragment grid = new VideosFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid).commitNow();
        waitFor(() -> grid.items.size() == 1);
        // The title is the file name without its extension.
        assertEquals("made", grid.items.get(0).title);

        row((RecyclerView) grid.getView(), 0).performClick();
        Intent play = shadowOf(host).getNextStartedActivity();
        assertEquals(made.getAbsolutePath(), play.getStringExtra("path"));
        assertEquals(Arrays.asList(made.getAbsolutePath()), play.getStringArrayListExtra("list"));
        // The host's volume keys are also expected to control the music stream afterwards.
        assertEquals(AudioManager.STREAM_MUSIC, host.getVolumeControlStream());
    }

    @Test
    public void hidingAFolderMovesItsVideosIntoTheVault() {
        // The more icon on the Camera row opens a popup, and its listener is called directly with
        // the hide item.
        row(fragment.folderList, 1).findViewById(R.id.iv_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_hide));
        shown(HideOptionsDialog.class).getDialog().findViewById(R.id.btn_delete).performClick();

        File hidden = new File(Environment.getExternalStorageDirectory(), ".video.player.music/.Videos/Camera/c.mp4");
        assertTrue(hidden.exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/c.mp4").exists());
    }
}
