/*
 * Runs the status saver screens over files placed in a fixed statuses folder: the saver activity's
 * image and video tabs must list the matching files, and the viewer activity's save and share
 * buttons must copy or send the shown file. Before each test one jpg, one mp4 and one txt file are
 * written there, and after it they are deleted, so each tab should list exactly one entry. Tabs
 * load off the main thread, so waitFor polls a condition, sleeping and draining the main looper
 * between polls, and fails after ten seconds.
 */
package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import video.player.music.Activity.MyCreationActivity;
import video.player.music.Activity.StatusSaverActivity;
import video.player.music.Activity.StatusViewrActivity;
import video.player.music.Application;
import video.player.music.R;

/** The status tabs list the statuses folder the code names; the viewer saves into the app folder. */
@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {
    /**
     * Absolute folder the status tabs read; placeStatuses creates it before each test.
     */
    static final File STATUSES = new File("/storage/emulated/0/WhatsApp/Media/.Statuses/");
    /**
     * One file per kind; the txt file must appear in neither tab.
     */
    final String[] names = {"s1.jpg", "s2.mp4", "s3.txt"};

    @Before
    public void placeStatuses() throws Exception {
        STATUSES.mkdirs();
        for (String name : names)
            Files.write(new File(STATUSES, name).toPath(), name.getBytes());
    }

    @After
    public void removeStatuses() {
        for (String name : names)
            new File(STATUSES, name).delete();
    }

    /**
     * Draining the main looper between polls lets results posted from background loading reach the
     * adapters; after 10000 ms it fails instead of hanging.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void imagesAndVideosTabsListTheirStatuses() throws Exception {
        StatusSaverActivity activity = Robolectric.buildActivity(StatusSaverActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitFor(() -> activity.imagesFragment.statusAdapter.getItemCount() == 1
                && activity.videosFragment.adapter != null && activity.videosFragment.adapter.getItemCount() == 1);

        // The expected path joins the File with "/s1.jpg", which matches because File's string
        // form has no trailing slash.
        assertEquals(STATUSES + "/s1.jpg", activity.imagesFragment.statusItems.get(0).path);
        assertEquals(STATUSES + "/s2.mp4", activity.videosFragment.items.get(0).path);

        activity.onBackPressed();
        // Going back returns RESULT_OK with selectedFragment 0 for the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("selectedFragment", -1));
    }

    @Test
    public void aShortNamedFileLetsTheVideosTabFinishLoading() throws Exception {
        // With the only video removed and a two-letter file with no extension added, the load must
        // still finish; the visible empty view is the sign that it did.
        new File(STATUSES, "s2.mp4").delete();
        File shortName = new File(STATUSES, "ab");
        Files.write(shortName.toPath(), "ab".getBytes());
        try {
            StatusSaverActivity activity = Robolectric.buildActivity(StatusSaverActivity.class).setup().get();
            ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
            // No video status is left, so the finished load shows the empty text.
            waitFor(() -> activity.videosFragment.emptyView != null
                    && activity.videosFragment.emptyView.getVisibility() == android.view.View.VISIBLE);
        } finally {
            // Deleted in finally because removeStatuses only removes the three named files.
            shortName.delete();
        }
    }

    static StatusViewrActivity viewer(String... paths) {
        // The viewer is given the list of paths, position 0 and type true.
        Intent intent = new Intent().putExtra("stringArrayList", new ArrayList<>(Arrays.asList(paths)))
                .putExtra("position", 0).putExtra("type", true);
        return Robolectric.buildActivity(StatusViewrActivity.class, intent).setup().get();
    }

    @Test
    public void saveCopiesTheStatusIntoTheAppFolderAndOpensMyCreation() throws Exception {
        StatusViewrActivity activity = viewer(STATUSES + "/s1.jpg");
        activity.fbSave.performClick();

        // Saving copies the bytes unchanged into the Images folder under the app folder.
        File copy = new File(Application.appFolder, "Images/s1.jpg");
        assertArrayEquals("s1.jpg".getBytes(), Files.readAllBytes(copy.toPath()));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyCreationActivity.class.getName(), next.getComponent().getClassName());
        // After saving, MyCreationActivity is started with fragmentFLAG 2.
        assertEquals(2, next.getIntExtra("fragmentFLAG", 0));
        assertEquals("Save Sucessfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedCopyIsReportedAndOpensNothing() {
        // gone.jpg does not exist, so the copy fails; nothing is started and the failure toast is
        // shown.
        StatusViewrActivity activity = viewer(STATUSES + "/gone.jpg");
        activity.fbSave.performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Save failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheShownStatusThroughTheFileProvider() throws Exception {
        // The shared file sits at the storage root, outside the statuses folder.
        File status = new File(Environment.getExternalStorageDirectory(), "s4.jpg");
        Files.write(status.toPath(), "s4".getBytes());
        StatusViewrActivity activity = viewer(status.getPath());
        activity.fbShare.performClick();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/*", sent.getType());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("video.player.music.fileProvider", uri.getAuthority());
        // Reading the URI back through the content resolver gives the file's bytes, so the file
        // provider maps the URI back to the shown file.
        assertArrayEquals("s4".getBytes(), activity.getContentResolver().openInputStream(uri).readAllBytes());
    }
}
