/*
 * Drives MusicTabActivity under Robolectric through its tabs, the playback bar and sliding panel,
 * selection-mode copy, move and delete, the playlist, favourites and song menus, the equalizer
 * settings, and back handling. Results are checked on the MusicPlayer singleton, the
 * PlayerPreferences and PlayerConfig statics, the fragments' lists and the files on disk. setUp
 * needs a fixed order: reset the player, create the song files, install the fake media store,
 * which indexes them once, and only then build the activity, whose tabs query that store. The
 * helpers wrap the click, then idle the main looper, then find the view or dialog steps that the
 * tests repeat.
 */
package video.player.music.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static player.MusicPlayerTest.makeSong;
import static player.MusicPlayerTest.row;
import static player.MusicPlayerTest.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import video.player.music.Slidinguppanelhelper.SlidingUpPanelLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.data.PlaylistDatabase;
import app.dialogs.NamePromptDialog;
import app.model.PlayerConfig;
import app.model.TrackRange;
import data.FavoriteStore;
import player.MusicPlayer;
import player.PlayerPreferences;
import testutil.FakeMediaStore;
import video.player.music.AudioPlayer.AddSongPlaylistActivity;
import video.player.music.R;

@RunWith(RobolectricTestRunner.class)
public class MusicTabActivityTest {
    /**
     * Kept so tests can drive the lifecycle later, for example pause and resume to reload
     * playlists, or pause, stop and destroy to save the equalizer state.
     */
    private ActivityController<MusicTabActivity> controller;
    private MusicTabActivity activity;
    private MusicPlayer player;

    @Before
    public void setUp() throws Exception {
        player = MusicPlayer.getInstance();
        // The player and the current song are static state, so both are reset here so that each
        // test starts with nothing playing and no current song.
        player.stopAudio(RuntimeEnvironment.getApplication(), false, false);
        PlayerPreferences.currentSong = null;
        // The files must exist before install, because FakeMediaStore scans storage only when it
        // is installed; the tests then wait for exactly three songs.
        for (int i = 0; i < 3; i++) {
            makeSong("song" + i + ".wav");
        }
        FakeMediaStore store = FakeMediaStore.install();
        // the device's albums table also has the art column that the album tab reads
        store.db.execSQL("DROP VIEW albums");
        // All three songs sit in one folder, so they share one folder-hash album_id and this view
        // yields a single album row. Every audio row also gets artist_id 1, so the artists view
        // yields a single artist; this is why the album and artist tabs expect one row each.
        store.db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, artist, NULL AS album_art, "
                + "COUNT(*) AS numsongs, MIN(year) AS minyear FROM audio GROUP BY album_id");
        // setup() takes the activity through create, start, resume and visible, so its views and
        // fragments exist before any test clicks.
        controller = Robolectric.buildActivity(MusicTabActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Clicks a home card, then idles the main looper so the posted page change lands. It checks
     * that the pager and the activity's own currentTabIndex agree on the tab index (songs 4,
     * albums 2, artists 3, folders 5).
     */
    private void openTab(int cardId, int tab) {
        activity.findViewById(cardId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tab, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(tab, activity.currentTabIndex);
    }

    private void playAndOpenThePanel() throws Exception {
        openTab(R.id.cd_songs, 4);
        waitFor(() -> activity.audioFragment.songs.size() == 3);
        row(activity.audioFragment.recyclerView, 0).performClick();
        activity.findViewById(R.id.slipannel_open_lv).performClick();
        // The one-second idle lets the panel finish sliding open; the back test then expects it
        // EXPANDED.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void songsTabPlaysAndThePanelPausesSkipsAndSeeks() throws Exception {
        openTab(R.id.cd_songs, 4);
        waitFor(() -> activity.audioFragment.songs.size() == 3);
        row(activity.audioFragment.recyclerView, 0).performClick();
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(activity.audioFragment.songs.get(0).title, activity.bottomSongName.getText().toString());

        activity.findViewById(R.id.bottombar_pause).performClick();
        assertTrue(player.isPaused);
        assertEquals(View.VISIBLE, activity.bottomPlayButton.getVisibility());
        activity.findViewById(R.id.iv_sp_play).performClick();
        assertFalse(player.isPaused);

        activity.findViewById(R.id.iv_sp_next).performClick();
        assertEquals(activity.audioFragment.songs.get(1).title, activity.slideTitleText.getText().toString());

        // Gives the seek bar a real 400 px width so the touch at x=200 falls at its midpoint. The
        // test expects the bar to land on 50 and the player to hold a pending seek to 5000.
        activity.seekBar.layout(0, 0, 400, 40);
        long now = SystemClock.uptimeMillis();
        // Down and up at the same time and place with no move act as a tap at that spot.
        activity.seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 20, 0));
        activity.seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, 20, 0));
        assertEquals(50, activity.seekBar.getValue());
        assertEquals(5000, shadowOf(player.mediaPlayer).getPendingSeek());
    }

    @Test
    public void albumsAndArtistsListTheirSongs() throws Exception {
        openTab(R.id.cd_album, 2);
        waitFor(() -> activity.albumFragment.albumAdapter.getItemCount() == 1);
        row(activity.albumFragment.albumsRecycler, 0).performClick();
        waitFor(() -> activity.albumFragment.songs.size() == 3);
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.albumFragment.albumsRecycler.getVisibility());

        openTab(R.id.cd_artist, 3);
        waitFor(() -> activity.artistFragment.artistAdapter.getItemCount() == 1);
        row(activity.artistFragment.artistsList, 0).performClick();
        waitFor(() -> activity.artistFragment.songs.size() == 3);
    }

    @Test
    public void albumAndArtistRowsArrivingAfterTheScreenIsLeftAreDropped() throws Exception {
        openTab(R.id.cd_album, 2);
        waitFor(() -> activity.albumFragment.albumAdapter.getItemCount() == 1);
        openTab(R.id.cd_artist, 3);
        waitFor(() -> activity.artistFragment.artistAdapter.getItemCount() == 1);
        app.media.AudioTabFragment albums = activity.albumFragment;
        app.media.ArtistsFragment artists = activity.artistFragment;
        // the fragments leave, and only then do the album and artist rows come back (here the
        // query handler answers at once)
        activity.getSupportFragmentManager().beginTransaction().remove(albums).remove(artists).commitNow();
        // EXTERNAL_CONTENT_URI has the path segments external, audio, albums (or artists), so
        // FakeMediaStore.table() sends it to the albums or artists view. The asserts below need
        // the fragments' cursors to stay null even though the rows come back.
        albums.albumAdapter.queryHandler.startQuery(0, null, android.provider.MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null, null, null, null);
        artists.artistAdapter.queryHandler.startQuery(0, null, android.provider.MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, null, null, null, null);
        assertEquals(null, albums.albumCursor);
        assertEquals(null, artists.cursor);
    }

    @Test
    public void heartAddsAndRemovesTheSongInTheFavouritesTab() throws Exception {
        openTab(R.id.cd_songs, 4);
        waitFor(() -> activity.audioFragment.songs.size() == 3);
        // Clicking row 2 makes that song current; the heart button acts on
        // PlayerPreferences.currentSong, which the first assert reads.
        row(activity.audioFragment.recyclerView, 2).performClick();
        activity.findViewById(R.id.iv_favorite).performClick();
        assertTrue(new FavoriteStore(activity).isFavorite(PlayerPreferences.currentSong.path));
        assertEquals(1, activity.favoriteFragment.songs.size());
        activity.findViewById(R.id.iv_favorite).performClick();
        assertEquals(0, activity.favoriteFragment.songs.size());
    }

    /** Taps the selection bar's copy or cut button and picks folder in the folder picker. */
    private void copyOrMoveInto(int buttonId, java.io.File folder) {
        activity.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the idle, the picker is looked up among the fragment manager's fragments rather
        // than held by reference.
        app.dialogs.FolderPickerDialog picker = shownDialog(app.dialogs.FolderPickerDialog.class);
        picker.openDirectory(folder.getAbsolutePath());
        picker.getDialog().findViewById(R.id.tv_ok).performClick();
        // The one-second idle gives the copy or move and its posted UI updates time to finish
        // before the caller checks the files.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void copyingSongsIntoTheFolderThatHoldsThemKeepsThemWhole() throws Exception {
        java.io.File song0 = makeSong("song0.wav");
        java.io.File musicDir = song0.getParentFile();
        // song0's length is the expected length for every file checked below; a copy into the
        // folder it came from must leave each source file whole rather than truncated or emptied.
        long size = song0.length();
        openTab(R.id.cd_songs, 4);
        waitFor(() -> activity.audioFragment.songs.size() == 3);
        row(activity.audioFragment.recyclerView, 0).performLongClick();
        java.io.File selected = new java.io.File(activity.audioFragment.adapter.getSelectedPaths().get(0));
        copyOrMoveInto(R.id.lv_copy, musicDir);
        assertEquals(size, selected.length());

        // the folder tab: the Music folder copied into itself
        openTab(R.id.cd_folder, 5);
        // One folder, because all three songs share the parent folder musicDir.
        waitFor(() -> activity.folderFragment.folders.size() == 1);
        row(activity.folderFragment.folderList, 0).performLongClick();
        copyOrMoveInto(R.id.lv_copy, musicDir);
        for (int i = 0; i < 3; i++) {
            assertEquals(size, new java.io.File(musicDir, "song" + i + ".wav").length());
        }

        // the favourites tab
        new FavoriteStore(activity).addFavorite(activity.audioFragment.songs.get(1));
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(0);
        // The favourite was added straight to the store after the tab had loaded, so the list is
        // reloaded before a row can be long-pressed.
        activity.favoriteFragment.reloadSongs();
        row(activity.favoriteFragment.recyclerView, 0).performLongClick();
        copyOrMoveInto(R.id.lv_copy, musicDir);
        assertEquals(size, new java.io.File(activity.audioFragment.songs.get(1).path).length());
    }

    @Test
    public void movingAFavouriteTakesItOutOfItsFolder() throws Exception {
        openTab(R.id.cd_songs, 4);
        waitFor(() -> activity.audioFragment.songs.size() == 3);
        java.io.File song = new java.io.File(activity.audioFragment.songs.get(2).path);
        new FavoriteStore(activity).addFavorite(activity.audioFragment.songs.get(2));
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(0);
        activity.favoriteFragment.reloadSongs();
        row(activity.favoriteFragment.recyclerView, 0).performLongClick();
        // The target is a sibling of the songs' folder, so a move must take the file out of its
        // old folder; the last assert checks that it is gone.
        java.io.File target = new java.io.File(song.getParentFile().getParentFile(), "Moved");
        target.mkdirs();
        copyOrMoveInto(R.id.lv_cut, target);
        assertTrue(new java.io.File(target, song.getName()).exists());
        assertFalse(song.exists());
    }

    @Test
    public void bulkDeleteEndsSelectionMode() throws Exception {
        openTab(R.id.cd_songs, 4);
        waitFor(() -> activity.audioFragment.songs.size() == 3);
        row(activity.audioFragment.recyclerView, 0).performLongClick();
        assertTrue(activity.audioFragment.selectionMode);
        activity.findViewById(R.id.lv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The delete only runs once the confirm dialog's button is tapped; the two-second idle
        // lets it finish and leave selection mode.
        shownDialog(app.dialogs.ConfirmDialog.class).getDialog().findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(activity.audioFragment.selectionMode);
    }

    @Test
    public void playlistIsCreatedOpenedAndLeftWithBack() throws Exception {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        activity.playlistFragment.createPlaylistButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = null;
        // The name prompt is a DialogFragment, so its Dialog is reached through the fragment
        // manager; the last match wins.
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NamePromptDialog) {
                dialog = ((DialogFragment) fragment).getDialog();
            }
        }
        ((EditText) dialog.findViewById(R.id.et_name)).setText("Road");
        dialog.findViewById(R.id.btn_ok).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddSongPlaylistActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Road", started.getStringExtra("playlistName"));

        // The two playlists are written straight to the database, and pause then resume makes the
        // fragment read them again, so it should hold exactly two.
        PlaylistDatabase database = new PlaylistDatabase(activity);
        int id = database.createPlaylist("Road");
        database.addSong(id, new model.Song(1, 1, "a", "song0", makeSong("song0.wav").getAbsolutePath(), "song0.wav", "0"));
        database.createPlaylist("Empty");
        controller.pause().resume();
        assertEquals(2, activity.playlistFragment.playlists.size());
        // the opened playlist's empty text shows with it, and goes with it
        row(activity.playlistFragment.playlistRecycler, activity.playlistFragment.playlists.get(0).name.equals("Empty") ? 0 : 1).performClick();
        assertEquals(View.VISIBLE, activity.playlistFragment.songsLayout.getVisibility());
        assertTrue(activity.playlistFragment.emptySongsText.isShown());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.playlistFragment.playlistsLayout.getVisibility());
        assertFalse(activity.playlistFragment.emptySongsText.isShown());
    }

    @Test
    public void expandedPanelDragsDownFromItsTopBar() throws Exception {
        playAndOpenThePanel();
        SlidingUpPanelLayout panel = activity.slidingPanel;
        // a drag that starts on the song title, which takes no tap
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y < panel.getHeight(); y += 40) {
            panel.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 100, panel.getHeight(), 0));
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());
    }

    @Test
    public void equalizerSettingsAreSavedAndRestored() {
        PlayerConfig.current = new TrackRange();
        PlayerConfig.current.startIndex = 700;
        PlayerConfig.current.endIndex = 3;
        PlayerConfig.current.count = 2;
        // Each field has its own value so the restore can be traced: startIndex 700 goes to lastX,
        // endIndex 3 to lastY, count 2 to index, and values[2], 300, to levels[2].
        PlayerConfig.current.values = new int[]{100, 200, 300, 400, 500};
        controller.pause().stop().destroy();
        PlayerConfig.current = null;
        // The statics are cleared before the new activity starts, so the values asserted below can
        // only come from what the destroyed activity saved.
        PlayerConfig.levels = new int[5];
        Robolectric.buildActivity(MusicTabActivity.class).setup();
        assertEquals(700, PlayerConfig.lastX);
        assertEquals(3, PlayerConfig.lastY);
        assertEquals(2, PlayerConfig.index);
        assertEquals(300, PlayerConfig.levels[2]);
    }

    @Test
    public void backCollapsesThePanelThenFinishesWithTheFolderTab() throws Exception {
        playAndOpenThePanel();
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, activity.slidingPanel.getPanelState());
        assertTrue(activity.panelOpen);
        // The first back only collapses the open panel; the second finishes the activity, which
        // must return selectedFragment 0.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("selectedFragment", -1));
    }

    /** Picks the item with this id in the shown popup menu's list, as a tap on that row would. */
    private static void pickMenuItem(int id) {
        // The popup menu's content is a ListView of MenuItems. Each row whose item id matches is
        // clicked, and then the looper is idled so the menu action runs.
        android.widget.ListView list = (android.widget.ListView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) list.getAdapter().getItem(i)).getItemId() == id) {
                list.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first fragment of the given type, or null. Callers chain getDialog() onto the
     * result, so a dialog that never appeared fails the test with a NullPointerException.
     */
    private <T> T shownDialog(Class<T> type) {
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    @Test
    public void songMenuPlaysSetsRingtoneSharesShowsInfoAndDeletes() throws Exception {
        openTab(R.id.cd_songs, 4);
        waitFor(() -> activity.audioFragment.songs.size() == 3);
        model.Song song = activity.audioFragment.songs.get(1);
        // The same row's more icon is reused, and the popup is reopened before each menu action
        // because picking an item ends that popup.
        View more = row(activity.audioFragment.recyclerView, 1).findViewById(R.id.img_moreicon);

        more.performClick();
        pickMenuItem(R.id.menu_play);
        assertEquals(song.path, PlayerPreferences.currentSong.path);
        assertTrue(player.mediaPlayer.isPlaying());

        more.performClick();
        pickMenuItem(R.id.menu_set_as_ringtone);
        // The ringtone is expected to be set to the song's MediaStore content URI, built from its
        // id.
        assertEquals(android.net.Uri.parse("content://media/external/audio/media/" + song.id),
                android.media.RingtoneManager.getActualDefaultRingtoneUri(activity, android.media.RingtoneManager.TYPE_RINGTONE));

        more.performClick();
        pickMenuItem(R.id.menu_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        android.net.Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // This path check depends on FakeMediaStore.install() clearing FileProvider's cached
        // roots, so the shared URI is built against this test's storage folder.
        assertEquals("video.player.music.fileProvider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/Music/" + song.displayName));

        more.performClick();
        pickMenuItem(R.id.menu_information);
        assertTrue(shownDialog(app.dialogs.FileInfoDialog.class).getDialog().isShowing());

        more.performClick();
        pickMenuItem(R.id.menu_delete);
        shownDialog(app.dialogs.ConfirmDialog.class).getDialog().findViewById(R.id.btn_delete).performClick();
        // Deleting through the menu must remove the file from disk, not just its row in the list.
        assertFalse(new java.io.File(song.path).exists());
    }
}
