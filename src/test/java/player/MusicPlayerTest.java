/*
 * Exercises the MusicPlayer shared instance over Robolectric's shadow MediaPlayer, together with
 * the search, add-to-playlist and equalizer screens that use it. setUp stops any audio and resets
 * repeat, shuffle and PlayerPreferences.currentSong, since these carry over between tests, then
 * writes three WAV files and registers a 10 s duration for each so the shadow can play them.
 * Playback time is advanced by idling the main looper for a set duration. Screens that load in the
 * background are awaited with waitFor, and list rows are made to exist by forcing a layout in row.
 * The screens read songs from a FakeMediaStore that each test installs.
 */
package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.data.PlaylistDatabase;
import app.model.PlayerConfig;
import model.Song;
import testutil.FakeMediaStore;
import video.player.music.Activity.SearchMusicActivity;
import video.player.music.AudioPlayer.AddSongPlaylistActivity;
import video.player.music.Equalizer.EqualizerActivity;
import video.player.music.Equalizer.Extera.CircleBar;
import video.player.music.R;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    /**
     * Three songs, song0 to song2 with ids 1 to 3, rebuilt in setUp before each test.
     */
    private ArrayList<Song> songs;
    private MusicPlayer player;

    /** Writes a short silent WAV file at Music/NAME under external storage, playable for 10 s. */
    public static File makeSong(String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Music");
        dir.mkdirs();
        File file = new File(dir, name);
        byte[] wav = new byte[44 + 800];
        System.arraycopy("RIFF".getBytes(), 0, wav, 0, 4);
        wav[4] = (byte) (wav.length - 8);
        System.arraycopy("WAVEfmt ".getBytes(), 0, wav, 8, 8);
        wav[16] = 16; wav[20] = 1; wav[22] = 1; wav[24] = 0x40; wav[25] = 0x1f; wav[28] = 0x40; wav[29] = 0x1f; wav[32] = 1; wav[34] = 8;
        System.arraycopy("data".getBytes(), 0, wav, 36, 4);
        wav[40] = 0x20; wav[41] = 0x03;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav);
        }
        // The shadow player takes the duration from this entry rather than from the file, so each
        // song plays for 10000 ms with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        return file;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds of idling plus a 10 ms sleep, about three seconds, after which an unmet
        // condition fails the assertion instead of hanging.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lays the list out and returns the row at position. */
    public static android.view.View row(RecyclerView list, int position) {
        list.measure(0, 0);
        // Laying the list out at 480 by 1600 makes it bind the visible holders; a position outside
        // that area has no holder, so the itemView access then throws.
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Before
    public void setUp() throws Exception {
        player = MusicPlayer.getInstance();
        // Stopping first drops any player left over from an earlier test.
        player.stopAudio(RuntimeEnvironment.getApplication(), false, false);
        player.repeatMode = 0;
        player.shuffle = false;
        PlayerPreferences.currentSong = null;
        songs = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File file = makeSong("song" + i + ".wav");
            songs.add(new Song(i + 1, 1, "Artist", "Song " + i, file.getAbsolutePath(), file.getName(), "10000"));
        }
    }

    @Test
    public void playsTheQueueFromTheTappedSongAndSkipsBothWays() {
        // Starts the queue at songs[1]; next gives songs[2], next again wraps to songs[0], and
        // previous from songs[0] wraps back to songs[2].
        player.play(songs, songs.get(1), 1, -1);
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(songs.get(1), PlayerPreferences.currentSong);
        player.playNext(false);
        assertEquals(songs.get(2), PlayerPreferences.currentSong);
        player.playNext(false);
        assertEquals(songs.get(0), PlayerPreferences.currentSong);
        player.playPrevious();
        assertEquals(songs.get(2), PlayerPreferences.currentSong);
        assertTrue(player.mediaPlayer.isPlaying());
    }

    @Test
    public void tapRulePausesThePlayingSongAndResumesWhereItStopped() {
        player.play(songs, songs.get(0), 1, -1);
        // Three seconds of looper time let the progress updates run, so elapsedSeconds is at least
        // 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Song current = PlayerPreferences.currentSong;
        assertTrue(current.elapsedSeconds >= 3);
        // Progress times the 10000 ms duration, in whole seconds, must equal elapsedSeconds; for
        // example a progress of 0.3 gives 3000 ms, which is 3.
        assertEquals(current.elapsedSeconds, Math.round(current.progress * 10000) / 1000);
        int position = player.mediaPlayer.getCurrentPosition();
        assertTrue(player.isCurrentSong(songs.get(0)) && !player.isPaused);
        player.pauseAudio(songs.get(0));
        assertTrue(player.isPaused);
        assertFalse(player.mediaPlayer.isPlaying());
        // Playing the current, paused song again resumes it, so its position is not less than
        // where it stopped.
        player.play(songs, songs.get(0), 1, -1);
        assertTrue(player.mediaPlayer.isPlaying());
        assertTrue(player.mediaPlayer.getCurrentPosition() >= position);
        // The last song played is stored under "lastplaysong" and must name song0.wav.
        String saved = PlayerPreferences.getPreferences(RuntimeEnvironment.getApplication()).getString("lastplaysong", "");
        assertTrue(saved.contains("song0.wav"));
    }

    @Test
    public void theEndOfTheQueueStopsUnlessRepeatIsOn() {
        player.play(songs, songs.get(2), 1, -1);
        // 10.5 s passes the 10 s end of the last song; with repeat 0 the player is released and
        // marked paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10500));
        assertNull(player.mediaPlayer);
        assertTrue(player.isPaused);

        // With repeat 1 the same end wraps round to songs[0], which keeps playing.
        player.repeatMode = 1;
        player.play(songs, songs.get(2), 1, -1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10500));
        assertEquals(songs.get(0), PlayerPreferences.currentSong);
        assertTrue(player.mediaPlayer.isPlaying());
    }

    @Test
    public void searchFiltersByTitleArtistOrAlbumAndPlaysTheTappedSong() throws Exception {
        FakeMediaStore store = FakeMediaStore.install();
        // The store's titles are song0 to song2; giving song1 the artist Queen makes "quee" match
        // only that row, through its artist.
        store.db.execSQL("UPDATE audio SET artist='Queen' WHERE title='song1'");
        SearchMusicActivity activity = Robolectric.buildActivity(SearchMusicActivity.class).setup().get();
        waitFor(() -> activity.songs.size() == 3);
        activity.searchView.setQuery("quee", false);
        waitFor(() -> activity.songs.size() == 1);
        assertEquals("song1", activity.songs.get(0).title);
        row(activity.recyclerView, 0).performClick();
        assertEquals("song1", PlayerPreferences.currentSong.title);
        assertTrue(player.mediaPlayer.isPlaying());
        // Tapping a search result plays it and closes the search screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void whileASearchLoadsTheOldResultRowsAreGone() throws Exception {
        FakeMediaStore.install();
        SearchMusicActivity activity = Robolectric.buildActivity(SearchMusicActivity.class).setup().get();
        waitFor(() -> activity.songs.size() == 3);
        // Binding row 2 first ensures that a holder existed at that position before the new query.
        row(activity.recyclerView, 2);
        activity.searchView.setQuery("song", false);
        // laid out again before the new load is handed over, no row is left to tap or bind
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 480, 1600);
        // Right after the new query the old rows are gone, so no holder is left at position 2.
        assertNull(activity.recyclerView.findViewHolderForAdapterPosition(2));
    }

    @Test
    public void addSongsCreatesThePlaylistOrAddsToItWithoutDuplicates() throws Exception {
        FakeMediaStore.install();
        AddSongPlaylistActivity create = Robolectric.buildActivity(AddSongPlaylistActivity.class,
                new Intent().putExtra("playlistName", "Mix")).setup().get();
        RecyclerView list = create.findViewById(R.id.rv_add_songs);
        // Rows 0 and 2 are chosen, so the new playlist Mix must hold two songs.
        row(list, 0).performClick();
        row(list, 2).performClick();
        create.findViewById(R.id.btn_save).performClick();
        PlaylistDatabase database = new PlaylistDatabase(create);
        assertTrue(database.playlistExists("Mix"));
        // The playlist id is read from the PlayLists table, which the second screen needs for
        // adding to it.
        Cursor cursor = database.getReadableDatabase().rawQuery("SELECT _id FROM PlayLists WHERE playlistname=?", new String[]{"Mix"});
        cursor.moveToFirst();
        int id = cursor.getInt(0);
        cursor.close();
        assertEquals(2, database.getSongCount(id));

        AddSongPlaylistActivity add = Robolectric.buildActivity(AddSongPlaylistActivity.class, new Intent()
                .putExtra("playlistName", "Mix").putExtra("PlayListId", id).putExtra("existPlaylist", true)).setup().get();
        list = add.findViewById(R.id.rv_add_songs);
        // Row 0 is already in Mix and row 1 is new, so the count becomes 3, not 4.
        row(list, 0).performClick();
        row(list, 1).performClick();
        add.findViewById(R.id.btn_save).performClick();
        assertEquals(3, database.getPlaylistSongs(id).size());
        assertTrue(add.isFinishing());
    }

    @Test
    public void equalizerChangesGoToThePlayerSettings() {
        // Playing first gives the player an audio session id to pass to the equalizer.
        player.play(songs, songs.get(0), 1, -1);
        // a level outside Robolectric's band range (0..0), so only the bar's move can change it
        PlayerConfig.levels = new int[]{0, 0, 700, 0, 0};
        EqualizerActivity activity = Robolectric.buildActivity(EqualizerActivity.class, new Intent()
                .putExtra("audio_session_id", player.mediaPlayer.getAudioSessionId())).setup().get();
        SeekBar band = (SeekBar) ((android.widget.LinearLayout) activity.findViewById(R.id.ll_bands)).getChildAt(2);
        // The listener is called directly with fromUser true and the bar's maximum, for band 2 in
        // ll_bands.
        shadowOf(band).getOnSeekBarChangeListener().onProgressChanged(band, band.getMax(), true);
        ((CircleBar) activity.findViewById(R.id.cb_bass)).listener.onRotationFinished(0.6f);
        assertEquals(activity.maxLevel, PlayerConfig.levels[2]);
        // The band level is stored both in levels and in the current settings' values.
        assertEquals(activity.maxLevel, PlayerConfig.current.values[2]);
        assertEquals(600, PlayerConfig.current.startIndex);
    }
}
