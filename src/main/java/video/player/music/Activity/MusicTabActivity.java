/*
 * Runs the music section: a seven-tab pager (favorites, playlists, albums, artists, audio,
 * folders, video), a mini player bar that slides up into a full now-playing panel, a side drawer
 * menu and an article slider. onCreate binds the views, restores equalizer, repeat and shuffle
 * state, builds the pager and loads articles. onResume subscribes to NotificationCenter and
 * onPause and onDestroy unsubscribe, so player events reach onNotification, which redraws through
 * updatePlayerView and updateProgress only while the screen is in front. Most taps go through one
 * onClick that dispatches by view id, and many actions use currentTabIndex to reach the visible
 * tab's fragment. Playback state is shared through the MusicPlayer singleton and the static
 * PlayerPreferences and PlayerConfig fields.
 */
package video.player.music.Activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.loader.app.LoaderManager;
import com.bumptech.glide.RequestBuilder;

import androidx.appcompat.app.AppCompatActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import ads.AdManager;
import ads.ArticleView;
import ads.MiscUtils;
import model.ArticleList;
import data.FavoriteStore;
import app.dialogs.SortDialog;
import media.AlbumRefreshTask;
import media.ArtistRefreshTask;
import app.media.ArtistsFragment;
import app.media.AudioFragment;
import app.media.FavoritesFragment;
import app.media.AudioPlaylistFragment;
import app.media.MusicRefreshTask;
import app.media.AudioTabFragment;
import app.media.FolderAudioFragment;
import media.FolderRefreshTask;
import app.media.VideoFragment;
import app.media.VideoRefreshTask;
import model.Song;
import api.ApiService;
import api.RetrofitClient;
import player.MusicPlayer;
import player.NotificationCenter;
import player.PlayerPreferences;
import player.PlayerUtils;
import app.model.PlayerConfig;
import app.model.SampleBuffer;
import app.model.TrackRange;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import video.player.music.Application;
import video.player.music.AudioPlayer.Slider;
import video.player.music.Equalizer.EqualizerActivity;
import video.player.music.Equalizer.Visaulizer.CircleLineVisualizer;
import video.player.music.LockLib1.uses.SafeActivity;
import video.player.music.MainActivity;
import video.player.music.R;
import video.player.music.Slidinguppanelhelper.SlidingUpPanelLayout;
import video.player.music.Utils.CircleImageView;
import video.player.music.Utils.VerticalScrollLayout;

/**
 * Acts as the click handler for most of its own views, as a NotificationCenter observer for player
 * events and as the listener of the seek slider. The fragment fields below are filled by
 * TabPagerAdapter's constructor, so they stay null until onCreate has built the pager.
 */
public class MusicTabActivity extends AppCompatActivity implements View.OnClickListener, NotificationCenter.Observer, Slider.OnValueChangedListener {
    /**
     * Fragment behind tab 2; back presses and album-card taps call showAlbumsView on it to leave
     * an album's detail list.
     */
    public AudioTabFragment albumFragment;
    public ArtistsFragment artistFragment;
    /**
     * Rotating strip of articles, shown only once Application.adsResponse holds data and flipping
     * only while the drawer is open.
     */
    public VerticalScrollLayout articleSlider;
    /**
     * Overlay drawn with the article slider; it is shown and hidden together with the slider in
     * every branch.
     */
    public ImageView articleTint;

    public ImageView bottomNextButton;
    public ImageView bottomPauseButton;
    public ImageView bottomPlayButton;
    public ImageView bottomPreviousButton;
    public TextView bottomSongArtist;
    public TextView bottomSongName;
    /**
     * Round album art in the mini player; it spins with albumRotation while music plays.
     */
    public CircleImageView bottomAlbumArt;

    public AudioFragment audioFragment;
    public VideoFragment videoFragment;
    public FavoritesFragment favoriteFragment;
    public AudioPlaylistFragment playlistFragment;

    public CardView artistCard;

    public FolderAudioFragment folderFragment;
    /**
     * True while the sliding panel is expanded; set by the panel listener and read by
     * onBackPressed so that back collapses the panel first.
     */
    public boolean panelOpen = false;

    public LinearLayout copyButton;
    public LinearLayout cutButton, deleteButton, shareMenuButton, infoButton;

    public CardView songsCard;
    public ImageView selectAllButton, tintButton, searchButton, shareButton;
    public ListView drawerList;
    public DrawerLayout drawerLayout;
    public ImageView equalizerButton;
    public ImageView favoriteButton;
    public CardView folderCard;

    public RoundedImageView musicIconImage;
    public ImageView menuButton;
    /**
     * Glide request for the bundled default album art, passed as the error fallback wherever a
     * song's own art fails to load.
     */
    public RequestBuilder<Drawable> albumArtRequest;

    /**
     * While true, updateProgress leaves the slider value alone so incoming progress updates do not
     * fight a drag in progress.
     */
    public boolean isSeeking = false;

    public CardView albumCard;
    public ImageView albumBackground;
    public RotateAnimation albumRotation;
    /**
     * Index of the visible pager tab, 0 to 6 in the order of TabPagerAdapter.getPageTitle; kept in
     * step by onPageSelected and by the card clicks, and used by back, select-all, sort and the
     * selection menu to pick a fragment.
     */
    public int currentTabIndex = 0;
    public LinearLayout selectionMenu;
    public ImageView slideAlbumArt;

    public ImageView slideNextButton;

    public ImageView slidePauseButton;
    public ImageView slidePlayButton;
    public ImageView slidePreviousButton;
    public TextView slideSongArtist;
    public TextView slideSongName;
    /**
     * Replaced in onCreate by the size of the _50sdp dimension, so 50 only holds before onCreate
     * runs.
     */
    public int albumArtSize = 50;
    public int collapsedHeight = 50;
    public ImageView slideRepeatButton;
    public ImageView slideShuffleButton;
    public RelativeLayout slidePanelTopViewTwo;
    public SlidingUpPanelLayout slidingPanel;
    /**
     * Created in onCreate; keeps the favorites that the heart button toggles and updatePlayerView
     * reads by song path.
     */
    public FavoriteStore favoriteManager;

    /**
     * Position slider for the current song on a 0 to 100 scale; updateProgress writes it and
     * onValueChanged turns user changes into a seek.
     */
    public Slider seekBar;
    public TextView slideTimeText;
    public TextView slideSubtitleText;
    public TextView totalTimeText;
    public TextView slideTitleText;
    /**
     * Visualizer in the expanded panel; its isActive flag follows the panel state so it draws only
     * while the panel is open.
     */
    public CircleLineVisualizer visualizer;
    public RelativeLayout slidePanelTopViewOne;
    public RelativeLayout slidePanelOpenView;

    /**
     * Integer.MIN_VALUE for both sizes is Glide's SIZE_ORIGINAL value, so images load at full
     * size, are cached on disk in every form, and are then center-cropped into the target view.
     */
    public final RequestOptions displayOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(Integer.MIN_VALUE, Integer.MIN_VALUE).centerCrop();

    @Override
    public void onNotification(int id, Object... args) {
        // Play state, song and player changes all redraw the whole player view; progress ticks
        // update only the slider and elapsed time, and any other id does nothing.
        if ((id == NotificationCenter.playerChanged || id == NotificationCenter.songChanged) || id == NotificationCenter.playStateChanged) {

            // Only a playStateChanged event can ask updatePlayerView to skip drawing, and only
            // when its second argument is Boolean true; those events must therefore carry at least
            // two arguments with a Boolean at index 1, or the cast fails.
            boolean keepService = id == NotificationCenter.playStateChanged;
            updatePlayerView(keepService && ((Boolean) args[1]).booleanValue());

        } else if (id == NotificationCenter.progressChanged) {
            // Reads the shared current song rather than the event arguments, so the slider always
            // follows whatever PlayerPreferences holds.
            updateProgress(PlayerPreferences.currentSong);
        }
    }

    @Override
    public void onUpdate(Object... args) {
    }

    @Override
    public void onValueChanged(int value) {
        // Turns a slider value into a seek: value/100 gives a fraction of the track, which is
        // scaled by the player's duration. Example: value 25 on a track of duration 200000 seeks
        // to 50000, and the same position is stored in player.currentPosition.
        MusicPlayer player = MusicPlayer.getInstance();
        Song song = PlayerPreferences.currentSong;
        float fraction = ((float) value) / 100.0f;

        // The guard passes when either player exists, but only mediaPlayer is sought; with only
        // secondaryPlayer set the slider change has no effect here.
        if (player.secondaryPlayer != null || player.mediaPlayer != null) {
            try {
                if (player.mediaPlayer != null) {
                    int seekPosition = (int) (fraction * ((float) player.mediaPlayer.getDuration()));
                    player.mediaPlayer.seekTo(seekPosition);
                    player.currentPosition = seekPosition;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Back is consumed in order: an open drawer closes first, then an expanded panel collapses,
     * then the visible tab gets a chance to step back inside itself; only when nothing consumes it
     * does the activity finish with result selectedFragment 0.
     */
    @Override
    public void onBackPressed() {
        if (this.drawerLayout.isDrawerOpen(Gravity.START)) {
            this.drawerLayout.closeDrawer(Gravity.START);
        } else if (this.panelOpen) {
            this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            boolean consumed = false;
            // Favorites tab: back leaves multi-selection mode, restores the normal toolbar through
            // setSelectionMode(false) and clears the marks, each step guarded so one failure does
            // not block the other.
            if (this.currentTabIndex == 0) {
                FavoritesFragment favorites = this.favoriteFragment;
                if (favorites.selectionMode) {
                    favorites.selectionMode = false;
                    try {
                        ((MusicTabActivity) favorites.getActivity()).setSelectionMode(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        favorites.adapter.clearSelection();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    consumed = true;
                }
            } else if (this.currentTabIndex == 1) {
                AudioPlaylistFragment playlists = this.playlistFragment;
                // Leaving a playlist's songs returns to the playlist overview
                if (playlists.playlistsLayout.getVisibility() != View.VISIBLE) {
                    if (playlists.needsRefresh) {
                        playlists.loadPlaylists();
                    }
                    playlists.songsLayout.setVisibility(View.GONE);
                    playlists.addAudiosButton.setVisibility(View.GONE);
                    playlists.createPlaylistButton.setVisibility(View.VISIBLE);
                    playlists.playlistsLayout.setVisibility(View.VISIBLE);
                    consumed = true;
                }
            } else if (this.currentTabIndex == 2) {
                // The album, artist and folder fragments report through their return value whether
                // they had an inner view to leave; false lets the activity finish below.
                consumed = this.albumFragment.showAlbumsView();
            } else if (this.currentTabIndex == 3) {
                consumed = this.artistFragment.showArtists();
            } else if (this.currentTabIndex == 4) {
                AudioFragment audio = this.audioFragment;
                if (audio.selectionMode) {
                    audio.selectionMode = false;
                    try {
                        ((MusicTabActivity) audio.getActivity()).setSelectionMode(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Restarting loader 5 with the fragment as callbacks reloads the song list,
                    // which drops the selection marks that leaving selection mode leaves behind.
                    LoaderManager.getInstance(audio).restartLoader(5, null, audio);
                    consumed = true;
                }
            } else if (this.currentTabIndex == 5) {
                consumed = this.folderFragment.handleBackPress();
            } else {
                try {
                    // Video tab returns on its own path: it finishes only if the video fragment
                    // did not handle back, and it never reaches the shared finish below unless the
                    // check throws.
                    if (this.currentTabIndex == 6 && !this.videoFragment.handleBackPressed()) {
                        overridePendingTransition(0, 0);
                        setResult(RESULT_OK, getIntent().putExtra("selectedFragment", 0));
                        finish();
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Reached by tabs 0 to 5 when their fragment did not use the press; the zero-length
            // transition makes the finish happen without animation.
            if (!consumed) {
                overridePendingTransition(0, 0);
                setResult(RESULT_OK, getIntent().putExtra("selectedFragment", 0));
                finish();
            }
        }
    }


    @Override
    public void onClick(View view) {
        // viewId is reused below as the audio session id and as a loop counter once its branch has
        // been chosen, so it only holds the clicked id while branches are being selected.
        int viewId = view.getId();
        if (viewId == R.id.iv_equalizer) {
            Context context;
            Intent intent;
            // The equalizer screen gets the live player's audio session id so its effects attach
            // to that session; with no player it falls back to the fixed value 555.
            if (MusicPlayer.getInstance().mediaPlayer != null) {
                context = getApplicationContext();
                intent = new Intent(context, EqualizerActivity.class);
                viewId = MusicPlayer.getInstance().mediaPlayer.getAudioSessionId();
            } else {
                context = getApplicationContext();
                intent = new Intent(context, EqualizerActivity.class);
                viewId = 555;
            }
            startActivity(intent.putExtra("audio_session_id", viewId));
        } else if (viewId == R.id.cd_album) {
            // Card taps jump to their tab; on the tab already shown they reset it to its top-level
            // list instead. currentTabIndex is set here directly as well as in onPageSelected, so
            // it is correct even before the pager's callback runs.
            if (this.currentTabIndex != 2) {
                this.currentTabIndex = 2;
                ((ViewPager) findViewById(R.id.viewpager)).setCurrentItem(2);
            } else {
                this.albumFragment.showAlbumsView();
            }
        } else if (viewId == R.id.cd_artist) {
            if (this.currentTabIndex != 3) {
                this.currentTabIndex = 3;
                ((ViewPager) findViewById(R.id.viewpager)).setCurrentItem(3);
            } else {
                this.artistFragment.showArtists();
            }
        } else if (viewId == R.id.cd_folder) {
            if (this.currentTabIndex != 5) {
                this.currentTabIndex = 5;
                ((ViewPager) findViewById(R.id.viewpager)).setCurrentItem(5);
            } else {
                this.folderFragment.handleBackPress();
            }
        } else if (viewId == R.id.cd_songs) {
            // The songs card only switches tabs; tapping it while on tab 4 does nothing.
            if (this.currentTabIndex != 4) {
                this.currentTabIndex = 4;
                ((ViewPager) findViewById(R.id.viewpager)).setCurrentItem(4);
            }
        } else if (viewId == R.id.bottombar_play) {
            // Play and pause act on the shared current song; the buttons' visibility is not
            // flipped here but later by updatePlayerView when the player posts playStateChanged.
            MiscUtils.pulse(view);
            MusicPlayer.getInstance().playAudio(PlayerPreferences.currentSong);
        } else if (viewId == R.id.bottombar_pause) {
            MiscUtils.pulse(view);
            MusicPlayer.getInstance().pauseAudio(PlayerPreferences.currentSong);
        } else if (viewId == R.id.bottombar_previous) {
            MiscUtils.pulse(this.bottomPreviousButton);
            MusicPlayer.getInstance().playPrevious();
        } else if (viewId == R.id.bottombar_next) {
            // Errors from skipping forward are caught so the pulse animation on the button still
            // runs.
            try {
                MusicPlayer.getInstance().playNext(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            MiscUtils.pulse(this.bottomNextButton);
        } else if (viewId == R.id.slipannel_open_lv) {
            // The panel accepts drags only while a media player exists, and a tap on the collapsed
            // bar expands it in that case; otherwise a short toast asks the user to start music
            // first.
            this.slidingPanel.setTouchEnabled(MusicPlayer.getInstance().mediaPlayer != null);
            if (MusicPlayer.getInstance().mediaPlayer != null) {
                this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            } else {
                Toast.makeText(this, "Play Music Frist!", Toast.LENGTH_SHORT).show();
            }
        } else if (viewId == R.id.iv_sp_play) {
            MiscUtils.pulse(view);
            MusicPlayer.getInstance().playAudio(PlayerPreferences.currentSong);
        } else if (viewId == R.id.iv_sp_pause) {
            MiscUtils.pulse(view);
            MusicPlayer.getInstance().pauseAudio(PlayerPreferences.currentSong);
        } else if (viewId == R.id.iv_sp_previous) {
            MiscUtils.pulse(this.slidePreviousButton);
            try {
                MusicPlayer.getInstance().playPrevious();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (viewId == R.id.iv_sp_next) {
            MusicPlayer.getInstance().playNext(false);
            MiscUtils.pulse(this.slideNextButton);
        } else if (viewId == R.id.iv_sp_repeat) {
            // Repeat is a two-state toggle kept in the button's selected flag: selected means
            // repeat mode 1, otherwise 0, written both to the running player and to saved
            // preferences, and the tint follows the flag.
            MiscUtils.pulse(this.slideRepeatButton);
            view.setSelected(!view.isSelected());
            MusicPlayer.getInstance().repeatMode = view.isSelected() ? 1 : 0;
            PlayerPreferences.setRepeatMode(getApplicationContext(), view.isSelected() ? 1 : 0);
            PlayerUtils.setButtonTint(getApplicationContext(), (ImageView) view, view.isSelected());

        } else if (viewId == R.id.iv_sp_shuffle) {
            MiscUtils.pulse(this.slideShuffleButton);
            // Shuffle follows the same pattern as repeat, storing the boolean in the player and in
            // preferences before preparing the shuffled order.
            view.setSelected(!view.isSelected());
            MusicPlayer.getInstance().shuffle = view.isSelected();
            PlayerPreferences.setShuffle(getApplicationContext(), view.isSelected());
            MusicPlayer.getInstance();
            // Builds the shuffled order once with a Fisher-Yates pass
            if (PlayerPreferences.shuffledList.isEmpty()) {
                ArrayList shuffled = new ArrayList(PlayerPreferences.songList);
                int size = shuffled.size();
                Random random = new Random();
                // The first random value is drawn and discarded before the shuffle starts.
                random.nextInt();
                for (int i = 0; i < size; i++) {
                    int swapIndex = i + random.nextInt(size - i);
                    Object swapped = shuffled.get(i);
                    shuffled.set(i, shuffled.get(swapIndex));
                    shuffled.set(swapIndex, swapped);
                }
                PlayerPreferences.shuffledList = shuffled;
            }
            PlayerUtils.setButtonTint(getApplicationContext(), (ImageView) view, view.isSelected());
        } else if (viewId == R.id.iv_favorite) {
            // addFavorite returning false sends the song down the removal path instead, so one
            // button toggles the favorite state and its icon.
            if (this.favoriteManager.addFavorite(PlayerPreferences.currentSong)) {
                this.favoriteButton.setImageResource(R.drawable.ic_favorite);
                ArrayList<Song> favorites = this.favoriteManager.getFavorites(this);
                // Prints each saved favorite's path to standard output after an addition.
                for (viewId = 0; viewId < favorites.size(); viewId++) {
                    System.out.println("Favorite Path ======>>>>  " + favorites.get(viewId).path);
                }
            } else {
                this.favoriteManager.removeFavorite(PlayerPreferences.currentSong.path);
                this.favoriteButton.setImageResource(R.drawable.ic_un_favorite);
            }
            try {
                // Reloads the favorites tab so the list matches the change; errors are caught
                // since the fragment may not have built its views yet.
                this.favoriteFragment.reloadSongs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (viewId == R.id.iv_search) {
            Context context = getApplicationContext();
            startActivity(new Intent(context,
                    SearchMusicActivity.class));
        } else if (viewId == R.id.iv_music_share) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                intent.setType("audio/*");
                String songPath = PlayerPreferences.currentSong.path;
                File file = new File(songPath);
                Uri fileUri;
                // Below API 24 a plain file Uri is used; from API 24 on, the file is shared
                // through FileProvider, whose authority string must match the provider declared
                // for the app or getUriForFile throws.
                if (Build.VERSION.SDK_INT < 24) {
                    fileUri = Uri.fromFile(file);
                } else {
                    fileUri = FileProvider.getUriForFile(getApplicationContext(),
                            "video.player.music.fileProvider", file);
                }
                // The read-grant flag lets the receiving app open the content Uri that
                // FileProvider returns.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (viewId == R.id.iv_selection_all) {
            System.out.println("fragmentcount ======>>>>" + this.currentTabIndex);
            int currentTab = this.currentTabIndex;
            // Selects every item, or clears the selection when all are already selected
            if (currentTab == 0) {
                FavoritesFragment favorites = this.favoriteFragment;
                FavoritesFragment.AudioAdapter songAdapter = favorites.adapter;
                boolean hasUnselected = false;
                for (int i = 0; i < favorites.songs.size(); i++) {
                    if (favorites.songs.get(i) != null && !favorites.songs.get(i).selected) {
                        hasUnselected = true;
                    }
                }
                if (hasUnselected) {
                    for (int i = 0; i < favorites.songs.size(); i++) {
                        if (favorites.songs.get(i) != null) {
                            favorites.songs.get(i).selected = true;
                        }
                    }
                    songAdapter.notifyDataSetChanged();
                } else {
                    songAdapter.clearSelection();
                }
            } else if (currentTab == 4) {
                AudioFragment audio = this.audioFragment;
                AudioFragment.AudioAdapter songAdapter = audio.adapter;
                boolean hasUnselected = false;
                for (int i = 0; i < audio.songs.size(); i++) {
                    if (audio.songs.get(i) != null && !audio.songs.get(i).selected) {
                        hasUnselected = true;
                    }
                }
                if (hasUnselected) {
                    for (int i = 0; i < audio.songs.size(); i++) {
                        if (audio.songs.get(i) != null) {
                            audio.songs.get(i).selected = true;
                        }
                    }
                    songAdapter.notifyDataSetChanged();
                } else {
                    songAdapter.clearSelection();
                }
            } else if (currentTab == 5) {
                FolderAudioFragment folder = this.folderFragment;
                // In the folder tab, a visible song list means the tap works on the songs of
                // selectedFolder. Otherwise it works on the folder list itself.
                if (folder.songList.getVisibility() == View.VISIBLE) {
                    FolderAudioFragment.FolderSongAdapter songAdapter = folder.songAdapter;
                    boolean hasUnselected = false;
                    for (int i = 0; i < folder.folders.get(folder.selectedFolder).songs.size(); i++) {
                        try {
                            if (!folder.folders.get(folder.selectedFolder).songs.get(i).selected) {
                                hasUnselected = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (hasUnselected) {
                        for (int i = 0; i < folder.folders.get(folder.selectedFolder).songs.size(); i++) {
                            try {
                                folder.folders.get(folder.selectedFolder).songs.get(i).selected = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        songAdapter.notifyDataSetChanged();
                        return;
                    }
                    songAdapter.deselectAll();
                    return;
                }
                // Folder list view: the same select-all-or-clear rule applied to the folder
                // entries themselves.
                FolderAudioFragment.FolderAdapter folderAdapter = folder.folderAdapter;
                boolean hasUnselected = false;
                for (int i = 0; i < folder.folders.size(); i++) {
                    if (folder.folders.get(i) != null && !folder.folders.get(i).selected) {
                        hasUnselected = true;
                    }
                }
                if (hasUnselected) {
                    for (int i = 0; i < folder.folders.size(); i++) {
                        if (folder.folders.get(i) != null) {
                            folder.folders.get(i).selected = true;
                        }
                    }
                    folderAdapter.notifyDataSetChanged();
                } else {
                    folderAdapter.deselectAll();
                }
            } else if (currentTab == 6) {
                // The video tab keeps its own select-all logic; tabs 1 to 3 have no selection, so
                // the button does nothing there.
                this.videoFragment.toggleSelectAll();
            }
        } else if (viewId == R.id.iv_tint) {
            // The sort dialog applies the chosen order elsewhere; this callback only reloads the
            // visible tab so it shows that order. Tabs 4 to 6 also leave selection mode first,
            // since the reload replaces the items that were marked.
            new SortDialog(new SortDialog.OnSortListener() {
                @Override
                public void onSortApplied(Dialog dialog) {
                    MusicTabActivity activity = MusicTabActivity.this;
                    switch (activity.currentTabIndex) {
                        case 0:
                            activity.favoriteFragment.reloadSongs();
                            break;
                        case 1:
                            activity.playlistFragment.loadPlaylists();
                            break;
                        case 2: {
                            AudioTabFragment album = activity.albumFragment;
                            // Album, artist, audio, folder and video refreshes run as tasks posted
                            // to the UI thread through the fragment's own activity.
                            album.getActivity().runOnUiThread(new AlbumRefreshTask(album));
                            break;
                        }
                        case 3: {
                            ArtistsFragment artist = activity.artistFragment;
                            artist.getActivity().runOnUiThread(new ArtistRefreshTask(artist));
                            break;
                        }
                        case 4: {
                            AudioFragment audio = activity.audioFragment;
                            audio.selectionMode = false;
                            audio.getActivity().runOnUiThread(new MusicRefreshTask(audio));
                            break;
                        }
                        case 5: {
                            FolderAudioFragment folder = activity.folderFragment;
                            folder.selectionMode = false;
                            folder.getActivity().runOnUiThread(new FolderRefreshTask(folder));
                            break;
                        }
                        case 6: {
                            VideoFragment video = activity.videoFragment;
                            video.selectionMode = false;
                            video.getActivity().runOnUiThread(new VideoRefreshTask(video));
                            break;
                        }
                        default:
                            break;
                    }
                    // The dialog is closed only after the refresh has been started, whichever tab
                    // was visible.
                    dialog.dismiss();
                }
            }).show(getSupportFragmentManager(), "");
        } else if (viewId == R.id.lv_copy) {
            // Each selection-menu button forwards a command string to the visible tab's fragment;
            // only tabs 0, 4, 5 and 6 take part, matching the tabs that have multi-selection, and
            // the fragment acts on its own marked items.
            if (this.currentTabIndex == 0) {
                this.favoriteFragment.onMenuAction("menu_copy");
            } else if (this.currentTabIndex == 4) {
                this.audioFragment.onMenuAction("menu_copy");
            } else if (this.currentTabIndex == 5) {
                this.folderFragment.onMenuAction("menu_copy");
            } else if (this.currentTabIndex == 6) {
                this.videoFragment.onMenuAction("menu_copy");
            }
        } else if (viewId == R.id.lv_cut) {
            // The cut button sends "menu_move", so cutting is handled as a move by the fragments.
            if (this.currentTabIndex == 0) {
                this.favoriteFragment.onMenuAction("menu_move");
            } else if (this.currentTabIndex == 4) {
                this.audioFragment.onMenuAction("menu_move");
            } else if (this.currentTabIndex == 5) {
                this.folderFragment.onMenuAction("menu_move");
            } else if (this.currentTabIndex == 6) {
                this.videoFragment.onMenuAction("menu_move");
            }
        } else if (viewId == R.id.lv_delete) {
            if (this.currentTabIndex == 0) {
                this.favoriteFragment.onMenuAction("menu_delete");
            } else if (this.currentTabIndex == 4) {
                this.audioFragment.onMenuAction("menu_delete");
            } else if (this.currentTabIndex == 5) {
                this.folderFragment.onMenuAction("menu_delete");
            } else if (this.currentTabIndex == 6) {
                this.videoFragment.onMenuAction("menu_delete");
            }
        } else if (viewId == R.id.lv_share) {
            if (this.currentTabIndex == 0) {
                this.favoriteFragment.onMenuAction("menu_share");
            } else if (this.currentTabIndex == 4) {
                this.audioFragment.onMenuAction("menu_share");
            } else if (this.currentTabIndex == 5) {
                this.folderFragment.onMenuAction("menu_share");
            } else if (this.currentTabIndex == 6) {
                this.videoFragment.onMenuAction("menu_share");
            }
        } else if (viewId == R.id.lv_info) {
            if (this.currentTabIndex == 0) {
                this.favoriteFragment.onMenuAction("menu_info");
            } else if (this.currentTabIndex == 4) {
                this.audioFragment.onMenuAction("menu_info");
            } else if (this.currentTabIndex == 5) {
                this.folderFragment.onMenuAction("menu_info");
            } else if (this.currentTabIndex == 6) {
                this.videoFragment.onMenuAction("menu_info");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView so the layout is measured without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_music_tab);
        // Built once and reused as the error fallback by every album-art load below.
        this.albumArtRequest = Glide.with(getApplicationContext()).load(
                Integer.valueOf(R.drawable.bg_default_album_art)).apply(this.displayOptions);
        this.menuButton = findViewById(R.id.iv_menu);
        this.equalizerButton = findViewById(R.id.iv_equalizer);
        this.drawerLayout = findViewById(R.id.drawer_layout);
        this.albumCard = findViewById(R.id.cd_album);
        this.artistCard = findViewById(R.id.cd_artist);
        this.songsCard = findViewById(R.id.cd_songs);
        this.folderCard = findViewById(R.id.cd_folder);
        this.shareButton = findViewById(R.id.iv_music_share);
        this.slidingPanel = findViewById(R.id.sliding_layout);
        this.bottomAlbumArt = findViewById(R.id.img_bottom_slideone);
        this.slideAlbumArt = findViewById(R.id.img_bottom_slidetwo);
        this.slideSongName = findViewById(R.id.txt_playesongname_slidetoptwo);
        this.slideSongArtist = findViewById(R.id.txt_songartistname_slidetoptwo);
        this.bottomSongName = findViewById(R.id.txt_playesongname);
        this.bottomSongArtist = findViewById(R.id.txt_songartistname);
        this.bottomPlayButton = findViewById(R.id.bottombar_play);
        this.bottomPreviousButton = findViewById(R.id.bottombar_previous);
        this.bottomPauseButton = findViewById(R.id.bottombar_pause);
        this.bottomNextButton = findViewById(R.id.bottombar_next);
        this.musicIconImage = findViewById(R.id.iv_music_icon);
        this.albumBackground = findViewById(R.id.image_songAlbumbg_mid);
        this.slidePlayButton = findViewById(R.id.iv_sp_play);
        this.slidePauseButton = findViewById(R.id.iv_sp_pause);
        this.slidePreviousButton = findViewById(R.id.iv_sp_previous);
        this.slideRepeatButton = findViewById(R.id.iv_sp_repeat);
        this.slideNextButton = findViewById(R.id.iv_sp_next);
        this.slideShuffleButton = findViewById(R.id.iv_sp_shuffle);
        this.drawerList = findViewById(R.id.nvlistview);
        this.slidePanelTopViewOne = findViewById(R.id.slidepanelchildtwo_topviewone);
        this.slidePanelTopViewTwo = findViewById(R.id.slidepanelchildtwo_topviewtwo);
        this.slidePanelOpenView = findViewById(R.id.slipannel_open_lv);
        this.slideTitleText = findViewById(R.id.tv_view_song_title);
        this.slideSubtitleText = findViewById(R.id.tv_view_song_subtitle);
        this.slideTimeText = findViewById(R.id.tv_view_song_time);
        this.seekBar = findViewById(R.id.seekbar_view);
        this.totalTimeText = findViewById(R.id.tv_view_song_totle_time);
        this.favoriteButton = findViewById(R.id.iv_favorite);
        this.searchButton = findViewById(R.id.iv_search);
        this.tintButton = findViewById(R.id.iv_tint);
        this.selectAllButton = findViewById(R.id.iv_selection_all);
        this.selectionMenu = findViewById(R.id.lv_selectionMenu);
        this.copyButton = findViewById(R.id.lv_copy);
        this.cutButton = findViewById(R.id.lv_cut);
        this.deleteButton = findViewById(R.id.lv_delete);
        this.shareMenuButton = findViewById(R.id.lv_share);
        this.infoButton = findViewById(R.id.lv_info);
        this.articleSlider = findViewById(R.id.articleSlider);
        this.articleTint = findViewById(R.id.scroll_layout_tint);
        this.albumArtSize = (int) getResources().getDimension(R.dimen._50sdp);
        // One full turn every 5000 ms around the view's center, repeated forever with a linear
        // interpolator so the spin has constant speed; started and cleared by updatePlayerView as
        // play state changes.
        this.albumRotation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.albumRotation.setDuration(5000);
        this.albumRotation.setRepeatMode(-1);
        this.albumRotation.setRepeatCount(Animation.INFINITE);
        this.albumRotation.setInterpolator(new LinearInterpolator());
        this.visualizer = findViewById(R.id.blast);
        // The visualizer's output is drawn with lines enabled.
        this.visualizer.setDrawLine(true);
        this.favoriteManager = new FavoriteStore(this);
        AdManager.loadBanner(this, (LinearLayout) findViewById(R.id.lv_googlebanner));
        this.seekBar.setBackgroundColor(getResources().getColor(R.color.colormain));
        this.seekBar.setValue(0);
        // Drawer rows come from DrawerMenuAdapter, whose position decides which screen a tap
        // opens.
        this.drawerList.setAdapter(new DrawerMenuAdapter());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Dragging the panel is only allowed when a media player already exists, so an empty
        // now-playing panel cannot be pulled up.
        this.slidingPanel.setTouchEnabled(MusicPlayer.getInstance().mediaPlayer != null);
        this.slidingPanel.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // Expanded: back collapses the panel, the visualizer draws and the panel shows its
                // own top bar. Collapsed: the mini player shows again.
                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED || newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    // Intermediate states such as dragging are ignored, so panelOpen and the
                    // visualizer only change once the panel settles.
                    boolean expanded = newState == SlidingUpPanelLayout.PanelState.EXPANDED;
                    MusicTabActivity.this.panelOpen = expanded;
                    MusicTabActivity.this.visualizer.isActive = expanded;
                    MusicTabActivity.this.slidePanelTopViewTwo.setVisibility(expanded ? View.VISIBLE : View.GONE);
                    MusicTabActivity.this.slidePanelTopViewOne.setVisibility(expanded ? View.GONE : View.VISIBLE);
                }
            }
        });
        AdManager.loadNativeAd(this, (LinearLayout) findViewById(R.id.native_ad_container), false);

        // Restores the saved equalizer settings
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored JSON maps onto SampleBuffer as high to startIndex, length to count, low to
        // endIndex and samples to values; onStop writes the same mapping back, so both sides must
        // change together.
        SampleBuffer savedSettings = new Gson().fromJson(preferences.getString("equalizer", "{}"), SampleBuffer.class);
        TrackRange settings = new TrackRange();
        // Each chained assignment stores the value in the TrackRange and keeps a copy for
        // PlayerConfig below, so the global config starts from the saved settings.
        short startIndex = settings.startIndex = savedSettings.high;
        int count = settings.count = savedSettings.length;
        short endIndex = settings.endIndex = savedSettings.low;
        int[] values = settings.values = savedSettings.samples;
        // The equalizer config is marked enabled and paused, and the TrackRange becomes
        // PlayerConfig.current, which onStop reads when saving.
        PlayerConfig.enabled = true;
        PlayerConfig.paused = true;
        PlayerConfig.lastX = startIndex;
        PlayerConfig.index = count;
        PlayerConfig.lastY = endIndex;
        PlayerConfig.levels = values;
        PlayerConfig.current = settings;

        // The activity is the single click handler for all these controls; onClick tells them
        // apart by view id.
        this.menuButton.setOnClickListener(this);
        this.equalizerButton.setOnClickListener(this);
        this.albumCard.setOnClickListener(this);
        this.artistCard.setOnClickListener(this);
        this.songsCard.setOnClickListener(this);
        this.folderCard.setOnClickListener(this);
        this.bottomPlayButton.setOnClickListener(this);
        this.bottomPreviousButton.setOnClickListener(this);
        this.bottomPauseButton.setOnClickListener(this);
        this.bottomNextButton.setOnClickListener(this);
        this.slidePlayButton.setOnClickListener(this);
        this.slidePauseButton.setOnClickListener(this);
        this.slidePreviousButton.setOnClickListener(this);
        this.slideRepeatButton.setOnClickListener(this);
        this.slideNextButton.setOnClickListener(this);
        this.slideShuffleButton.setOnClickListener(this);
        this.slidePanelOpenView.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        this.favoriteButton.setOnClickListener(this);
        this.searchButton.setOnClickListener(this);
        this.tintButton.setOnClickListener(this);
        this.selectAllButton.setOnClickListener(this);
        this.copyButton.setOnClickListener(this);
        this.cutButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        this.shareMenuButton.setOnClickListener(this);
        this.infoButton.setOnClickListener(this);
        this.seekBar.setOnValueChangedListener(this);
        // Replaces the listener set on the menu button a few lines above, so a tap opens the
        // drawer instead of reaching onClick, which has no branch for this id.
        this.menuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MusicTabActivity.this.drawerLayout.openDrawer(Gravity.START);
            }
        });

        // Repeat restores from PlayerPreferences as mode 1 or 0 and is pushed into the player so
        // both agree before any song plays.
        this.slideRepeatButton.setSelected(PlayerPreferences.getRepeatMode(getApplicationContext()) == 1);
        MusicPlayer.getInstance().repeatMode = this.slideRepeatButton.isSelected() ? 1 : 0;
        PlayerUtils.setButtonTint(getApplicationContext(), this.slideRepeatButton, this.slideRepeatButton.isSelected());
        // Shuffle is read straight from the "DMPlayer" preferences under the "shuffel" key,
        // defaulting to off.
        this.slideShuffleButton.setSelected(getApplicationContext().getSharedPreferences("DMPlayer", Context.MODE_PRIVATE).getBoolean("shuffel", false));
        MusicPlayer.getInstance().shuffle = this.slideShuffleButton.isSelected();
        PlayerUtils.setButtonTint(getApplicationContext(), this.slideShuffleButton, this.slideShuffleButton.isSelected());
        // Creating the adapter also creates all seven fragments and stores them in the activity's
        // fields, so those fields are usable from here on.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(tabPagerAdapter);
        ((SmartTabLayout) findViewById(R.id.viewpagertab)).setViewPager(viewPager);
        // Keeps currentTabIndex in step when the user swipes between tabs or picks one from the
        // tab strip.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int tab) {
                MusicTabActivity.this.currentTabIndex = tab;
            }
        });
        // Loads the article slider content once per process
        if (Application.adsResponse == null) {
            ApiService apiService = RetrofitClient.getClient().create(ApiService.class);
            // enqueue is asynchronous and delivers its callback on the main thread later, so on
            // first launch the check below still finds no data and hides the slider until
            // onResponse shows it.
            apiService.getArticles("video.player.music").enqueue(new Callback<ArticleList>() {
                @Override
                public void onFailure(Call<ArticleList> call, Throwable th) {
                    System.out.println(" ====>>>>> " + th.getMessage());
                    MusicTabActivity.this.articleSlider.setVisibility(View.GONE);
                    MusicTabActivity.this.articleTint.setVisibility(View.GONE);
                }

                @Override
                public void onResponse(Call<ArticleList> call, Response<ArticleList> response) {
                    try {
                        // The body is cached in a static field so later activities and onResume
                        // skip the request; any error while building the slider hides it again.
                        Application.adsResponse = response.body();
                        MusicTabActivity.this.articleSlider.setVisibility(View.VISIBLE);
                        MusicTabActivity.this.articleTint.setVisibility(View.VISIBLE);
                        ArticleSliderAdapter sliderAdapter = new ArticleSliderAdapter(MusicTabActivity.this);
                        MusicTabActivity.this.articleSlider.setAdapter(sliderAdapter);
                        // Flipping is held off here and only started when the drawer opens.
                        MusicTabActivity.this.articleSlider.stopFlipping();
                        sliderAdapter.notifyDataSetChanged();


                    } catch (Exception e) {
                        MusicTabActivity.this.articleSlider.setVisibility(View.GONE);
                        MusicTabActivity.this.articleTint.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }
            });
        }
        // When data was cached by an earlier load, the slider is rebuilt right away without a
        // network call.
        if (Application.adsResponse != null) {
            ArticleSliderAdapter sliderAdapter = new ArticleSliderAdapter(this);
            this.articleSlider.setAdapter(sliderAdapter);
            this.articleSlider.stopFlipping();
            this.articleSlider.setVisibility(View.VISIBLE);
            this.articleTint.setVisibility(View.VISIBLE);
        } else {
            this.articleSlider.setVisibility(View.GONE);
            this.articleTint.setVisibility(View.GONE);
        }
        this.drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int state) {
            }

            @Override
            public void onDrawerSlide(View view, float slideOffset) {
            }

            // The article slider flips only while the drawer is open and stops as soon as it
            // closes.
            @Override
            public void onDrawerOpened(View view) {
                try {
                    MusicTabActivity.this.articleSlider.startFlipping();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDrawerClosed(View view) {
                try {
                    MusicTabActivity.this.articleSlider.stopFlipping();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unsubscribes from player events so no callbacks reach a destroyed activity; a paused
        // player is also stopped so nothing stays loaded after the screen goes away.
        unregisterPlayerListeners();
        this.visualizer.isActive = false;
        if (MusicPlayer.getInstance().isPaused) {
            MusicPlayer.getInstance().stopAudio(getApplicationContext(), true, true);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Listeners are removed here and re-added in onResume, so the screen only reacts to player
        // events while in front.
        super.onPause();
        unregisterPlayerListeners();
        this.visualizer.isActive = false;
        try {
            this.articleSlider.stopFlipping();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts each return to the foreground in the shared player.
        MusicPlayer.getInstance().resumeCount++;
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.playStateChanged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.songChanged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.playerChanged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.progressChanged);
        // Registers for the same five events that unregisterPlayerListeners removes; the two lists
        // must stay identical or an observer would be left behind.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.songLoaded);
        try {
            Context applicationContext = getApplicationContext();
            // With no song in memory, the last played song is rebuilt from JSON saved under
            // "lastplaysong"; with nothing saved the empty string makes Gson return null, and the
            // view is left as it is.
            if (PlayerPreferences.currentSong == null) {
                String lastSongJson = applicationContext.getSharedPreferences("DMPlayer", Context.MODE_PRIVATE).getString("lastplaysong", "");
                PlayerPreferences.currentSong = new Gson().fromJson(lastSongJson,
                        Song.class);
            }
            if (PlayerPreferences.currentSong != null) {
                try {
                    updatePlayerView(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Resyncs the visualizer with the panel, since onPause turned it off whatever state
            // the panel was in.
            if (this.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                this.visualizer.isActive = false;
            } else if (this.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                this.visualizer.isActive = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The article adapter is rebuilt on every resume, picking up data that arrived after
        // onCreate; without data the slider and overlay stay hidden.
        if (Application.adsResponse != null) {
            ArticleSliderAdapter sliderAdapter = new ArticleSliderAdapter(this);
            this.articleSlider.setAdapter(sliderAdapter);
            this.articleSlider.stopFlipping();
            this.articleSlider.setVisibility(View.VISIBLE);
            this.articleTint.setVisibility(View.VISIBLE);
            return;
        }
        try {
            this.articleSlider.setVisibility(View.GONE);
            this.articleTint.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves the equalizer state with the inverse of the mapping used in onCreate, so the next
        // launch restores the same values.
        if (PlayerConfig.current != null) {
            SampleBuffer sampleBuffer = new SampleBuffer();
            sampleBuffer.high = PlayerConfig.current.startIndex;
            sampleBuffer.length = PlayerConfig.current.count;
            sampleBuffer.low = PlayerConfig.current.endIndex;
            sampleBuffer.samples = PlayerConfig.current.values;
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("equalizer", new Gson().toJson(sampleBuffer)).apply();
        }
    }

    /**
     * Swaps the toolbar between normal mode (equalizer, search and sort buttons) and selection
     * mode (selection menu and select-all); fragments call it when they enter or leave
     * multi-selection.
     */
    public void setSelectionMode(boolean enable) {
        try {
            if (enable) {
                this.equalizerButton.setVisibility(View.GONE);
                this.searchButton.setVisibility(View.GONE);
                this.tintButton.setVisibility(View.GONE);
                this.selectionMenu.setVisibility(View.VISIBLE);
                this.selectAllButton.setVisibility(View.VISIBLE);
                return;
            }
            this.selectionMenu.setVisibility(View.GONE);
            this.selectAllButton.setVisibility(View.GONE);
            this.equalizerButton.setVisibility(View.VISIBLE);
            this.searchButton.setVisibility(View.VISIBLE);
            this.tintButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Song.progress is a fraction of the track and becomes a 0 to 100 slider value, e.g. 0.42
     * gives 42. Elapsed seconds are shown as minutes and two-digit seconds: 125 gives "2:05".
     */
    public final void updateProgress(Song song) {
        if (this.seekBar != null) {
            // The elapsed time text still updates while the user drags, only the slider value is
            // held.
            if (!this.isSeeking) {
                this.seekBar.setValue((int) (song.progress * 100.0f));
            }
            this.slideTimeText.setText(String.format("%d:%02d", song.elapsedSeconds / 60, song.elapsedSeconds % 60));
        }
    }

    public void unregisterPlayerListeners() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.playStateChanged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.songChanged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.playerChanged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.progressChanged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.songLoaded);
    }

    /**
     * Loads the given art into all three album images with the default art as fallback, attaches
     * the visualizer to the player's audio session, starts the spin and shows the pause button as
     * if playing.
     */
    public void updateNowPlaying(String audioArt, String songName, String artistName) {
        Glide.with(getApplicationContext()).load(audioArt).error(this.albumArtRequest).into(this.bottomAlbumArt);
        Glide.with(getApplicationContext()).load(audioArt).error(this.albumArtRequest).into(this.slideAlbumArt);
        Glide.with(getApplicationContext()).load(audioArt).error(this.albumArtRequest).into(this.musicIconImage);
        try {
            // A session id of -1 is skipped; errors, such as no media player yet, are logged and
            // the rest of the update still runs.
            if (MusicPlayer.getInstance().mediaPlayer.getAudioSessionId() != -1) {
                this.visualizer.setAudioSessionId(MusicPlayer.getInstance().mediaPlayer.getAudioSessionId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.bottomAlbumArt.startAnimation(this.albumRotation);
        this.slideSongName.setText(songName);
        this.slideSongArtist.setText(artistName);
        this.bottomSongName.setText(songName);
        this.bottomSongArtist.setText(artistName);
        this.bottomPlayButton.setVisibility(View.GONE);
        this.bottomPauseButton.setVisibility(View.VISIBLE);
    }

    /**
     * Redraws both the mini player and the expanded panel from PlayerPreferences.currentSong and
     * the player's paused flag; onNotification, onResume and event handlers all come through here.
     */
    public final void updatePlayerView(boolean stopService) {
        Song current = PlayerPreferences.currentSong;
        // The only early exit: a playStateChanged event with a true flag and no current song.
        if (current == null && stopService) {
            return;
        }
        Song song;
        // Paused shows the play buttons, stops the spinning art and releases the visualizer's
        // audio hook; playing shows pause buttons, restarts the spin and reattaches the visualizer
        // to the current audio session.
        if (MusicPlayer.getInstance().isPaused) {

            this.bottomPauseButton.setVisibility(View.GONE);
            this.slidePauseButton.setVisibility(View.GONE);
            this.bottomPlayButton.setVisibility(View.VISIBLE);
            this.slidePlayButton.setVisibility(View.VISIBLE);
            this.bottomAlbumArt.clearAnimation();
            if (this.visualizer.audioVisualizer != null) {
                this.visualizer.audioVisualizer.release();
            }
        } else {

            this.bottomPlayButton.setVisibility(View.GONE);
            this.slidePlayButton.setVisibility(View.GONE);
            this.bottomPauseButton.setVisibility(View.VISIBLE);
            this.slidePauseButton.setVisibility(View.VISIBLE);
            this.bottomAlbumArt.startAnimation(this.albumRotation);
            try {
                if (MusicPlayer.getInstance().mediaPlayer.getAudioSessionId() != -1) {
                    this.visualizer.setAudioSessionId(MusicPlayer.getInstance().mediaPlayer.getAudioSessionId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        song = PlayerPreferences.currentSong;
        this.bottomSongName.setText(song.title);
        this.bottomSongArtist.setText(song.artist);
        this.slideSongName.setText(song.title);
        this.slideSongArtist.setText(song.artist);
        this.slideTitleText.setText(song.title);
        this.slideSubtitleText.setText(song.artist);
        String audioArt = "content://media/external/audio/media/" + song.id + "/albumart";
        Glide.with(getApplicationContext()).load(audioArt).error(this.albumArtRequest).into(this.bottomAlbumArt);
        Glide.with(getApplicationContext()).load(audioArt).error(this.albumArtRequest).into(this.slideAlbumArt);
        Glide.with(getApplicationContext()).load(audioArt).error(this.albumArtRequest).into(this.musicIconImage);
        // The heart icon is chosen by looking up the song's path in the favorites store.
        if (this.favoriteManager.isFavorite(current.path)) {
            this.favoriteButton.setImageResource(R.drawable.ic_favorite);
        } else {
            this.favoriteButton.setImageResource(R.drawable.ic_un_favorite);
        }
        if (this.totalTimeText != null) {
            try {
                // song.duration is parsed as a whole number of seconds: 245 shows "4:05", 0 shows
                // "-:--", and text that is not a number leaves the old value in place.
                long duration = Long.valueOf(song.duration).longValue();
                String totalTime = "-:--";
                if (duration != 0) {
                    totalTime = String.format("%d:%02d", duration / 60, duration % 60);
                }
                this.totalTimeText.setText(totalTime);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Ends by drawing the current progress so slider and elapsed time match the new song right
        // away.
        this.updateProgress(song);
    }

    /**
     * Fills the drawer list from two parallel arrays: iconIds and labels must stay the same length
     * and order, since getCount uses one and getView indexes both by position.
     */
    public class DrawerMenuAdapter extends BaseAdapter implements ListAdapter {
        public LayoutInflater inflater;
        public int[] iconIds = {R.drawable.ic_folder_fill, R.drawable.ic_photo_fill, R.drawable.ic_music_fill, R.drawable.ic_mp3_cutter_fill, R.drawable.ic_status_saver_fill, R.drawable.ic_vault_fill, R.drawable.ic_my_creation_fill, R.drawable.ic_rate};
        public String[] labels = {"Folder", "Gallery", "Music", "MP3 Cutter", "Status Saver", "Vault", "My Creation", "Rate"};

        public DrawerMenuAdapter() {
            this.inflater = (LayoutInflater) MusicTabActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Eight rows, one per entry in iconIds.
            return this.iconIds.length;
        }

        @Override
        public Object getItem(int position) {
            return Integer.valueOf(this.iconIds[position]);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A recycled row is reused and only rebound; a fresh one is inflated from nev_adepter.
            if (view == null) {
                view = this.inflater.inflate(R.layout.nev_adepter, null);
            }
            try {
                ImageView iconView = view.findViewById(R.id.iv_arrayimage);
                ((TextView) view.findViewById(R.id.tv_imagename)).setText(this.labels[position]);
                iconView.setImageResource(this.iconIds[position]);
                // The listener is replaced on every bind and captures the row's position, which
                // decides the destination below.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MusicTabActivity.this.getIntent();
                        switch (position) {
                            // Rows 0, 1 and 3 return to MainActivity with the matching
                            // selectedFragment and finish this screen; row 2 is this music screen,
                            // so it only closes the drawer.
                            case 0:
                                MusicTabActivity.this.startActivity(new Intent(MusicTabActivity.this.getApplicationContext(), MainActivity.class).putExtra("selectedFragment", 0));
                                MusicTabActivity.this.finish();
                                return;
                            case 1:
                                MusicTabActivity.this.startActivity(new Intent(MusicTabActivity.this.getApplicationContext(), MainActivity.class).putExtra("selectedFragment", 1));
                                MusicTabActivity.this.finish();
                                return;
                            case 2:
                                MusicTabActivity.this.drawerLayout.closeDrawer(Gravity.START);
                                return;
                            case 3:
                                MusicTabActivity.this.startActivity(new Intent(MusicTabActivity.this.getApplicationContext(), MainActivity.class).putExtra("selectedFragment", 3));
                                MusicTabActivity.this.finish();
                                // Row 3 also puts selectedFragment 3 into this activity's own
                                // intent and sets it as the result.
                                Intent intent = MusicTabActivity.this.getIntent();
                                intent.putExtra("selectedFragment", 3);
                                MusicTabActivity.this.setResult(RESULT_OK, intent);
                                MusicTabActivity.this.finish();
                                return;
                            // Rows 4 to 7 open a separate screen on top of this one and leave it
                            // running; the creation screen gets the "backboolena" flag and the
                            // rate row opens the app's store page in a viewer.
                            case 4:
                                MusicTabActivity.this.startActivity(new Intent(MusicTabActivity.this.getApplicationContext(), StatusSaverActivity.class));
                                return;
                            case 5:
                                MusicTabActivity.this.startActivity(new Intent(MusicTabActivity.this.getApplicationContext(), SafeActivity.class));
                                return;
                            case 6:
                                MusicTabActivity.this.startActivity(new Intent(MusicTabActivity.this.getApplicationContext(), MyCreationActivity.class).putExtra("backboolena", true));
                                MusicTabActivity.this.drawerLayout.closeDrawer(Gravity.START);
                                return;
                            case 7:
                                Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                                rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=video.player.music"));
                                MusicTabActivity.this.startActivity(rateIntent);
                                MusicTabActivity.this.drawerLayout.closeDrawer(Gravity.START);
                                return;
                            default:
                                return;
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Supplies the seven tab fragments and titles; positions 0 to 6 must match in getPageTitle,
     * getItem and everywhere the activity compares currentTabIndex.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public int tabCount = 7;

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            // The fragments are created once per adapter and stored on the activity, so getItem
            // returns these same instances and other code can reach them directly.
            MusicTabActivity.this.albumFragment = new AudioTabFragment();
            MusicTabActivity.this.artistFragment = new ArtistsFragment();
            MusicTabActivity.this.audioFragment = new AudioFragment();
            MusicTabActivity.this.favoriteFragment = new FavoritesFragment();
            MusicTabActivity.this.playlistFragment = new AudioPlaylistFragment();
            MusicTabActivity.this.folderFragment = new FolderAudioFragment();
            MusicTabActivity.this.videoFragment = new VideoFragment();
            Bundle bundle = new Bundle();
            // The video tab is told through its arguments that it runs inside the audio screen.
            bundle.putBoolean("audioFolder", true);
            MusicTabActivity.this.videoFragment.setArguments(bundle);
        }

        @Override
        public int getCount() {
            // Seven tabs; positions beyond that get "All" as title and null as fragment.
            return this.tabCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Favorite";
                case 1:
                    return "Playlists";
                case 2:
                    return "Album";
                case 3:
                    return "Artist";
                case 4:
                    return "Audio";
                case 5:
                    return "Folder";
                case 6:
                    return "Video";
                default:
                    return "All";
            }
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // FragmentPagerAdapter calls getItem only when it creates a page that is not
                    // yet in the fragment manager, and the returned fragment must be one of the
                    // stored instances above.
                    return MusicTabActivity.this.favoriteFragment;
                case 1:
                    return MusicTabActivity.this.playlistFragment;
                case 2:
                    return MusicTabActivity.this.albumFragment;
                case 3:
                    return MusicTabActivity.this.artistFragment;
                case 4:
                    return MusicTabActivity.this.audioFragment;
                case 5:
                    return MusicTabActivity.this.folderFragment;
                case 6:
                    return MusicTabActivity.this.videoFragment;
                default:
                    return null;
            }
        }
    }

    /**
     * Feeds articles from the static Application.adsResponse to the slider; it is only built after
     * that field is known to hold data, since every method reads it directly.
     */
    public class ArticleSliderAdapter extends BaseAdapter {
        public ArticleView currentItemView;
        public Activity activity;

        public ArticleSliderAdapter(Activity activity_1) {
            this.activity = activity_1;
        }

        @Override
        public int getCount() {
            // One slider entry per article in the cached response.
            return Application.adsResponse.articles.size();
        }

        @Override
        public Object getItem(int position) {
            return Application.adsResponse.articles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ArticleView is built for every call without reusing convertView, and the last
            // one built is kept in currentItemView.
            currentItemView = new ArticleView(activity, Application.adsResponse.articles.get(position));
            return currentItemView;
        }

    }
}
