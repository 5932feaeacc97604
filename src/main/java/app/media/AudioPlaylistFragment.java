/*
 * Shows the playlists stored in PlaylistDatabase and, once one is tapped, the songs in it, with
 * menus to play, rename, delete, share or set a song as ringtone. onCreateView builds the views,
 * the database helper and both adapters, and onResume then calls loadPlaylists and openPlaylist.
 * Those two methods replace the playlists and songs fields and notify the adapters. The adapters
 * keep no copy and read those fragment fields on every bind and count, so any change must reassign
 * the field and then notify. playlistId and playlistName record the open playlist and are read by
 * the add-songs button and the song delete action.
 */
package app.media;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import androidx.appcompat.widget.PopupMenu;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import ads.AdManager;
import ads.MiscUtils;
import app.data.PlaylistDatabase;
import app.dialogs.ConfirmDialog;
import app.dialogs.FileInfoDialog;
import app.dialogs.NamePromptDialog;
import app.dialogs.RenameDialog;
import app.model.PlaylistItem;
import model.Song;
import player.MusicPlayer;
import video.player.music.Activity.MusicTabActivity;
import video.player.music.AudioPlayer.AddSongPlaylistActivity;
import video.player.music.R;
import video.player.music.Utils.CircleImageView;

/**
 * Holds two screens in one view: playlistsLayout lists the playlists, and songsLayout lists the
 * songs of the playlist that was tapped. The playlist click handler swaps them; nothing in this
 * class switches back.
 */
public class AudioPlaylistFragment extends Fragment {
    public RelativeLayout songsLayout, playlistsLayout;
    public RecyclerView songRecycler, playlistRecycler;

    public TextView emptySongsText,emptyHintText;
    public TextView emptyPlaylistsText;
    public ImageView addAudiosButton;
    public ImageView createPlaylistButton;

    /**
     * Both list fields below are shared with the inner adapters, which index into them at bind and
     * click time.
     */
    public SongAdapter songAdapter;
    public ArrayList<Song> songs = new ArrayList<>();
    public ArrayList<PlaylistItem> playlists = new ArrayList<>();

    public PlaylistDatabase playlistDatabase;


    /**
     * Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, so the override loads art at its own pixel size
     * rather than the target view's; DiskCacheStrategy.ALL caches both the source and the
     * transformed result.
     */
    public final RequestOptions albumArtOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(Integer.MIN_VALUE, Integer.MIN_VALUE).centerCrop();
    /**
     * Built in onCreateView from the default album-art drawable and used as the error fallback
     * when a song's own art cannot be loaded.
     */
    public RequestBuilder<Drawable> albumArtRequest;
    public PlaylistAdapter playlistAdapter;
    /**
     * Starts at 0, so the first onResume asks the database for the songs of playlist 0 before any
     * playlist has been tapped.
     */
    public int playlistId = 0;
    public String playlistName = "";
    public boolean needsRefresh = false;


    /**
     * Runs after onCreateView, which is what makes playlistDatabase and both adapters non-null
     * here. Returning to the fragment reloads the playlists and re-reads the songs of whichever
     * playlist was last opened.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadPlaylists();
        openPlaylist(playlistId);
    }

    /**
     * Rebuilds the playlist list from the PlayLists table, adding each playlist's song count from
     * getSongCount. A row that throws is logged and skipped, so one bad row does not drop the
     * rest. Any failure leaves whatever rows were read before it.
     */
    public void loadPlaylists() {
        // A fresh list is assigned before the query, so the adapter briefly sees an empty list
        // until addAll below fills it.
        playlists = new ArrayList<>();
        ArrayList<PlaylistItem> loaded = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = playlistDatabase.getWritableDatabase().rawQuery("Select * from PlayLists", null);
            // With zero rows the loop is skipped and the empty-state texts are shown below.
            if (cursor != null && cursor.getCount() >= 1) {
                try {
                    while (cursor.moveToNext()) {
                        try {
                            long rowId = cursor.getLong(cursor.getColumnIndex("_id"));
                            String name = cursor.getString(cursor.getColumnIndex("playlistname"));
                            // Narrowed to int because PlaylistItem, openPlaylist and the delete
                            // and rename queries all carry playlist ids as int.
                            int id = (int) rowId;
                            loaded.add(new PlaylistItem(id, name, playlistDatabase.getSongCount(id)));
                        } catch (Exception e) {
                            System.out.println("Database Error ==>>> " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    System.out.println("Database Error ==>>> " + e.getMessage());
                    e.printStackTrace();
                }
            }
            // The cursor is closed on the normal path here and again in the outer catch, so it is
            // released whether or not the query throws.
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            System.out.println("Database Error ==>>> " + e.getMessage());
            if (cursor != null) {
                cursor.close();
            }
            e.printStackTrace();
        }
        // Rows are gathered in a local list first and published to the shared field in one step,
        // then the adapter is told the data changed.
        playlists.addAll(loaded);
        playlistAdapter.notifyDataSetChanged();

        // Both empty-state texts are shown or hidden together, keyed on whether any playlist was
        // read.
        if (playlists.size() == 0) {
            emptyPlaylistsText.setVisibility(View.VISIBLE);

            emptyHintText.setVisibility(View.VISIBLE);
        } else {
            emptyPlaylistsText.setVisibility(View.GONE);
            emptyHintText.setVisibility(View.GONE);
        }
    }

    /**
     * Records the id so later actions (adding audios, removing a song) apply to this playlist. The
     * song list is then replaced from getPlaylistSongs, and only emptySongsText is toggled, not
     * the hint text.
     */
    public void openPlaylist(int playlistId) {
        this.playlistId = playlistId;
        songs = new ArrayList<>();
        songs = playlistDatabase.getPlaylistSongs(playlistId);
        songAdapter.notifyDataSetChanged();

        if (songs.size() == 0) {
            emptySongsText.setVisibility(View.VISIBLE);
        } else {
            emptySongsText.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the database helper, the Glide fallback request and both adapters before returning.
     * onResume relies on all of them, so they must stay here or in an earlier callback.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio, container, false);

        playlistRecycler = view.findViewById(R.id.rv_music);
        songRecycler = view.findViewById(R.id.rv_music_list);
        songsLayout = view.findViewById(R.id.rl_fragment);
        playlistsLayout = view.findViewById(R.id.rl_rootfragment);
        emptyPlaylistsText = view.findViewById(R.id.tv_empty_data);
        emptySongsText = view.findViewById(R.id.tv_empty_data1);
        emptyHintText = view.findViewById(R.id.tv_empty_data2);

        addAudiosButton = view.findViewById(R.id.iv_add_audios);
        createPlaylistButton = view.findViewById(R.id.iv_createPlaylist);
        playlistDatabase = new PlaylistDatabase(getActivity());
        // Loads the default album-art drawable as a Glide request that song rows pass to error()
        // when their own art fails.
        albumArtRequest = Glide.with(getActivity()).load(Integer.valueOf(R.drawable.bg_default_album_art)).apply(albumArtOptions);
        emptyPlaylistsText.setText("No Playlists");
        emptyHintText.setText("Create Some Playlists and they will be listed hear");
        playlistAdapter = new PlaylistAdapter();
        songAdapter = new SongAdapter();
        playlistRecycler.setHasFixedSize(true);
        playlistRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        playlistRecycler.setAdapter(playlistAdapter);
        songRecycler.setHasFixedSize(true);
        songRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        songRecycler.setAdapter(songAdapter);
        createPlaylistButton.setVisibility(View.VISIBLE);


        // Opens the add-songs screen for the open playlist, passing its id, its name and
        // existPlaylist=true.
        addAudiosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), AddSongPlaylistActivity.class).putExtra("PlayListId", playlistId).putExtra("playlistName", playlistName).putExtra("existPlaylist", true) );
            }
        });
        // Asks for a new playlist name, then, if the name is not taken, opens the add-songs screen
        // with only that name. No id and no existPlaylist flag are passed for a new playlist.
        createPlaylistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new NamePromptDialog(new NamePromptDialog.NamePromptDialogListener() {
                    @Override
                    public void onNameEntered(View view, final Dialog dialog, final String name, final EditText input) {
                        AudioPlaylistFragment.this.getActivity();

                        InterstitialAd interstitialAd = AdManager.interstitialAd;
                        // If AdManager holds an interstitial and its check passes, the duplicate
                        // check and navigation run in onAdClosed() after show() is called. Otherwise
                        // they run at once. Both branches reload the interstitial and run the same
                        // steps, so change them together.
                        if (interstitialAd != null && interstitialAd.isLoaded()) {

                            // setAdListener replaces any listener already on the shared
                            // interstitial, so the next close of this ad runs this check. Only
                            // onAdClosed does any work.
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    AdManager.showInterstitial(AudioPlaylistFragment.this.getActivity());
                                    // A duplicate name marks the input with an error and leaves
                                    // the dialog open, so the user can type another name.
                                    if (playlistDatabase.playlistExists(name)) {
                                        input.setError("this playlist allreadyt exist!");
                                    } else {
                                        dialog.dismiss();
                                        AudioPlaylistFragment.this.startActivity(new Intent(AudioPlaylistFragment.this.getActivity(), AddSongPlaylistActivity.class).putExtra("playlistName", name));

                                    }
                                }

                                @Override
                                public void onAdLoaded() {

                                }

                                @Override
                                public void onAdOpened() {

                                }

                                @Override
                                public void onAdLeftApplication() {

                                }

                                @Override
                                public void onAdClicked() {

                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode) {

                                }
                            });

                            // Only shows the ad; the name check and navigation wait for onAdClosed
                            // above.
                            interstitialAd.show();
                        } else {

                            AdManager.showInterstitial(AudioPlaylistFragment.this.getActivity());
                            if (playlistDatabase.playlistExists(name)) {
                                input.setError("this playlist allreadyt exist!");
                            } else {

                                dialog.dismiss();
                                AudioPlaylistFragment.this.startActivity(new Intent(AudioPlaylistFragment.this.getActivity(), AddSongPlaylistActivity.class).putExtra("playlistName", name));
                            }
                        }
                    }

                }).show(getFragmentManager(), "");
            }
        });

        return view;
    }

    /**
     * Binds each song of the open playlist and wires a tap to play it, plus a menu for play, file
     * info, ringtone, share and removing it from the playlist.
     */
    public class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_audio_list, parent, false);
            return new SongViewHolder(itemView);
        }

        /**
         * The listeners set here capture position and call songs.get(position) when clicked, so
         * they use whatever list the songs field holds at click time.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final SongViewHolder songHolder = (SongViewHolder) holder;

            songHolder.moreButton.setVisibility(View.VISIBLE);

            // If the stored duration is not a number, duration stays empty and the second line
            // shows only the artist. A numeric value gives formatDuration's text followed by " | "
            // and then the artist.
            String duration = "";
            try {
                duration = MiscUtils.formatDuration(Long.parseLong(songs.get(position).duration));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            songHolder.artistText.setText((!duration.isEmpty() ? duration + " | " : "") + songs.get(position).artist);
            songHolder.titleText.setText(songs.get(position).title);

            final String albumArtUrl = "content://media/external/audio/media/" + songs.get(position).id + "/albumart";

            try {
                // A missing or unreadable art Uri falls back to albumArtRequest; the catch covers
                // Glide.with throwing, for example when the activity is gone.
                Glide.with(AudioPlaylistFragment.this.getActivity())
                        .load(albumArtUrl)
                        .error(albumArtRequest)
                        .into(songHolder.thumbnail);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Updates the now-playing bar in the hosting MusicTabActivity, then hands the whole
            // playlist and the tapped song to MusicPlayer. The cast means this fragment must be
            // hosted by MusicTabActivity.
            songHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View onClickView) {

                    ((MusicTabActivity) AudioPlaylistFragment.this.getActivity()).updateNowPlaying(albumArtUrl, songs.get(position).title, songs.get(position).artist);
                    Song song = songs.get(position);


                    if (song != null) {
                        MusicPlayer.getInstance().play(songs, song, 1,-1);
                    }
                }
            });

            songHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View onClickView) {

                    PopupMenu popupMenu = new PopupMenu(AudioPlaylistFragment.this.getActivity(), songHolder.moreButton);
                    popupMenu.getMenuInflater().inflate(R.menu.menu_audio, popupMenu.getMenu());

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            switch (menuItem.getItemId()) {
                                case R.id.menu_play: {
                                    ((MusicTabActivity) AudioPlaylistFragment.this.getActivity()).updateNowPlaying(albumArtUrl, songs.get(position).title, songs.get(position).artist);
                                    Song song = songs.get(position);
                                    MusicPlayer.getInstance().play(songs, song, 1, -1);
                                    return true;

                                }


                                case R.id.menu_information: {
                                    FileInfoDialog fileInfoDialog = new FileInfoDialog(songs.get(position).path);
                                    fileInfoDialog.show(AudioPlaylistFragment.this.getFragmentManager(), "");
                                    return true;
                                }

                                // From Android M, changing the default ringtone needs the
                                // WRITE_SETTINGS grant. Without it the user is sent to this app's
                                // settings page and nothing is set, so the menu item must be
                                // chosen again after granting.
                                case R.id.menu_set_as_ringtone: {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (!Settings.System.canWrite(AudioPlaylistFragment.this.getActivity())) {
                                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                            intent.setData(Uri.parse("package:" + AudioPlaylistFragment.this.getActivity().getPackageName()));
                                            AudioPlaylistFragment.this.startActivity(intent);
                                        } else {
                                            setAsRingtone(songs.get(position), AudioPlaylistFragment.this.getActivity());
                                        }
                                    } else {
                                        setAsRingtone(songs.get(position), AudioPlaylistFragment.this.getActivity());
                                    }

                                    return true;
                                }

                                case R.id.menu_share: {
                                    File file = new File(songs.get(position).path);

                                    int currentapiVersion = Build.VERSION.SDK_INT;
                                    try {
                                        if (currentapiVersion < Build.VERSION_CODES.N) {
                                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                            shareIntent.setType("audio/*");

                                            Uri uriFile = Uri.fromFile(file);
                                            shareIntent.putExtra(Intent.EXTRA_STREAM, uriFile);
                                            AudioPlaylistFragment.this.startActivity(shareIntent);

                                        } else {
                                            Uri uri = FileProvider.getUriForFile(AudioPlaylistFragment.this.getActivity(),
                                                    "video.player.music.fileProvider",
                                                    file);

                                            Intent share = new Intent(Intent.ACTION_SEND);
                                            share.setType("audio/*");
                                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                            share.putExtra(Intent.EXTRA_STREAM, uri);
                                            AudioPlaylistFragment.this.startActivity(share);
                                        }
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    return true;
                                }

                                // Removes only the PlaylistAudios row that links this song's path
                                // to the open playlist; the audio file and other playlists are not
                                // touched. The list is then re-read through openPlaylist.
                                case R.id.menu_delete: {
                                    ConfirmDialog confirmDialog = new ConfirmDialog(new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirm(View onSureClickView, Dialog dialog) {
                                            PlaylistDatabase database = playlistDatabase;
                                            int id = playlistId;
                                            String filePath = songs.get(position).path;

                                            database.getWritableDatabase().delete("PlaylistAudios", "playlistId =? AND path =?",
                                                    new String[]{String.valueOf(id), String.valueOf(filePath)});

                                            needsRefresh = true;
                                            openPlaylist(playlistId);
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onCancel(View view, Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    });

                                    Bundle bundle = new Bundle();
                                    // ConfirmDialog reads "type" from its arguments;
                                    // setCancelable(false) means only its confirm or cancel
                                    // buttons close it.
                                    bundle.putInt("type", 2);
                                    confirmDialog.setArguments(bundle);
                                    confirmDialog.setCancelable(false);
                                    confirmDialog.show(AudioPlaylistFragment.this.getFragmentManager(), "");
                                    return true;
                                }

                                default:
                                    break;
                            }
                            return true;
                        }
                    });
                    popupMenu.show();

                }
            });

        }

        /**
         * Reads the shared songs field, so the count follows whatever openPlaylist or the play
         * menu last assigned.
         */
        @Override
        public int getItemCount() {
            return songs.size();

        }

        /**
         * Points the default ringtone at the song's MediaStore row, built as EXTERNAL_CONTENT_URI
         * plus "/" plus the id. The toast is shown after the call without checking its outcome.
         */
        public void setAsRingtone(Song song, Activity context) {
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE,
                    Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + song.id));
            Toast.makeText(AudioPlaylistFragment.this.getContext(), "Set ringtone sucessfully.", Toast.LENGTH_SHORT).show();

        }

        /**
         * Caches the four views of one song row so binding does not search the layout again.
         */
        public class SongViewHolder extends RecyclerView.ViewHolder {

            public ImageView moreButton;
            public TextView titleText;
            public TextView artistText;
            public CircleImageView thumbnail;

            public SongViewHolder(View itemView) {
                super(itemView);

                thumbnail = itemView.findViewById(R.id.inflate_allsong_imgSongThumb);
                titleText = itemView.findViewById(R.id.inflate_allsong_textsongname);
                artistText = itemView.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                moreButton = itemView.findViewById(R.id.img_moreicon);
            }
        }


    }

    /**
     * Lists playlists with their song counts. A tap opens a playlist's songs; the menu plays,
     * renames or deletes it.
     */
    public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adepter_audio_albums_list, viewGroup, false);
            return new PlaylistViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final PlaylistViewHolder playlistHolder = (PlaylistViewHolder) holder;

            // Resets the thumbnail on every bind because recycled rows may carry another image.
            playlistHolder.thumbnail.setImageResource(R.drawable.bg_default_album_art);
            playlistHolder.moreButton.setVisibility(View.VISIBLE);

            try {
                playlistHolder.nameText.setText(playlists.get(position).name);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                playlistHolder.countText.setText("" + playlists.get(position).songCount);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Swaps to the songs screen, opens the tapped playlist and stores its name for the
            // add-audios button. playlistName is set after openPlaylist, so it must stay set
            // before that button can be tapped.
            playlistHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createPlaylistButton.setVisibility(View.GONE);
                    playlistsLayout.setVisibility(View.GONE);
                    songsLayout.setVisibility(View.VISIBLE);
                    addAudiosButton.setVisibility(View.VISIBLE);
                    openPlaylist(playlists.get(position).id);
                    playlistName = playlists.get(position).name;
                    songAdapter.notifyDataSetChanged();
                }
            });

            playlistHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View onClickView) {

                    PopupMenu popupMenu =   new PopupMenu(AudioPlaylistFragment.this.getActivity(), playlistHolder.moreButton);
                    popupMenu.getMenuInflater().inflate(R.menu.menu_playlist, popupMenu.getMenu());

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            switch (menuItem.getItemId()) {
                                // Loads this playlist's songs into the shared songs field and
                                // plays from the first one; an empty playlist plays nothing.
                                case R.id.menu_play: {
                                    songs = new ArrayList<>();
                                    songs = playlistDatabase.getPlaylistSongs(playlists.get(position).id);
                                    if (!songs.isEmpty()) {
                                        MusicPlayer.getInstance().play(songs, songs.get(0), 1,-1);
                                    }
                                    return true;
                                }


                                // Pre-fills the rename dialog with the current name through the
                                // "filename" argument, writes the new name to PlayLists by _id,
                                // then reloads the list.
                                case R.id.menu_rename: {
                                    RenameDialog renameFragment = new RenameDialog(new RenameDialog.RenameCallback() {
                                        @Override
                                        public void onRename(View onSureClickView, Dialog dialog, String name) {
                                            PlaylistDatabase database = playlistDatabase;
                                            int playlistId = playlists.get(position).id;
                                            ContentValues values = new ContentValues();
                                            values.put("playlistname", name);
                                            database.getWritableDatabase().update("PlayLists", values, "_id=" + playlistId, null);
                                            loadPlaylists();
                                        }
                                    });
                                    Bundle bundle = new Bundle();
                                    bundle.putString("filename", playlists.get(position).name);
                                    renameFragment.setArguments(bundle);
                                    renameFragment.show(AudioPlaylistFragment.this.getFragmentManager(), "");
                                    return true;
                                }

                                // Deletes the playlist's song links from PlaylistAudios before its
                                // own row in PlayLists, then dismisses and reloads the list.
                                case R.id.menu_delete: {
                                    ConfirmDialog confirmDialog = new ConfirmDialog(new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirm(View onSureClickView, Dialog dialog) {
                                            PlaylistDatabase database = playlistDatabase;
                                            int playlistId = playlists.get(position).id;

                                            database.getWritableDatabase().delete("PlaylistAudios", "playlistId='" + playlistId + "'", null);
                                            database.getWritableDatabase().delete("PlayLists", "_id='" + playlistId + "'", null);
                                            try {
                                                dialog.dismiss();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            loadPlaylists();
                                        }

                                        @Override
                                        public void onCancel(View view, Dialog dialog) {
                                            try {
                                                dialog.dismiss();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });


                                    Bundle bundle = new Bundle();
                                    // Same ConfirmDialog as song removal, with a different "type"
                                    // argument; unlike that one, this dialog is left cancelable.
                                    bundle.putInt("type", 4);
                                    confirmDialog.setArguments(bundle);
                                    confirmDialog.show(AudioPlaylistFragment.this.getFragmentManager(), "");
                                    return true;
                                }

                                default:
                                    break;
                            }
                            return true;
                        }
                    });
                    popupMenu.show();
                }
            });

        }

        /**
         * Reads the shared playlists field, which loadPlaylists replaces.
         */
        @Override
        public int getItemCount() {
            return playlists.size();
        }

        /**
         * Reuses the song-row view ids: the title view shows the playlist name and the
         * artist/duration view shows the song count.
         */
        public class PlaylistViewHolder extends RecyclerView.ViewHolder {

            public ImageView moreButton;
            public TextView nameText;
            public TextView countText;
            public ImageView thumbnail;

            public PlaylistViewHolder(View itemView) {
                super(itemView);

                nameText = itemView.findViewById(R.id.inflate_allsong_textsongname);
                countText = itemView.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                moreButton = itemView.findViewById(R.id.img_moreicon);
                thumbnail = itemView.findViewById(R.id.inflate_allsong_imgSongThumb);
            }
        }


    }

}
