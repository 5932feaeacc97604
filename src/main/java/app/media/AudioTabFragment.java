/*
 * Shows the device's music as two lists: album rows from a MediaStore cursor and song rows from
 * the fragment's `songs` list. The two views share one screen, and showAlbumsView switches between
 * them. onCreateView builds both adapters and starts loader 6, which queries songs with `is_music
 * = 1` in the user's sort order. When that load finishes, onLoadFinished starts an async album
 * query with a matching sort. Its result reaches AlbumCursorAdapter.changeCursor. Tapping an album
 * hands its id to SongLoader. Tapping a song toggles MusicPlayer, and the row's overflow button
 * opens a per-song popup menu.
 */
package app.media;

import androidx.loader.content.CursorLoader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ads.MiscUtils;
import model.Song;
import app.music.CursorRecyclerAdapter;
import player.MusicPlayer;
import app.music.SongLoader;
import util.StringUtils;
import video.player.music.Activity.MusicTabActivity;
import video.player.music.Application;
import video.player.music.R;
import video.player.music.Utils.CircleImageView;

public class AudioTabFragment extends Fragment implements LoaderManager.LoaderCallbacks {
    /**
     * Caches every image variant, keeps the original size (Integer.MIN_VALUE is Glide's
     * SIZE_ORIGINAL) and centre-crops. It is applied only to the default-art request below.
     */
    public final RequestOptions artOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(Integer.MIN_VALUE, Integer.MIN_VALUE).centerCrop();
    /**
     * Built in onCreateView and passed to error() by both adapters, so a row whose art fails to
     * load shows the default album drawable instead.
     */
    public RequestBuilder<Drawable> artRequest;
    public AlbumCursorAdapter albumAdapter;
    /**
     * Holds the cursor the album adapter currently shows. changeCursor compares against it so that
     * a cursor already in use is not swapped in again.
     */
    public Cursor albumCursor;
    public RecyclerView albumsRecycler;
    public SongListAdapter songAdapter;
    /**
     * Shared by the song adapter (row count and binding), by the play toggle (the whole list is
     * handed to MusicPlayer) and by the delete path (which removes entries by position).
     */
    public ArrayList<Song> songs = new ArrayList<>();
    public RecyclerView songsRecycler;
    public TextView emptyView;

    /**
     * Binds one row per album from a cursor delivered by its own AsyncQueryHandler, not by the
     * LoaderManager.
     */
    public class AlbumCursorAdapter extends CursorRecyclerAdapter {
        public AsyncQueryHandler queryHandler;
        public int albumColumn;
        public int artistColumn;
        public final String unknownAlbumName;
        public final String unknownArtistName;

        public class AlbumQueryHandler extends AsyncQueryHandler {
            public AlbumQueryHandler(ContentResolver contentResolver) {
                super(contentResolver);
            }

            @Override
            public void onQueryComplete(int i, Object obj, Cursor cursor) {
                // The adapter field is only set in onCreateView, so a result arriving without one
                // is dropped.
                if (AudioTabFragment.this.albumAdapter == null) {
                    return;
                }
                AudioTabFragment.this.albumAdapter.changeCursor(cursor);
                Cursor current = AudioTabFragment.this.albumCursor;
            }
        }

        public class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView artistView;
            public ImageView artworkView;
            public TextView titleView;

            public AlbumViewHolder(View view) {
                super(view);
                this.titleView = view.findViewById(R.id.inflate_allsong_textsongname);
                this.artistView = view.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                this.artworkView = view.findViewById(R.id.inflate_allsong_imgSongThumb);
                this.artworkView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The adapter's item id for the tapped row is used as the album id.
                // getLayoutPosition is read at click time, so it reflects the row's current place.
                AudioTabFragment.playAlbum(AudioTabFragment.this, AlbumCursorAdapter.this.getItemId(getLayoutPosition()));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
            AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
            String album = cursor.getString(this.albumColumn);
            String artist = cursor.getString(this.artistColumn);

            // Null, the exact text "<unknown>" and any case of "unknown" all show the localized
            // placeholder. For example, "UNKNOWN" is replaced, but "Unknown Album" is shown as is.
            boolean unknownAlbum = album == null || album.equals("<unknown>") || album.equalsIgnoreCase("unknown");
            albumViewHolder.titleView.setText(unknownAlbum ? this.unknownAlbumName : album);
            boolean unknownArtist = artist == null || artist.equals("<unknown>") || artist.equalsIgnoreCase("unknown");
            albumViewHolder.artistView.setText(unknownArtist ? this.unknownArtistName : artist);
            String uri = "content://media/external/audio/albumart/" + cursor.getLong(0);
            try {
                // Glide.with throws when the activity is already destroyed. That exception is only
                // logged, and the row keeps whatever image it had.
                Glide.with(AudioTabFragment.this.getActivity()).load(uri).error(AudioTabFragment.this.artRequest).into(albumViewHolder.artworkView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void changeCursor(Cursor cursor) {
            // Once the activity is finishing, a new cursor is closed at once and treated as null,
            // so nothing stays open.
            // A fragment already detached from its activity (getActivity() null) is treated the same way.
            if ((AudioTabFragment.this.getActivity() == null || AudioTabFragment.this.getActivity().isFinishing()) && cursor != null) {
                cursor.close();
                cursor = null;
            }
            // Passing the same cursor again does nothing. A closed one arrives here as null, so a
            // finishing activity clears the list.
            if (cursor != AudioTabFragment.this.albumCursor) {
                AudioTabFragment.this.albumCursor = cursor;
                // Indexes are read before super.changeCursor because the base adapter may rebind
                // rows right away, and onBindViewHolder reads these columns.
                loadColumnIndexes(cursor);
                super.changeCursor(cursor);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new AlbumViewHolder(StringUtils
                    .inflate(viewGroup, R.layout.adepter_audio_albums_list, viewGroup, false));
        }

        /**
         * A null cursor leaves both indexes unchanged. If either column is missing, the exception
         * is logged and any index not yet reassigned keeps its earlier value (0 on a fresh
         * adapter).
         */
        public final void loadColumnIndexes(Cursor cursor) {
            if (cursor != null) {
                try {
                    this.albumColumn = cursor.getColumnIndexOrThrow("album");
                    this.artistColumn = cursor.getColumnIndexOrThrow("artist");
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * onCreateView passes a null cursor here, so the column indexes stay 0 until the async
         * query delivers a real cursor through changeCursor.
         */
        public AlbumCursorAdapter(Context context, Cursor cursor) {
            super(context, cursor);
            this.queryHandler = new AlbumQueryHandler(context.getContentResolver());
            this.unknownAlbumName = context.getString(R.string.unknown_album_name);
            this.unknownArtistName = context.getString(R.string.unknown_artist_name);
            context.getResources();
            loadColumnIndexes(cursor);
        }
    }

    /**
     * Unlike the album adapter, this one holds no data of its own. It reads the fragment's `songs`
     * list on every count and bind.
     */
    public class SongListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // Lets the popup menu listeners reach the owning fragment
        public final AudioTabFragment fragment = AudioTabFragment.this;

        public class SongViewHolder extends RecyclerView.ViewHolder {
            public CircleImageView thumbnail;
            public TextView artistView;
            public TextView titleView;
            public ImageView moreButton;

            public SongViewHolder(View view) {
                super(view);
                this.thumbnail  = view.findViewById(R.id.inflate_allsong_imgSongThumb);
                this.titleView  = view.findViewById(R.id.inflate_allsong_textsongname);
                this.artistView = view.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                this.moreButton = view.findViewById(R.id.img_moreicon);
            }
        }

        @Override
        public int getItemCount() {
            return AudioTabFragment.this.songs.size();
        }

        public void setAsRingtone(Song song, Activity activity) {
            RingtoneManager.setActualDefaultRingtoneUri(activity, 1, Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + song.id));
            Toast.makeText(AudioTabFragment.this.getContext(), "Set ringtone sucessfully.", Toast.LENGTH_SHORT).show();
        }

        public SongListAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new SongViewHolder(StringUtils.inflate(viewGroup, video.player.music.R.layout.adepter_audio_list, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Starts empty, so a duration string that fails to parse leaves the second line with
            // only the artist.
            String duration = "";
            SongViewHolder songViewHolder = (SongViewHolder) holder;
            try {
                // If the duration does not parse, duration stays empty.
                duration = MiscUtils.formatDuration(Long.parseLong(AudioTabFragment.this.songs.get(position).duration));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // With a parsed duration the line is the formatted duration, a " | " separator, then
            // the artist. Without one it is just the artist.
            songViewHolder.artistView.setText(new StringBuilder().append(duration.isEmpty() ? duration : StringUtils.concat(duration, " | ")).append(AudioTabFragment.this.songs.get(position).artist).toString());
            songViewHolder.titleView.setText(AudioTabFragment.this.songs.get(position).title);

            String uri          = StringUtils.concat(new StringBuilder().append("content://media/external/audio/media/"), AudioTabFragment.this.songs.get(position).id, "/albumart");
            try {
                Glide.with(AudioTabFragment.this.getActivity()).load(uri).error(AudioTabFragment.this.artRequest).into(songViewHolder.thumbnail);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // The listener captures the position at bind time. After `songs` changes, rows must be
            // rebound (notifyDataSetChanged) or a tap reaches a different index.
            songViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MusicTabActivity) AudioTabFragment.this.getActivity()).updateNowPlaying(uri, AudioTabFragment.this.songs.get(position).title, AudioTabFragment.this.songs.get(position).artist);
                    Song song = AudioTabFragment.this.songs.get(position);
                    if (song != null) {
                        // Tapping the song that is currently playing pauses it. Any other song, or
                        // the current one while paused, starts playback with the whole list as the
                        // queue.
                        if (MusicPlayer.getInstance().isCurrentSong(song) && !MusicPlayer.getInstance().isPaused) {
                            MusicPlayer.getInstance().pauseAudio(song);
                        } else {
                            MusicPlayer.getInstance().play(AudioTabFragment.this.songs, song, 1, -1);
                        }
                    }
                }
            });
            // The popup listener gets this adapter, the holder, the art URI and the bind-time
            // position, which the menu actions read later.
            songViewHolder.moreButton.setOnClickListener(new SongOptionsClickListener(this, songViewHolder, uri, position));
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(video.player.music.R.layout.fragment_audio_albums, viewGroup, false);
        this.emptyView = view.findViewById(R.id.tv_empty_data);
        this.albumsRecycler = view.findViewById(R.id.rv_music_albums);
        this.songsRecycler = view.findViewById(R.id.rv_music);
        // Built before either adapter exists, so every bind has a fallback request ready for
        // error().
        this.artRequest = Glide.with(getActivity()).load(Integer.valueOf(video.player.music.R.drawable.bg_default_album_art)).apply(this.artOptions);
        this.albumAdapter = new AlbumCursorAdapter(getActivity(), null);
        this.albumsRecycler.setHasFixedSize(true);
        this.albumsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.albumsRecycler.setAdapter(this.albumAdapter);
        this.songAdapter = new SongListAdapter();
        this.songsRecycler.setHasFixedSize(true);
        this.songsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.songsRecycler.setAdapter(this.songAdapter);

        // Id 6 is the only loader id this fragment creates or handles. initLoader reuses an
        // existing loader with that id instead of querying again.
        LoaderManager.getInstance(this).initLoader(6, null, this);

        return view;
    }

    /**
     * SongLoader.listener is a static field, so the last album tapped decides which fragment
     * receives the result. It is set before loadSongs so the load cannot finish before the
     * listener is in place.
     */
    public static void playAlbum(AudioTabFragment fragment, long albumId) {
        SongLoader songLoader = SongLoader.getInstance();
        SongLoader.listener = new SongsLoadedListener(fragment);
        songLoader.loadSongs(fragment.getActivity(), albumId, SongLoader.Type.Album, "");
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Any other id yields no loader.
        if (id != 6) {
            return null;
        }
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Restricts the song query to MediaStore rows flagged as music.
        String selection = "is_music = 1";
        // The stored sort setting picks the order: 0/1 by title, 2/3 by date added, 4/5 by file
        // size, descending then ascending. Any other value leaves the order to the provider. For
        // example, setting 2 lists the newest songs first.
        switch (Application.getSorting(getActivity())) {
            case 0:
                return new CursorLoader(getActivity(), uri, null, selection, null, "title DESC");
            case 1:
                return new CursorLoader(getActivity(), uri, null, selection, null, "title ASC");
            case 2:
                return new CursorLoader(getActivity(), uri, null, selection, null, "date_added DESC");
            case 3:
                return new CursorLoader(getActivity(), uri, null, selection, null, "date_added ASC");
            case 4:
                return new CursorLoader(getActivity(), uri, null, selection, null, "_size DESC");
            case 5:
                return new CursorLoader(getActivity(), uri, null, selection, null, "_size ASC");
            default:
                return new CursorLoader(getActivity(), uri, null, selection, null, null);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object obj) {
        Cursor cursor = (Cursor) obj;
        if (loader.getId() == 6) {
            // "_id" must stay first because the album row binding builds the art URI from column
            // 0.
            String[] columns = new String[]{"_id", "artist", "album", "album_art"};
            Uri uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;

            // Uses the same setting as onCreateLoader, so both lists follow one choice. For
            // example, setting 2 orders songs by date added and albums by "minyear" descending,
            // and 4 orders albums by song count.
            switch (Application.getSorting(getActivity())) {
                case 0:
                    // The query runs off the main thread and its cursor arrives in
                    // onQueryComplete. Token 0 and a null cookie are not read there.
                    this.albumAdapter.queryHandler.startQuery(0, null, uri, columns, null, null, "album DESC");
                    return;
                case 1:
                    this.albumAdapter.queryHandler.startQuery(0, null, uri, columns, null, null, "album ASC");
                    return;
                case 2:
                    this.albumAdapter.queryHandler.startQuery(0, null, uri, columns, null, null, "minyear DESC");
                    return;
                case 3:
                    this.albumAdapter.queryHandler.startQuery(0, null, uri, columns, null, null, "minyear ASC");
                    return;
                case 4:
                    this.albumAdapter.queryHandler.startQuery(0, null, uri, columns, null, null, "numsongs DESC");
                    return;
                case 5:
                    this.albumAdapter.queryHandler.startQuery(0, null, uri, columns, null, null, "numsongs ASC");
                    return;
                default:
                    // Without a recognised setting, albums fall back to the provider's "album_key"
                    // order.
                    this.albumAdapter.queryHandler.startQuery(0, null, uri, columns, null, null, "album_key");
                    return;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * Returns true only when it actually switched from songs to albums. It returns false when
     * albums are already visible, or when a view is missing (e.g. before onCreateView) and the
     * resulting exception is caught.
     */
    public boolean showAlbumsView() {
        try {
            if (this.albumsRecycler.getVisibility() == View.VISIBLE) {
                return false;
            }
            this.songsRecycler.setVisibility(View.GONE);
            this.albumsRecycler.setVisibility(View.VISIBLE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
