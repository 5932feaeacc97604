/*
 * Robolectric tests drive the MP3 cutter end to end on synthetic audio. The static helpers build
 * 417-byte frames that each carry their own index and a known gain, and write them under external
 * storage. The tests then open the editor, a plain host activity holding the folder fragment, or
 * My Creation on those files. Background work is awaited through waitFor, which alternates idling
 * the main looper with short sleeps until a condition holds or about five seconds pass. Because
 * every frame ends in its index, comparing whole byte arrays shows exactly which frames a cut or
 * copy kept.
 */
package video.player.music.Mp3AudioCutter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.dialogs.ConfirmDialog;
import app.dialogs.FolderPickerDialog;
import app.dialogs.TrimSaveDialog;
import app.fenrivex.SaveAudioTask;
import app.media.FolderFragment;
import app.media.MyCreationAudioFragment;
import model.Folder;
import testutil.FakeMediaStore;
import video.player.music.Activity.MyCreationActivity;
import video.player.music.Application;
import video.player.music.R;

/**
 * The MP3 cutter: reading frames, cutting and saving a selection, playing it, the error prompt,
 * My Creation's audio list and the cutter tab's folders.
 */
@RunWith(RobolectricTestRunner.class)
public class CutterTest {
    /** MPEG-1 Layer III, 128 kbit/s, 44100 Hz, mono, no CRC: 417-byte frames of 1152 samples. */
    static final int FRAME = 417;

    /** A frame whose two granules have global_gain = gain, ending in its index as a marker. */
    static byte[] frame(int index, int gain) {
        // The array starts all zero, which putBits relies on because it only sets bits; every byte
        // not written below stays zero.
        byte[] f = new byte[FRAME];
        // Bytes 0 to 3 form the frame header for the format described on FRAME.
        f[0] = (byte) 0xFF;
        f[1] = (byte) 0xFB;
        f[2] = (byte) 0x90;
        f[3] = (byte) 0xC0;
        // Side info at bit 32: main_data_begin 9, private 5, scfsi 4; global_gain 21 bits into each
        // 59-bit granule block.
        putBits(f, 32 + 18 + 21, gain);
        putBits(f, 32 + 18 + 59 + 21, gain);
        // The last two bytes hold the index big-endian, so frame 300 would end in 0x01 0x2C;
        // indices above 65535 would repeat. Frames of a run thus differ, and assertArrayEquals can
        // tell which ones survived.
        f[FRAME - 2] = (byte) (index >> 8);
        f[FRAME - 1] = (byte) index;
        return f;
    }

    /**
     * Writes the low 8 bits of value most significant first, counting bit offsets from the top bit
     * of byte 0; putBits(f, 71, 1) touches only byte 9, with mask 0x02. Higher bits of value are
     * ignored, and bits already set are never cleared.
     */
    static void putBits(byte[] b, int bit, int value) {
        for (int i = 0; i < 8; i++) {
            if ((value >> (7 - i) & 1) != 0) {
                b[(bit + i) / 8] |= (byte) (0x80 >> ((bit + i) % 8));
            }
        }
    }

    /**
     * Frame i gets gain i % 200, so for the indices 0..199 the tests use, frameGains[i] equals i,
     * and every gain fits in the 8 bits putBits writes.
     */
    static byte[] frames(int from, int count) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = from; i < from + count; i++) {
            out.write(frame(i, i % 200), 0, FRAME);
        }
        return out.toByteArray();
    }

    static File write(String path, byte[]... parts) throws IOException {
        // Paths are relative to external storage, and parent folders are created first so nested
        // paths such as Music/b/x.mp3 work.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        for (byte[] part : parts) {
            out.write(part);
        }
        out.close();
        return file;
    }

    /**
     * Polls up to 500 times. Each pass runs queued main-looper work and then sleeps 10 ms, giving
     * work on other threads about five seconds; the final assert fails the test if the condition
     * still does not hold.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /** The save dialog that the editor's save button opened. */
    static TrimSaveDialog shownSaveDialog(FenrivexEditActivity editor) {
        // If several save dialogs are attached, the last in fragment order is returned; null means
        // the save button opened none.
        TrimSaveDialog save = null;
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof TrimSaveDialog) {
                save = (TrimSaveDialog) f;
            }
        }
        return save;
    }

    /** Chooses delete from the cutter tab's menu and confirms it. */
    static void deleteCheckedFolders(FolderFragment fragment, FragmentActivity host) {
        fragment.onMenuAction("menu_delete");
        // The idle lets the confirmation dialog shown by the menu action attach before the
        // fragments are searched; without it no ConfirmDialog would be found and nothing would be
        // deleted.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            // Every attached ConfirmDialog gets its delete button clicked; if none is shown, the
            // call does nothing.
            if (f instanceof ConfirmDialog) {
                ((ConfirmDialog) f).getDialog().findViewById(R.id.btn_delete).performClick();
            }
        }
    }

    static FenrivexEditActivity openEditor(File file) throws Exception {
        // The editor reads the file path from the inputfile extra.
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("inputfile", file.getAbsolutePath());
        final FenrivexEditActivity activity = Robolectric.buildActivity(FenrivexEditActivity.class, intent).setup().get();
        // Loading ends either with a parsed soundFile or with an alert dialog for a read failure,
        // so this wait serves both the normal tests and the error test.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.soundFile != null || ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        return activity;
    }

    static void drag(WaveformView view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        // Down, move and up share y = 10 and are spaced 10 ms apart; only the x position carries
        // the drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, to, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 10, 0));
    }

    /**
     * Durations here use 1152 samples per frame at 44100 Hz, about 26.12 ms a frame.
     */
    @Test
    public void cutsPlaysAndSavesTheSelectedFrames() throws Exception {
        File song = write("Music/song.mp3", frames(0, 200));
        FakeMediaStore.install();
        FenrivexEditActivity editor = openEditor(song);
        // 200 written frames give numFrames 200, and frame 120 carries gain 120 % 200 = 120.
        assertEquals(200, editor.soundFile.numFrames);
        assertEquals(120, editor.soundFile.frameGains[120]);

        // Markers start at both ends; drag them to frames 50 and 150.
        drag(editor.waveformView, 0, 50);
        drag(editor.waveformView, 200, 150);
        // The marker positions are asserted in frames and equal the x values the drags ended at.
        assertEquals(50, editor.startPos);
        assertEquals(150, editor.endPos);

        // Playing starts at the start marker and stops by itself at the end marker.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5224, 0));
        // The duration registered just above matches all 200 frames: 200 × 1152 / 44100 s ≈ 5224
        // ms.
        editor.findViewById(R.id.btn_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.player.isPlaying());
        // Frame 50 starts at 50 × 1152 / 44100 s ≈ 1306 ms; the 30 ms tolerance allows for
        // rounding and looper timing.
        assertEquals(1306, editor.player.getCurrentPosition(), 30);
        // Advancing 3000 ms covers the 2612 ms between the markers, so the player must already
        // have been stopped by its own end check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(editor.player.isPlaying());
        // Frame 150 starts at ≈ 3918 ms, which is where playback stopped.
        assertEquals(3918, editor.player.getCurrentPosition(), 50);

        editor.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The name field is prefilled with the source file name minus its extension.
        TrimSaveDialog save = shownSaveDialog(editor);
        assertEquals("song", ((EditText) save.getDialog().findViewById(R.id.editText)).getText().toString());
        ((EditText) save.getDialog().findViewById(R.id.editText)).setText("part");
        // The idle that follows lets the save complete before the output file is read.
        save.getDialog().findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The result lands in the app folder's Music directory, under the typed name plus .mp3.
        File saved = new File(Application.appFolder, "Music/part.mp3");
        // Byte equality with frames 50..149 shows that the cut keeps frame 50, stops before frame
        // 150, copies frames unchanged, and adds no header or tag.
        assertArrayEquals(frames(50, 100), Files.readAllBytes(saved.toPath()));
        // Re-reading the saved file confirms that it parses as 100 frames.
        assertEquals(100, new SoundFile(saved).numFrames);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(MyCreationActivity.class.getName(), next.getComponent().getClassName());
        // With flag 1, My Creation opens on its audio page, as the My Creation test below asserts.
        assertEquals(1, next.getIntExtra("fragmentFLAG", 0));
    }

    @Test
    public void aFailedSaveSaysSoAndStaysInTheEditor() throws Exception {
        File song = write("Music/song.mp3", frames(0, 20));
        FakeMediaStore.install();
        FenrivexEditActivity editor = openEditor(song);
        // A folder already has the chosen name, so the mp3 can't be written.
        File taken = new File(Application.appFolder, "Music/taken.mp3");
        // A directory sitting at the target path makes the mp3 write fail, while the rest of the
        // save flow runs normally.
        taken.mkdirs();
        editor.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TrimSaveDialog save = shownSaveDialog(editor);
        ((EditText) save.getDialog().findViewById(R.id.editText)).setText("taken");
        save.getDialog().findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast gives the full target path in parentheses.
        assertEquals("Save failed (" + taken.getAbsolutePath() + ")", ShadowToast.getTextOfLatestToast());
        // No next activity means the editor did not move on to My Creation after the failure.
        assertNull(shadowOf(editor).getNextStartedActivity());

        // The same when the save runs after an interstitial is closed.
        taken.mkdirs();
        // Builds a SaveAudioTask from the editor's listener, the dialog shown above and the same
        // file name, then calls onAdClosed on it directly. The same toast and the same absence of
        // navigation are expected as for the button.
        new SaveAudioTask(new FenrivexEditActivity.TrimEditListener(editor), save.dialog, "taken.mp3").onAdClosed();
        assertEquals("Save failed (" + taken.getAbsolutePath() + ")", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void readsFramesPastTagsGarbageAndEncoderInfo() throws Exception {
        // An ID3v2 tag whose body holds two frame headers a frame apart, a Xing frame, 10 frames, 3
        // stray bytes, 10 more frames and an ID3v1 tag.
        byte[] id3 = new byte[10 + 421];
        // The ten-byte ID3v2 header has version 3 and no flags. Its size bytes 0 0 3 37 form a
        // syncsafe value, 3 × 128 + 37 = 421, which is the body length allocated above, so audio
        // starts at byte 431.
        System.arraycopy(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 3, 37}, 0, id3, 0, 10);
        // Only the 4 header bytes of a frame are copied into the tag body, at body offsets 0 and
        // 417, so they look like frame starts to a scan that ignored the tag size.
        System.arraycopy(frame(0, 0), 0, id3, 10, 4);
        System.arraycopy(frame(0, 0), 0, id3, 10 + FRAME, 4);
        byte[] xing = frame(0, 0);
        // The Xing marker is placed right after the 4-byte header and the 17 bytes of mono side
        // info.
        System.arraycopy("Xing".getBytes(), 0, xing, 4 + 17, 4);
        byte[] tag = new byte[128];
        // A 128-byte block at the end starting with TAG is an ID3v1 tag, and it must not count as
        // a frame.
        System.arraycopy("TAG".getBytes(), 0, tag, 0, 3);
        File file = write("Music/tagged.mp3", id3, xing, frames(0, 10), new byte[]{1, 2, 3}, frames(10, 10), tag);
        SoundFile sound = new SoundFile(file);
        // Twenty frames are counted: the Xing frame, the 3 stray bytes and both tags are not.
        assertEquals(20, sound.numFrames);
        // The first audio frame follows the 431-byte tag and the 417-byte Xing frame.
        assertEquals(431 + FRAME, sound.frameOffsets[0]);
        // Frame 10 follows the tag, the Xing frame, ten frames and the 3 stray bytes: 431 + 417 ×
        // 11 + 3 = 5021.
        assertEquals(431 + FRAME * 11 + 3, sound.frameOffsets[10]);
        assertEquals(44100, sound.sampleRate);
        assertEquals(1152, sound.samplesPerFrame);
        // Frame 15's gain is 15 % 200 = 15, read back from the side-info bits that putBits set.
        assertEquals(15, sound.frameGains[15]);

        File out = new File(file.getParentFile(), "out.mp3");
        // The arguments are a start frame and a count. Frames 5 to 14 straddle the stray bytes,
        // and the output equal to frames(5, 10) shows those bytes are dropped.
        sound.writeFile(out, 5, 10);
        assertArrayEquals(frames(5, 10), Files.readAllBytes(out.toPath()));
    }

    @Test
    public void unreadableFileEndsInTheErrorPrompt() throws Exception {
        // A name without an extension: the title is the whole name.
        File text = write("Music/notes", "not audio at all".getBytes());
        // A text file fails to parse, so openEditor returns once the error dialog appears, with
        // soundFile still null.
        FenrivexEditActivity first = openEditor(text);
        assertNull(first.soundFile);
        // The title is set from the file name even though reading failed.
        assertEquals("notes", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        // The first error asks whether to report; "Later" raises the threshold to 3 errors.
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The prompt's message begins with the read_error text and may carry more after it.
        assertTrue(shadowOf(prompt).getMessage().toString().startsWith(first.getString(R.string.read_error)));
        // The neutral button is the one called Later in the comment above.
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isFinishing());
        // The threshold is stored in the activity's own preferences under err_server_check.
        assertEquals(3, first.getPreferences(0).getInt("err_server_check", 0));

        // The second error, below that threshold, only shows the failure with its OK button.
        ShadowAlertDialog.reset();
        FenrivexEditActivity second = openEditor(text);
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Here the message is exactly read_error, with nothing appended.
        assertEquals(second.getString(R.string.read_error), shadowOf(alert).getMessage().toString());
        // The neutral button exists in this dialog but is not shown.
        assertFalse(alert.getButton(DialogInterface.BUTTON_NEUTRAL).isShown());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isFinishing());
    }

    @Test
    public void myCreationListsTheSavedAudioAndPlaysIt() throws Exception {
        // The saved-audio list reads from the app folder's Music directory.
        File musicDir = new File(Application.appFolder, "Music");
        File part = new File(musicDir, "part.mp3");
        part.getParentFile().mkdirs();
        Files.write(part.toPath(), frames(0, 40));
        // The file in the Music/old subfolder is indexed too, but the list must leave it out.
        new File(musicDir, "old").mkdirs();
        Files.write(new File(musicDir, "old/other.mp3").toPath(), frames(0, 40));
        // Media info for part.mp3 matches its 40 frames: 40 × 1152 / 44100 s ≈ 1045 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(part.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1045, 0));
        // A song outside the app folder checks that the list does not draw from general storage.
        write("Music/song.mp3", frames(0, 40));
        // The app folder may lie on the storage of the sandbox's first test, which the store doesn't
        // scan: index the two files there as the media scanner would.
        FakeMediaStore store = FakeMediaStore.install();
        // Any rows under the Music directory are dropped and the two files re-inserted, so the
        // index holds exactly these two, whatever storage the install scanned.
        store.db.delete("audio", "_data LIKE ?", new String[]{musicDir.getPath() + "%"});
        for (String path : new String[]{part.getPath(), new File(musicDir, "old/other.mp3").getPath()}) {
            // Each row needs only a path, a title and date_added. The stored title 'x' is not what
            // the list shows, since the list entry is asserted below as part.
            store.db.execSQL("INSERT INTO audio (_data, title, date_added) VALUES (?, 'x', 1)", new Object[]{path});
        }
        Intent intent = new Intent().putExtra("fragmentFLAG", 1);
        final MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class, intent).setup().get();
        // fragmentFLAG 1 opens the pager on page 1, the audio list.
        assertEquals(1, activity.viewPager.getCurrentItem());
        final MyCreationAudioFragment audio = activity.audioFragment;
        assertEquals(musicDir.getAbsolutePath(), audio.musicDir.getAbsolutePath());
        // The list fills in the background, so the test waits until it is non-empty before
        // checking its size.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return audio.audioList.size() > 0;
            }
        });
        // Only part.mp3 is listed; the subfolder file and the song outside the app folder are
        // excluded.
        assertEquals(1, audio.audioList.size());
        assertEquals("part", audio.audioList.get(0).title);

        // The file's duration can't be read here; playing it still opens the music player.
        RecyclerView list = audio.getView().findViewById(R.id.recycleview);
        // Measuring and laying out in a 320 × 480 box makes the RecyclerView create its rows;
        // without this, getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 320, 480);
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("video.player.music.Activity.MusicTabActivity", next.getComponent().getClassName());
    }

    @Test
    public void aDeleteChosenWhileACopyIsEndingDeletesItsOwnSelection() throws Exception {
        write("Music/b/x.mp3", frames(0, 5));
        final File z = write("Download/z.mp3", frames(0, 5));
        FakeMediaStore.install();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final FolderFragment fragment = new FolderFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fragment.folders.size() == 2;
            }
        });
        // The folder order is not fixed, so folder b's index is found by name; 1 - b is then the
        // Download folder.
        int b = fragment.folders.get(0).name.equals("b") ? 0 : 1;
        fragment.folders.get(b).selected = true;
        fragment.onMenuAction("menu_copy");
        // The idle lets the folder picker opened by the copy action attach.
        shadowOf(Looper.getMainLooper()).idle();
        File copies = new File(Environment.getExternalStorageDirectory(), "Copies");
        copies.mkdirs();
        // The picker is pointed at Copies and confirmed, which starts the copy's background work.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof FolderPickerDialog) {
                ((FolderPickerDialog) f).openDirectory(copies.getAbsolutePath());
                ((FolderPickerDialog) f).getDialog().findViewById(R.id.tv_ok).performClick();
            }
        }
        // The copy's background work ends; its onPostExecute waits on the main thread while the
        // user, past the progress dialog that Back closes, picks the other folder for a delete.
        File copy = new File(copies, "x.mp3");
        // Waits, without idling the main looper, until the copy holds all 5 frames; the extra 300
        // ms lets the background work end, so its main-thread completion is pending when the
        // selection changes.
        for (int i = 0; i < 500 && copy.length() < 5 * FRAME; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(300);
        // The selection is switched on the model directly, then delete is chosen and confirmed
        // while the copy's completion is still queued.
        fragment.folders.get(b).selected = false;
        fragment.folders.get(1 - b).selected = true;
        deleteCheckedFolders(fragment, host);
        // waitFor idles the looper, so the queued copy completion and the delete both run here.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !z.exists();
            }
        });
        // z being gone shows that the delete acted on the folder selected for it. The copy keeping
        // its full 5 × 417 = 2085 bytes shows it was left alone.
        assertEquals(5 * FRAME, copy.length());
    }

    @Test
    public void aMoveThatFailsIsToldAndNotScannedAsMoved() throws Exception {
        final File x = write("Music/b/x.mp3", frames(0, 5));
        FakeMediaStore.install();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FolderFragment fragment = new FolderFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        File copies = new File(Environment.getExternalStorageDirectory(), "Copies");
        copies.mkdirs();
        // The song is gone before the move reaches it, so its rename fails.
        fragment.selectedPaths = new ArrayList<>(java.util.Arrays.asList(x.getAbsolutePath()));
        // The file is deleted after being selected, so the task meets a path that no longer
        // exists.
        assertTrue(x.delete());
        // The task runs with Copies as its target; the move-failure toast below is the one
        // expected from this call.
        fragment.new FileTransferTask(copies.getAbsolutePath(), 2).execute();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The toast counts the single path that failed.
                return "Could not move 1 file(s)".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The target path is absent from scannedFiles, so a failed move is not handed to the media
        // scanner as a new file.
        assertFalse(fragment.scannedFiles.contains(new File(copies, "x.mp3").getAbsolutePath()));
    }

    @Test
    public void cutterTabGroupsAudioByFolderOnEveryLoad() throws Exception {
        write("Music/a/x.mp3", frames(0, 5));
        write("Music/a/y.mp3", frames(0, 5));
        write("Download/z.mp3", frames(0, 5));
        FakeMediaStore.install();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final FolderFragment fragment = new FolderFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Two loads in a row check that a reload groups afresh: folders is reset first, and the
        // loader is restarted with the fragment itself as its callbacks.
        for (int load = 0; load < 2; load++) {
            fragment.folders = new ArrayList<>();
            LoaderManager.getInstance(fragment).restartLoader(8, null, fragment);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return fragment.folders.size() == 2;
                }
            });
            // After each load, sortedFolders also holds exactly two folders.
            assertEquals(2, fragment.sortedFolders.size());
        }
        // The folder order is not fixed, so folder a is found by name.
        Folder a = fragment.folders.get(fragment.folders.get(0).name.equals("a") ? 0 : 1);
        // A folder's path is the absolute directory that holds its songs.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Music/a").getAbsolutePath(), a.path);
        // The title sort puts y before x; after a folder's second song comes an ad slot.
        assertEquals("y", a.songs.get(0).title);
        assertEquals("x", a.songs.get(1).title);
        // The null entry is the ad slot placed after the folder's second song.
        assertNull(a.songs.get(2));

        // Deleting the checked folder's songs deletes the files and hands them to the media scanner.
        final File z = new File(Environment.getExternalStorageDirectory(), "Download/z.mp3");
        // Selecting the other folder, Download, leaves a's songs out of the delete.
        fragment.folders.get(fragment.folders.indexOf(a) == 0 ? 1 : 0).selected = true;
        deleteCheckedFolders(fragment, host);
        // The delete runs in the background; the test waits until the scanner has been handed z's
        // path.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowMediaScannerConnection.getSavedPaths().contains(z.getAbsolutePath());
            }
        });
        assertFalse(z.exists());
        // Folder a's files are untouched.
        assertTrue(new File(a.path, "x.mp3").exists());
    }
}
