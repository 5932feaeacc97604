/*
 * Drives the vault's hide flow end to end against real files in Robolectric's emulated external
 * storage. Device photos or videos are picked in HideMediaListActivity and moved into a vault
 * folder. The vault tabs list, unhide and delete whole folders. A hidden folder's file list opens,
 * unhides or deletes single files. The fields fix the directory layout the assertions check, and
 * setUp makes background work finish inline so each click's effect is visible at once. The helpers
 * create files, flush main-looper work, lay out a RecyclerView to reach its rows, and fetch the
 * dialog a click has shown.
 */
package video.player.music.LockLib1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.dialogs.ConfirmDialog;
import app.dialogs.FolderPickerDialog;
import app.dialogs.HideItemsDialog;
import app.media.VaultPhotosFragment;
import app.media.VaultVideoFolderFragment;
import testutil.FakeMediaStore;
import video.player.music.Activity.HideMediaListActivity;
import video.player.music.Activity.VaultHideImageListActivity;
import video.player.music.Activity.VaultImageGalleryActivity;
import video.player.music.LockLib1.uses.SafeActivity;
import video.player.music.R;

@RunWith(RobolectricTestRunner.class)
public class VaultHideTest {
    /**
     * Robolectric's external storage root; every path below is resolved under it, so the tests
     * only touch that directory.
     */
    File storage = Environment.getExternalStorageDirectory();
    /**
     * Vault roots for photos and videos; the subfolders under these are what the vault tabs list
     * and what hiding moves files into.
     */
    File photos = new File(storage, ".video.player.music/.Photos");
    File videos = new File(storage, ".video.player.music/.Videos");
    File camera = new File(storage, "DCIM/Camera");
    File pictures = new File(storage, "Pictures");

    @Before
    public void setUp() {
        // Paused AsyncTasks now run synchronously on the calling thread, so file moves and folder
        // scans are done before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The vault's recovery question is set, so opening it asks nothing first.
        RuntimeEnvironment.getApplication().getSharedPreferences("ForgetPin", 0).edit()
                .putBoolean("setpassword", true).commit();
        // Pictures is the unhide destination in two tests; it must exist before
        // FolderPickerDialog.openDirectory selects it.
        pictures.mkdirs();
    }

    /**
     * Writes the file's own name as its bytes, so every file is non-empty; parent folders are
     * created first, and an existing file is overwritten.
     */
    static File make(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        return file;
    }

    /**
     * Runs every task queued on the main looper, such as the fragment transaction that a click
     * posts to show a dialog.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The list is measured and laid out at 1080x5000 so its rows get bound; before layout,
     * findViewHolderForAdapterPosition returns null.
     */
    static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Returns the first attached fragment of the type; it throws AssertionError rather than
     * returning null, so a dialog that never appeared fails at the lookup itself.
     */
    static <T> T find(FragmentActivity activity, Class<T> type) {
        for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Picks the named files in HideMediaListActivity and hides them into vault folder "folder". */
    HideMediaListActivity hide(boolean isPhotos, String folder, String... names) {
        // The mediatype extra chooses the list: true lists photos, false lists videos.
        HideMediaListActivity picker = Robolectric.buildActivity(HideMediaListActivity.class,
                new Intent().putExtra("mediatype", isPhotos)).setup().get();
        RecyclerView list = picker.findViewById(R.id.rv_media);
        for (String name : names) {
            // The row position is looked up in the activity's paths by absolute path, using
            // DCIM/Camera for photos and Movies for videos. An unknown name gives -1, holder
            // returns null and the click throws.
            holder(list, picker.paths.indexOf(new File(isPhotos ? camera : new File(storage, "Movies"), name).getAbsolutePath()))
                    .itemView.performClick();
        }
        // Hide opens HideItemsDialog; it is only attached after the following idle.
        picker.findViewById(R.id.tv_hide).performClick();
        idle();
        HideItemsDialog dialog = find(picker, HideItemsDialog.class);
        File target = new File(isPhotos ? photos : videos, folder);
        // The target folder is created here because openDirectory is given an existing path rather
        // than navigating to it.
        target.mkdirs();
        dialog.openDirectory(target.getAbsolutePath(), false);
        dialog.getDialog().findViewById(R.id.tv_ok).performClick();
        // Flushes the move, so the files are in the vault folder when this helper returns.
        idle();
        return picker;
    }

    @Test
    public void picksDevicePhotosOrVideosAndMovesThemIntoVaultFolders() throws IOException {
        make(camera, "a.jpg");
        make(camera, "b.jpg");
        make(camera, "c.jpg");
        make(new File(storage, "Movies"), "v.mp4");
        FakeMediaStore.install();

        // Three paths are listed, all in DCIM/Camera, which shows that the photo list leaves out
        // v.mp4.
        HideMediaListActivity empty = Robolectric.buildActivity(HideMediaListActivity.class,
                new Intent().putExtra("mediatype", true)).setup().get();
        assertEquals(3, empty.paths.size());
        // With nothing selected, Hide only shows a toast and opens no dialog.
        empty.findViewById(R.id.tv_hide).performClick();
        assertEquals("Select items to hide", ShadowToast.getTextOfLatestToast());

        HideMediaListActivity picker = hide(true, "Trip", "a.jpg", "b.jpg");
        // A completed hide finishes the picker.
        assertTrue(picker.isFinishing());
        assertTrue(new File(photos, "Trip/a.jpg").exists());
        assertTrue(new File(photos, "Trip/b.jpg").exists());
        // The files are moved, not copied: a.jpg leaves the camera folder, while the unpicked
        // c.jpg stays.
        assertFalse(new File(camera, "a.jpg").exists());
        assertTrue(new File(camera, "c.jpg").exists());

        HideMediaListActivity videoPicker = hide(false, "Clips", "v.mp4");
        // The video list holds just the one video.
        assertEquals(1, videoPicker.paths.size());
        assertTrue(new File(videos, "Clips/v.mp4").exists());
    }

    @Test
    public void vaultTabsListFoldersThenUnhideAndDeleteThem() throws IOException {
        make(new File(photos, "Trip"), "a.jpg");
        make(new File(photos, "Trip"), "b.jpg");
        // An empty vault folder; the tab below lists only Trip, so a folder without files is not
        // shown.
        new File(photos, "Empty").mkdirs();
        make(new File(videos, "Clips"), "v.mp4");
        SafeActivity vault = Robolectric.buildActivity(SafeActivity.class).setup().get();
        // Lets the tabs finish loading their folders before they are inspected.
        idle();

        VaultPhotosFragment photoTab = vault.imagesFragment;
        assertEquals(1, photoTab.folders.size());
        assertEquals("Trip", photoTab.folders.get(0).name);
        // The image count is 2, one for each file made in Trip.
        assertEquals(2, photoTab.folders.get(0).imageCount);
        ((VaultPhotosFragment.FolderAdapter.FolderViewHolder) holder(photoTab.folderList, 0)).unhideButton.performClick();
        // The unhide button opens FolderPickerDialog, which is found after this idle.
        idle();
        FolderPickerDialog picker = find(vault, FolderPickerDialog.class);
        picker.openDirectory(pictures.getAbsolutePath());
        picker.getDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(new File(pictures, "a.jpg").exists());
        assertTrue(new File(pictures, "b.jpg").exists());
        // Once its files are unhidden, the folder drops out of the list and the empty view shows.
        assertEquals(0, photoTab.folders.size());
        assertEquals(View.VISIBLE, photoTab.emptyView.getVisibility());

        VaultVideoFolderFragment videoTab = vault.videosFragment;
        assertEquals(1, videoTab.folders.size());
        ((VaultVideoFolderFragment.FolderAdapter.FolderViewHolder) holder(videoTab.folderRecyclerView, 0)).deleteButton.performClick();
        // Delete first asks through ConfirmDialog; its btn_delete performs the removal.
        idle();
        find(vault, ConfirmDialog.class).getDialog().findViewById(R.id.btn_delete).performClick();
        assertFalse(new File(videos, "Clips/v.mp4").exists());
        assertEquals(0, videoTab.folders.size());

        // The drawer's "MP3 Cutter" opens the main screen on its cutter page (3).
        ListView drawer = vault.findViewById(R.id.nvlistview);
        // getView builds drawer row 3 directly, so the row can be clicked without laying out the
        // ListView.
        drawer.getAdapter().getView(3, null, drawer).performClick();
        assertEquals(3, shadowOf(vault).getNextStartedActivity().getIntExtra("selectedFragment", -1));
    }

    @Test
    public void hiddenFolderOpensItsFilesAndUnhidesOrDeletesEach() throws IOException {
        make(new File(photos, "Trip"), "a.jpg");
        make(new File(photos, "Trip"), "b.jpg");
        make(new File(photos, "Trip"), "c.jpg");
        VaultHideImageListActivity list = Robolectric.buildActivity(VaultHideImageListActivity.class, new Intent()
                .putExtra("folderpath", new File(photos, "Trip").getAbsolutePath()).putExtra("isPhotos", true)).setup().get();
        RecyclerView files = list.findViewById(R.id.rv_media);

        // Tapping the second row opens the gallery; its ViewPager then holds all 3 files, starting
        // at index 1.
        holder(files, 1).itemView.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(VaultImageGalleryActivity.class.getName(), open.getComponent().getClassName());
        VaultImageGalleryActivity gallery = Robolectric.buildActivity(VaultImageGalleryActivity.class, open).setup().get();
        ViewPager pager = gallery.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        ((VaultHideImageListActivity.FileAdapter.FileViewHolder) holder(files, 1)).deleteButton.performClick();
        idle();
        // Row 1 is b.jpg, as the next assertion shows; confirming removes it, and paths shrinks
        // from 3 to 2.
        find(list, ConfirmDialog.class).getDialog().findViewById(R.id.btn_delete).performClick();
        assertFalse(new File(photos, "Trip/b.jpg").exists());
        assertEquals(2, list.paths.size());

        ((VaultHideImageListActivity.FileAdapter.FileViewHolder) holder(files, 0)).unhideButton.performClick();
        idle();
        FolderPickerDialog picker = find(list, FolderPickerDialog.class);
        picker.openDirectory(pictures.getAbsolutePath());
        picker.getDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(new File(pictures, "a.jpg").exists());
        assertEquals(1, list.paths.size());

        make(new File(videos, "Clips"), "v.mp4");
        VaultHideImageListActivity videoList = Robolectric.buildActivity(VaultHideImageListActivity.class, new Intent()
                .putExtra("folderpath", new File(videos, "Clips").getAbsolutePath()).putExtra("isPhotos", false)).setup().get();
        // In a video folder, tapping a row starts a player that is handed the file's absolute path
        // in the "path" extra, not the image gallery.
        holder((RecyclerView) videoList.findViewById(R.id.rv_media), 0).itemView.performClick();
        Intent play = shadowOf(videoList).getNextStartedActivity();
        assertEquals(new File(videos, "Clips/v.mp4").getAbsolutePath(), play.getStringExtra("path"));
    }
}
