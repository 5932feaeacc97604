/*
 * Robolectric tests walk the photo features over solid-colour images written under DCIM: a
 * folder's grid, the swipe viewer it opens, the editor's filter and sticker tools, My Creation's
 * image list, and the folder gallery's rename, hide, copy, move and delete actions. Media queries
 * go to FakeMediaStore, or to ScanningMediaStore where a scan request must re-index storage so
 * that a reload sees removed or moved files. Background loads are awaited through waitFor, which
 * advances the main looper 20 ms at a time. holderView, shown and folderMenu reach the rows,
 * dialogs and popup items the actions need, and colour() reads back which file survived a name
 * clash.
 */
package video.player.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.dialogs.ConfirmDialog;
import app.dialogs.FolderPickerDialog;
import app.dialogs.HideOptionsDialog;
import app.dialogs.RenameDialog;
import app.media.GalleryFragment;
import app.media.ImagesFragment;
import editor.ImageEditorBuilder;
import fragment.FilterFragment;
import fragment.StickerFragment;
import testutil.FakeMediaStore;
import video.player.music.Activity.GalleryImagesActivity;
import video.player.music.Activity.ImageViewrActivity;
import video.player.music.Editer.editimage.EditImageActivity;

/** Photos: a folder's grid, the swipe viewer, the editor (filter + sticker) and My Creation. */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobsTest {

    /**
     * Draws a 120 × 80 image in one colour and saves it as PNG when the name ends in .png,
     * otherwise as JPEG; the assert fails if ImageIO found no writer. colour() is only applied to
     * PNG files, whose pixels are stored exactly.
     */
    static File writeImage(File file, int rgb) throws Exception {
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 80; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        String name = file.getName();
        assertTrue(ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", file));
        return file;
    }

    /** The store plus the device scanner's call: each scan re-indexes external storage. */
    public static class ScanningMediaStore extends FakeMediaStore {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Every call runs a full scan before answering with an empty bundle, whatever method
            // is asked for.
            scan();
            return new Bundle();
        }
    }

    /**
     * Up to 500 passes, each advancing the main looper's clock by 20 ms and then sleeping 5 ms for
     * other threads, so both posted delays and background work can finish; on timeout the assert
     * fails with "timed out".
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static View holderView(RecyclerView list, int position) throws InterruptedException {
        // Waiting until the holder exists covers adapters that are filled after a background load;
        // the second lookup then returns that bound holder's view.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static File folder(String name) {
        return new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
    }

    static ImageViewrActivity openFolderAndViewer(String name) throws Exception {
        File folder = folder(name);
        // Four images go in the folder itself and one in its Old subfolder, which the grid must
        // not list.
        writeImage(new File(folder, "a.png"), 0xff0000);
        writeImage(new File(folder, "b.jpg"), 0x00ff00);
        writeImage(new File(folder, "c.png"), 0x0000ff);
        writeImage(new File(folder, "d.png"), 0xffff00);
        writeImage(new File(folder, "Old/e.png"), 0x808080);
        FakeMediaStore.install();
        Application.enabled = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryImagesActivity.class)
                .putExtra("parentFIlepath", folder.getAbsolutePath());
        GalleryImagesActivity gallery = Robolectric.buildActivity(GalleryImagesActivity.class, intent).setup().get();
        // Five entries are expected: the four images plus one ad slot.
        waitFor(() -> gallery.images.size() == 5);
        // Only the folder's own images, with the ad slot at index 3.
        HashSet<String> names = new HashSet<>();
        // The listing order is not fixed, so names are compared as a set, with null standing for
        // the ad slot.
        for (GalleryImagesActivity.ImageItem item : gallery.images) {
            names.add(item == null ? null : new File(item.path).getName());
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("a.png", "b.jpg", "c.png", "d.png", null)), names);
        assertNull(gallery.images.get(3));

        // Position 1 is a real image, since the ad slot sits at index 3.
        holderView(gallery.recyclerView, 1).performClick();
        Intent viewerIntent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ImageViewrActivity.class.getName(), viewerIntent.getComponent().getClassName());
        // The viewer is told which image to show by its path.
        assertEquals(gallery.images.get(1).path, viewerIntent.getStringExtra("imagepath"));
        ImageViewrActivity viewer = Robolectric.buildActivity(ImageViewrActivity.class, viewerIntent).setup().get();
        // The viewer pages only the four images, without the ad slot, and opens on the tapped one.
        waitFor(() -> viewer.viewPager.getAdapter() != null && viewer.viewPager.getAdapter().getCount() == 4);
        assertEquals(1, viewer.viewPager.getCurrentItem());
        return viewer;
    }

    @Test
    public void folderImagesOpenInTheViewerThatSwipes() throws Exception {
        ImageViewrActivity viewer = openFolderAndViewer("Trip");
        TextView title = viewer.findViewById(R.id.tv_imagename);
        // The title is the file name cut at its first dot, so b.jpg shows as b.
        assertEquals(new File(viewer.imagePaths.get(1)).getName().replaceAll("\\..*", ""), title.getText().toString());
        viewer.viewPager.setCurrentItem(3);
        // After the swipe to page 3, the title changes to that page's name, possibly after some
        // looper work, hence the wait.
        waitFor(() -> title.getText().toString().equals(new File(viewer.imagePaths.get(3)).getName().replaceAll("\\..*", "")));
    }

    static <T> T shown(FragmentActivity activity, Class<T> type) {
        // Idling first lets a just-shown dialog fragment attach; null means no fragment of that
        // type is attached.
        shadowOf(Looper.getMainLooper()).idle();
        for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void afterTheLastImageIsDeletedDeleteAndShareHaveNothingToActOn() throws Exception {
        File image = writeImage(new File(folder("Single"), "only.png"), 0xff0000);
        FakeMediaStore.install();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewrActivity.class)
                .putExtra("parentFIlepath", folder("Single").getAbsolutePath())
                .putExtra("imagepath", image.getAbsolutePath());
        ImageViewrActivity viewer = Robolectric.buildActivity(ImageViewrActivity.class, intent).setup().get();
        // A single image gives the pager one page.
        waitFor(() -> viewer.viewPager.getAdapter() != null && viewer.viewPager.getAdapter().getCount() == 1);
        viewer.deleteButton.performClick();
        // Confirming the dialog deletes the file.
        shown(viewer, ConfirmDialog.class).dialog.findViewById(R.id.btn_delete).performClick();
        assertFalse(image.exists());
        // The dialog is gone after the delete.
        assertNull(shown(viewer, ConfirmDialog.class));

        // With no image left, share starts no activity and delete shows no dialog.
        viewer.shareButton.performClick();
        viewer.deleteButton.performClick();
        assertNull(shadowOf(viewer).getNextStartedActivity());
        assertNull(shown(viewer, ConfirmDialog.class));
    }

    @Test
    public void editWithFilterAndStickerIsSavedAndListedInMyCreation() throws Exception {
        // Application resolves external storage once per process; each test has its own.
        Application.appFolder = new File(Environment.getExternalStorageDirectory(), "app");
        ImageViewrActivity viewer = openFolderAndViewer("Holiday");
        viewer.findViewById(R.id.iv_bottom_edit).performClick();
        // The editor is launched for a result, and its output path travels in the launch intent.
        Intent editIntent = shadowOf(viewer).getNextStartedActivityForResult().intent;
        String output = editIntent.getStringExtra(ImageEditorBuilder.OUTPUT_PATH);
        // Edits are saved to the Images folder under the app folder set above.
        assertEquals(new File(Application.appFolder, "Images").getAbsolutePath(), new File(output).getParent());
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, editIntent).setup().visible().get();
        // The editor's toolbar holds nine tool buttons.
        assertEquals(9, editor.toolBar.getChildCount());

        toolButton(editor, "Filter").performClick();
        FilterFragment filters = (FilterFragment) editor.currentTool;
        RecyclerView filterList = editor.findViewById(R.id.filter_list);
        // Position 1 is the first filter after position 0, which the filter test below shows
        // leaves colours unchanged.
        holderView(filterList, 1).findViewById(R.id.filter_image).performClick();
        // The filtered bitmap is made off the main thread, so the test waits until the tool holds
        // a bitmap other than the editor's.
        waitFor(() -> filters.currentBitmap != editor.mainBitmap);
        Bitmap filtered = filters.currentBitmap;
        editor.applyButton.performClick();
        // Applying hands the tool's bitmap to the editor, marks the image as edited and closes the
        // tool.
        assertTrue(editor.mainBitmap == filtered && editor.imageEdited && editor.currentTool == null);

        toolButton(editor, "Sticker").performClick();
        StickerFragment stickers = (StickerFragment) editor.currentTool;
        // The sticker tool's Emoji folder in the app's files directory holds two entries.
        assertEquals(2, new File(editor.getFilesDir(), "Emoji").list().length);
        holderView(editor.findViewById(R.id.sticker_types), 1).findViewById(R.id.icon).performClick();
        // Picking sticker type 1 flips the panel to that type's list.
        assertEquals(1, stickers.flipper.getDisplayedChild());
        holderView(editor.findViewById(R.id.sticker_list), 0).performClick();
        // Tapping the first sticker places one item on the sticker view.
        assertEquals(1, editor.stickerView.items.size());
        editor.applyButton.performClick();
        // Apply draws the sticker into a new main bitmap and clears the placed items.
        assertNotEquals(filtered, editor.mainBitmap);
        assertTrue(editor.stickerView.items.isEmpty());

        editor.saveButton.performClick();
        // Save writes the output file and finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        assertTrue(new File(output).length() > 0);

        // Handing the result back to the viewer sends the output path to the media scanner.
        shadowOf(viewer).receiveResult(editIntent, Activity.RESULT_OK, result);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(output));
        // Reinstalling the store re-indexes storage so that the new file is in it.
        FakeMediaStore.install();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImagesFragment myCreation = new ImagesFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, myCreation).commitNow();
        // My Creation's image list holds exactly the one saved edit.
        waitFor(() -> myCreation.items.size() == 1);
        assertEquals(output, myCreation.items.get(0).path);
    }

    @Test
    public void stickersAreListedAndAddedBelowApi24() throws Exception {
        File image = writeImage(new File(folder("Pets"), "cat.png"), 0xff0000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class)
                .putExtra(ImageEditorBuilder.SOURCE_PATH, image.getAbsolutePath())
                .putExtra(ImageEditorBuilder.OUTPUT_PATH, new File(folder("Pets"), "out.png").getAbsolutePath())
                .putExtra(ImageEditorBuilder.FEATURES[8], true);
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, intent).setup().visible().get();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to M (API 23) after the editor is built, so opening the sticker tool
        // runs below API 24.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            toolButton(editor, "Sticker").performClick();
            holderView(editor.findViewById(R.id.sticker_types), 1).findViewById(R.id.icon).performClick();
            holderView(editor.findViewById(R.id.sticker_list), 0).performClick();
            assertEquals(1, editor.stickerView.items.size());
        } finally {
            // SDK_INT is a static field that later tests in the same process also read, so it is
            // restored even on failure.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    static Button toolButton(EditImageActivity editor, String name) {
        // Tool buttons are matched by their visible text; an unknown name throws an AssertionError
        // carrying that name.
        for (int i = 0; i < editor.toolBar.getChildCount(); i++) {
            Button button = (Button) editor.toolBar.getChildAt(i);
            if (button.getText().toString().equals(name)) {
                return button;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void everyListedFilterComputesItsOwnColours() {
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        // The filter names and their preview drawables must have equal lengths, since one index
        // selects both.
        String[] names = res.getStringArray(R.array.iamutkarshtiwari_github_io_ananas_filters);
        assertEquals(names.length, res.getStringArray(R.array.iamutkarshtiwari_github_io_ananas_filter_drawable_list).length);
        // A single pixel of rgb(200, 100, 50) gives each filter one colour to compare.
        Bitmap source = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        source.setPixel(0, 0, Color.rgb(200, 100, 50));
        HashSet<Integer> results = new HashSet<>();
        for (int i = 0; i < names.length; i++) {
            results.add(FilterFragment.applyColorMatrix(source, FilterFragment.filterMatrix(i)).getPixel(0, 0));
        }
        // Every filter index yields a distinct pixel, so no two listed filters compute the same
        // colours.
        assertEquals(names.length, results.size());
        // Filter 0 leaves the pixel as it was.
        assertEquals(Color.rgb(200, 100, 50), FilterFragment.applyColorMatrix(source, FilterFragment.filterMatrix(0)).getPixel(0, 0));
        int gray = FilterFragment.applyColorMatrix(source, FilterFragment.filterMatrix(1)).getPixel(0, 0);
        // Filter 1 makes all three channels equal, a grey.
        assertTrue(Color.red(gray) == Color.green(gray) && Color.green(gray) == Color.blue(gray));
        // Filter 3 maps each channel c to 255 - c: 255 - 200 = 55, 255 - 100 = 155 and 255 - 50 =
        // 205.
        assertEquals(Color.rgb(55, 155, 205), FilterFragment.applyColorMatrix(source, FilterFragment.filterMatrix(3)).getPixel(0, 0));
    }

    @Test
    public void cropCutsTheCentreToTheRatioAndRotateTurnsAQuarter() {
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // On a 200 × 100 source, 1:1 is limited by the height, giving 100 × 100.
        Bitmap square = fragment.TransformFragment.crop(source, "1:1");
        assertEquals(100, square.getWidth());
        assertEquals(100, square.getHeight());
        // 3:4 keeps the full height and takes a width of 100 × 3 / 4 = 75.
        Bitmap tall = fragment.TransformFragment.crop(source, "3:4");
        assertEquals(75, tall.getWidth());
        assertEquals(100, tall.getHeight());
        // A quarter turn swaps width and height.
        Bitmap turned = fragment.TransformFragment.rotate(source);
        assertEquals(100, turned.getWidth());
        assertEquals(200, turned.getHeight());
    }

    @Test
    public void selectedImagesAreDeletedAndTheGridReloads() throws Exception {
        writeImage(new File(folder("Party"), "a.png"), 0xff0000);
        writeImage(new File(folder("Party"), "b.png"), 0x00ff00);
        FakeMediaStore store = FakeMediaStore.install();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryImagesActivity.class)
                .putExtra("parentFIlepath", folder("Party").getAbsolutePath());
        GalleryImagesActivity gallery = Robolectric.buildActivity(GalleryImagesActivity.class, intent).setup().get();
        waitFor(() -> gallery.images.size() == 2);
        // A long click starts selection and shows the bottom bar.
        holderView(gallery.recyclerView, 0).performLongClick();
        assertEquals(View.VISIBLE, gallery.bottomBar.getVisibility());
        gallery.deleteButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmation is the only attached fragment, so index 0 is it.
        ConfirmDialog dialog = (ConfirmDialog) gallery.getSupportFragmentManager().getFragments().get(0);
        dialog.dialog.findViewById(R.id.btn_delete).performClick();
        // Which image was selected depends on listing order, so the deleted one is found from the
        // file system.
        String deleted = new File(folder("Party"), "a.png").exists() ? "b.png" : "a.png";
        assertFalse(new File(folder("Party"), deleted).exists());
        // The scan re-indexes storage, so the gallery reloads to one image, and that entry is a
        // real image, not an ad slot.
        store.scan();
        waitFor(() -> gallery.images.size() == 1);
        assertNotNull(gallery.images.get(0));
    }

    @Test
    public void copyingImagesIntoTheFolderTheyAreInKeepsThem() throws Exception {
        File image = writeImage(new File(folder("Pets"), "cat.png"), 0xff0000);
        long size = image.length();
        FakeMediaStore.install();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryImagesActivity.class)
                .putExtra("parentFIlepath", folder("Pets").getAbsolutePath());
        GalleryImagesActivity gallery = Robolectric.buildActivity(GalleryImagesActivity.class, intent).setup().get();
        waitFor(() -> gallery.images.size() == 1);
        holderView(gallery.recyclerView, 0).performLongClick();
        // Copy opens a folder picker, which is pointed here at the image's own folder.
        gallery.copyButton.performClick();
        FolderPickerDialog picker = shown(gallery, FolderPickerDialog.class);
        picker.openDirectory(folder("Pets").getAbsolutePath());
        picker.getDialog().findViewById(R.id.tv_ok).performClick();
        // The file keeps its size, so copying it onto itself did not truncate or replace it.
        assertEquals(size, image.length());
    }

    @Test
    public void bulkDeleteOfSelectedFoldersReloadsTheGrid() throws Exception {
        writeImage(new File(folder("One"), "a.png"), 0xff0000);
        writeImage(new File(folder("One"), "b.jpg"), 0x00ff00);
        writeImage(new File(folder("Two"), "c.png"), 0x0000ff);
        // The scanning store is registered for the media authority and scanned once, so the
        // gallery starts with both folders.
        Robolectric.setupContentProvider(ScanningMediaStore.class, "media").scan();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GalleryFragment gallery = new GalleryFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, gallery).commitNow();
        waitFor(() -> gallery.folders.size() == 2);
        int one = gallery.folders.get(0).name.equals("One") ? 0 : 1;
        // Folder One lists both of its images.
        assertEquals(2, gallery.folders.get(one).videos.size());
        // Long-clicking a folder enters selection mode with that folder selected.
        holderView(gallery.recyclerView, one).performLongClick();
        assertTrue(gallery.selectionMode && gallery.folders.get(one).selected);
        gallery.handleMenuAction("menu_delete");
        shadowOf(Looper.getMainLooper()).idle();
        // Dialogs are attached to the gallery's parent fragment manager.
        for (androidx.fragment.app.Fragment fragment : gallery.getParentFragmentManager().getFragments()) {
            if (fragment instanceof ConfirmDialog) {
                ((ConfirmDialog) fragment).dialog.findViewById(R.id.btn_delete).performClick();
            }
        }
        // The folder list reloads without One.
        waitFor(() -> gallery.folders.size() == 1);
        assertEquals("Two", gallery.folders.get(0).name);
        assertFalse(new File(folder("One"), "a.png").exists() || new File(folder("One"), "b.jpg").exists());
    }

    static GalleryFragment galleryWith(int folders) throws InterruptedException {
        Robolectric.setupContentProvider(ScanningMediaStore.class, "media").scan();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GalleryFragment gallery = new GalleryFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, gallery).commitNow();
        waitFor(() -> gallery.folders.size() == folders);
        return gallery;
    }

    /** Picks an item of the folder's own menu (its "more" button) and returns the dialog it shows. */
    static <T> T folderMenu(GalleryFragment gallery, File folder, int item, Class<T> dialog) throws InterruptedException {
        // Finds the folder's adapter position by path; an absent folder runs past the end of the
        // list and throws.
        int position = 0;
        while (!gallery.folders.get(position).path.equals(folder.getAbsolutePath())) {
            position++;
        }
        holderView(gallery.recyclerView, position).findViewById(R.id.iv_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the chosen item, as a tap on that item
        // would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
        for (androidx.fragment.app.Fragment fragment : gallery.getParentFragmentManager().getFragments()) {
            if (dialog.isInstance(fragment)) {
                return dialog.cast(fragment);
            }
        }
        throw new AssertionError(dialog.getSimpleName());
    }

    static int colour(File image) throws Exception {
        // Reads the top-left pixel with alpha masked off, leaving 24-bit RGB.
        return ImageIO.read(image).getRGB(0, 0) & 0xffffff;
    }

    @Test
    public void renamingAFolderToASiblingsNameReplacesNoneOfItsImages() throws Exception {
        writeImage(new File(folder("One"), "a.png"), 0xff0000);
        writeImage(new File(folder("One"), "b.png"), 0x00ff00);
        writeImage(new File(folder("Two"), "a.png"), 0x0000ff);
        GalleryFragment gallery = galleryWith(2);
        // One is renamed to Two, the name of its sibling folder.
        RenameDialog rename = folderMenu(gallery, folder("One"), R.id.menu_rename, RenameDialog.class);
        rename.nameInput.setText("Two");
        rename.renameButton.performClick();
        // Two's own a.png stays blue. One's b.png, which clashes with nothing, moves into Two,
        // while One's a.png clashes and stays red in One.
        assertEquals(0x0000ff, colour(new File(folder("Two"), "a.png")));
        assertEquals(0x00ff00, colour(new File(folder("Two"), "b.png")));
        assertEquals(0xff0000, colour(new File(folder("One"), "a.png")));
    }

    @Test
    public void hidingTwoFoldersOfOneNameReplacesNoHiddenImageAndTellsWhatStayed() throws Exception {
        // A second Camera folder under Pictures gives two folders with the same name.
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures/Camera");
        writeImage(new File(folder("Camera"), "a.png"), 0xff0000);
        writeImage(new File(pictures, "a.png"), 0x0000ff);
        File gone = writeImage(new File(pictures, "gone.png"), 0x00ff00);
        GalleryFragment gallery = galleryWith(2);
        HideOptionsDialog first = folderMenu(gallery, folder("Camera"), R.id.menu_hide, HideOptionsDialog.class);
        first.deleteButton.performClick();
        // Hidden images go to a Camera folder under a dot-named directory in external storage; the
        // red a.png is there, and the absence of a toast means nothing failed.
        File hidden = new File(Environment.getExternalStorageDirectory(), ".video.player.music/.Photos/Camera");
        assertEquals(0xff0000, colour(new File(hidden, "a.png")));
        assertNull(ShadowToast.getLatestToast());

        // The second Camera holds an image of the same name and one that is listed but was
        // removed meanwhile, so its move fails.
        assertTrue(gone.delete());
        // Hiding the Pictures Camera meets an a.png already present in the hidden folder and a
        // gone.png that was deleted after listing.
        HideOptionsDialog second = folderMenu(gallery, pictures, R.id.menu_hide, HideOptionsDialog.class);
        second.deleteButton.performClick();
        // The hidden a.png stays red and the blue one stays in Pictures; the toast counts both
        // files that stayed, the clash and the missing one.
        assertEquals(0xff0000, colour(new File(hidden, "a.png")));
        assertEquals(0x0000ff, colour(new File(pictures, "a.png")));
        assertEquals("Could not hide 2 file(s)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCopyOrMoveThatFailsIsToldAndAnEmptySelectionEnds() throws Exception {
        writeImage(new File(folder("One"), "a.png"), 0xff0000);
        writeImage(new File(folder("Two"), "c.png"), 0x0000ff);
        GalleryFragment gallery = galleryWith(2);
        String target = folder("Two").getAbsolutePath();

        // A task that finds the selection already emptied by the one before it ends.
        gallery.selectedPaths = new ArrayList<>();
        // The task starts with an empty selection.
        GalleryFragment.CopyMoveFilesTask emptied = gallery.new CopyMoveFilesTask(target, 1);
        // doInBackground runs directly on a daemon thread; the 5 s join and the assert show it
        // returns instead of waiting, and being a daemon, the thread would not keep the JVM alive
        // if it hung.
        Thread run = new Thread(() -> emptied.doInBackground());
        run.setDaemon(true);
        run.start();
        run.join(5000);
        assertFalse("still waiting", run.isAlive());

        // The selected image was removed before the copy, so its copy and its move fail.
        File gone = new File(folder("One"), "a.png");
        // The image is deleted after the gallery listed it, so both the copy and the move meet a
        // missing file.
        assertTrue(gone.delete());
        gallery.selectedPaths = new ArrayList<>(java.util.Arrays.asList(gone.getAbsolutePath()));
        gallery.new CopyMoveFilesTask(target, 1).execute();
        // The copy call's toast counts one failure.
        waitFor(() -> "Could not copy 1 file(s)".equals(ShadowToast.getTextOfLatestToast()));
        gallery.selectedPaths = new ArrayList<>(java.util.Arrays.asList(gone.getAbsolutePath()));
        gallery.new CopyMoveFilesTask(target, 2).execute();
        waitFor(() -> "Could not move 1 file(s)".equals(ShadowToast.getTextOfLatestToast()));
        // No a.png appears in the target after either attempt.
        assertFalse(new File(target, "a.png").exists());
    }
}
