/*
 * Lists the device's MediaStore artists and, for a chosen artist, that artist's songs with album
 * art and playback controls. Loader 7 loads the audio media table in the user's sort order. When
 * it finishes, an AsyncQueryHandler queries the artists table with a matching sort, and the result
 * reaches ArtistAdapter.changeCursor. Tapping an artist row hands its id to SongLoader through
 * playArtist, and SongAdapter renders the fragment-wide songs list, which the song menu listeners
 * reach through SongAdapter.fragment. onCreateView must run first, since it creates both lists,
 * both adapters and the fallback art request.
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
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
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
import app.music.MusicUtils;
import app.music.SongLoader;
import video.player.music.Activity.MusicTabActivity;
import video.player.music.Application;
import video.player.music.R;
import video.player.music.Utils.CircleImageView;

/**
 * Shows MediaStore artists in artistsList and, once an artist is chosen, that artist's songs from
 * the songs list in songsList. showArtists switches back to the artist list.
 */
public class ArtistsFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    /**
     * Created in onCreateView; ArtistQueryHandler reads this field and drops any query result
     * while it is null.
     */
    public ArtistAdapter artistAdapter;
    public RecyclerView artistsList;
    public TextView emptyText;
    /**
     * This is the cursor artistAdapter currently holds. changeCursor compares against it so the
     * same cursor is not rebound.
     */
    public Cursor cursor;
    public SongAdapter songAdapter;
    /**
     * Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, so art is decoded at its source size and then
     * center-cropped, and DiskCacheStrategy.ALL caches both the source and the transformed image
     * on disk.
     */
    public final RequestOptions artOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
            .centerCrop();

    /**
     * Placeholder-art request that both adapters pass to error(), so it replaces any row art that
     * fails to load.
     */
    public RequestBuilder<Drawable> artRequest;
    /**
     * Shares the fragment_audio_albums layout with artistsList; showArtists hides it to return to
     * the artist list.
     */
    public RecyclerView songsList;
    /**
     * Songs of the chosen artist. SongAdapter binds from it by position and passes the whole list
     * to MusicPlayer.play.
     */
    public ArrayList<Song> songs = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_albums, container, false);

        emptyText = view.findViewById(R.id.tv_empty_data);
        artistsList = view.findViewById(R.id.rv_music_albums);
        songsList = view.findViewById(R.id.rv_music);


        // Built before either adapter exists, so every later bind can pass it to error().
        artRequest = Glide.with(getActivity())
                .load(R.drawable.bg_default_album_art)
                .apply(artOptions);

        // Starts with no cursor; rows appear only after ArtistQueryHandler delivers one to
        // changeCursor.
        artistAdapter = new ArtistAdapter(getActivity(), null);
        artistsList.setHasFixedSize(true);
        artistsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        artistsList.setAdapter(artistAdapter);


        songAdapter = new SongAdapter();
        songsList.setHasFixedSize(true);
        songsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        songsList.setAdapter(songAdapter);
        // Loader id 7 must match the checks in onCreateLoader and in onLoadFinished. Any other id
        // gets a null loader.
        LoaderManager.getInstance(this).initLoader(7, null, this);
        return view;

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        if (id == 7) {

            // Sort settings 0 to 5 pick title, date added or size, descending for even values and
            // ascending for odd ones; for example, 3 gives DATE_ADDED ASC. Any other value passes
            // a null order, which leaves the order to the provider.
            switch (Application.getSorting(getActivity())) {
                case 0:
                    return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE + " DESC");

                case 1:
                    return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE + " ASC");

                case 2:
                    return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC");

                case 3:
                    return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.DATE_ADDED + " ASC");

                case 4:
                    return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.SIZE + " DESC");

                case 5:
                    return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.SIZE + " ASC");
                default:
                    return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);

            }

        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        Cursor data = (Cursor) o;
        // When loader 7 finishes, an artist query starts on artistAdapter's handler. Its rows
        // arrive in ArtistQueryHandler.onQueryComplete, not here.
        if (loader.getId() == 7) {
            // Projection order matters: onBindViewHolder reads the artist id with getLong(0), so
            // _ID must stay first.
            final Uri uri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
            final String[] cols = new String[]{
                    BaseColumns._ID,
                    MediaStore.Audio.Artists.ARTIST,
                    MediaStore.Audio.Artists.NUMBER_OF_ALBUMS,
                    MediaStore.Audio.Artists.NUMBER_OF_TRACKS
            };

            // Maps the same setting onto artist columns: 0 and 1 sort by artist name, 2 and 3 by
            // artist_key, and 4 and 5 by track count. The default sorts by artist_key with no
            // direction, which SQL treats as ascending. Token 0 and the null cookie are not read
            // by onQueryComplete.
            switch (Application.getSorting(getActivity())) {
                case 0:
                    artistAdapter.queryHandler.startQuery(0, null, uri, cols, null, null, MediaStore.Audio.Artists.ARTIST + " DESC");

                    break;

                case 1:
                    artistAdapter.queryHandler.startQuery(0, null, uri, cols, null, null, MediaStore.Audio.Artists.ARTIST + " ASC");
                    break;

                case 2:
                    artistAdapter.queryHandler.startQuery(0, null, uri, cols, null, null, "artist_key DESC");

                    break;

                case 3:
                    artistAdapter.queryHandler.startQuery(0, null, uri, cols, null, null, "artist_key ASC");

                    break;

                case 4:
                    artistAdapter.queryHandler.startQuery(0, null, uri, cols, null, null, "number_of_tracks DESC");

                    break;

                case 5:

                    artistAdapter.queryHandler.startQuery(0, null, uri, cols, null, null, "number_of_tracks ASC");

                    break;
                default:
                    artistAdapter.queryHandler.startQuery(0, null, uri, cols, null, null, "artist_key");
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * SongLoader.listener is static and is assigned before loadSongs, so the songs found for
     * artistId are delivered to an ArtistSongsLoadedListener bound to this fragment.
     */
    public static void playArtist(ArtistsFragment fragment, long artistId) {
        SongLoader songLoader = SongLoader.getInstance();
        SongLoader.listener = new ArtistSongsLoadedListener(fragment);
        songLoader.loadSongs(fragment.getActivity(), artistId, SongLoader.Type.Artis, "");

    }

    /**
     * Returns true only when it switched from songs back to artists. It returns false if artists
     * were already showing, or if a view is still null because onCreateView has not run yet.
     */
    public boolean showArtists() {
        try {
            if (artistsList.getVisibility() == View.VISIBLE) {
                return false;
            }
            songsList.setVisibility(View.GONE);
            artistsList.setVisibility(View.VISIBLE);

            return true;
        } catch (Exception e) {
        }
        return false;


    }


    /**
     * Binds artist rows from the artists-table cursor. bindColumns refreshes the cached column
     * indexes whenever the cursor changes, and queries run off the main thread through
     * queryHandler.
     */
    public class ArtistAdapter extends CursorRecyclerAdapter {
        public AsyncQueryHandler queryHandler;
        public final String unknownArtistLabel;
        public int trackCountColumn;
        public int albumCountColumn;
        public int artistColumn;

        public ArtistAdapter(Context context, Cursor cursor) {
            super(context, cursor);
            // The handler is built from the constructor's context, so queries go through that
            // context's ContentResolver.
            queryHandler = new ArtistQueryHandler(context.getContentResolver());

            final Resources res = context.getResources();
            final String unknownLabel = context.getString(R.string.unknown_album_name);
            unknownArtistLabel = context.getString(R.string.unknown_artist_name);

            // With the null cursor passed by onCreateView, this does nothing; the indexes are
            // first set when changeCursor receives a real cursor.
            bindColumns(cursor);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
            ArtistViewHolder vh = (ArtistViewHolder) holder;
            boolean unknown;

            final String albumArtist = cursor.getString(artistColumn);
            // A null name, MediaStore.UNKNOWN_STRING or any casing of "unknown" (for example
            // "Unknown") shows unknownArtistLabel and sets the unknown flag used for the subtitle.
            unknown = albumArtist == null || albumArtist.equals(MediaStore.UNKNOWN_STRING) || albumArtist.equalsIgnoreCase("unknown");
            final String artistName = unknown ? unknownArtistLabel : albumArtist;
            vh.titleView.setText(artistName);

            // Both counts come from this artist row and go, with the unknown flag, into
            // MusicUtils.makeAlbumsLabel, which builds the subtitle text.
            final int albumCount = cursor.getInt(albumCountColumn);
            final int songCount = cursor.getInt(trackCountColumn);
            final String subTitle = MusicUtils.makeAlbumsLabel(context, albumCount, songCount, unknown);
            vh.subtitleView.setText(subTitle);


            // Column 0 is _ID because of the projection built in onLoadFinished. If the art fails
            // to load, Glide shows artRequest, and exceptions thrown while starting the load are
            // only logged.
            long artistId = cursor.getLong(0);
            final String albumArtUri = "content://media/external/audio/albumart/" + artistId;
            try {
                Glide.with(ArtistsFragment.this.getActivity())
                        .load(albumArtUri)
                        .error(artRequest)
                        .into(vh.artView);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ArtistViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_audio_albums_list, parent, false));
        }


        /**
         * A null cursor keeps the previous indexes. A missing column makes getColumnIndexOrThrow
         * throw IllegalArgumentException, which is logged, so that index and any later ones keep
         * their old values. The _ID lookup only checks that the column exists.
         */
        public final void bindColumns(Cursor cursor) {
            if (cursor != null) try {
                cursor.getColumnIndexOrThrow(BaseColumns._ID);
                artistColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ARTIST);
                albumCountColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS);
                trackCountColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_TRACKS);
                trackCountColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_TRACKS);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        /**
         * Each row listens for its own clicks and resolves the artist at click time from its
         * current layout position.
         */
        public class ArtistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView titleView;
            public TextView subtitleView;
            public ImageView artView;

            public ArtistViewHolder(View view) {
                super(view);
                titleView = view.findViewById(R.id.inflate_allsong_textsongname);
                subtitleView = view.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                artView = view.findViewById(R.id.inflate_allsong_imgSongThumb);
                artView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The adapter's item id for the tapped row is used as the artist id for
                // SongLoader.
                final long id = ArtistAdapter.this.getItemId(getLayoutPosition());
                playArtist(ArtistsFragment.this, id);
            }
        }

        /**
         * AsyncQueryHandler calls onQueryComplete on the thread that created it, which here is the
         * thread that ran onCreateView.
         */
        public class ArtistQueryHandler extends AsyncQueryHandler {
            public ArtistQueryHandler(ContentResolver contentResolver) {
                super(contentResolver);
            }

            @Override
            public void onQueryComplete(int token, Object cookie, Cursor cursor) {

                // Reads the fragment's field rather than the enclosing adapter, so a result that
                // arrives while artistAdapter is unassigned is dropped.
                ArtistAdapter adapter = artistAdapter;
                if (adapter == null) {
                    return;
                }

                adapter.changeCursor(cursor);
            }
        }

        @Override
        public void changeCursor(Cursor cursor) {
            // Once getActivity() is finishing, the new cursor is closed and replaced by null, so the adapter
            // is emptied rather than left holding an open cursor.
            // A fragment already detached from its activity (getActivity() null) is treated the same way.
            if ((ArtistsFragment.this.getActivity() == null || ArtistsFragment.this.getActivity().isFinishing()) && cursor != null) {
                cursor.close();
                cursor = null;
            }
            if (cursor != ArtistsFragment.this.cursor) {
                ArtistsFragment.this.cursor = cursor;
                // Indexes are rebound before super.changeCursor, so rows redrawn for the new
                // cursor read the right columns.
                bindColumns(cursor);
                super.changeCursor(cursor);
            }
        }
    }

    /**
     * Binds the fragment's songs list by index without copying it, so getItemCount and every bind
     * follow the list as it stands at that moment.
     */
    public class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        // Enclosing fragment, reached by the song menu listeners.
        public final ArtistsFragment fragment = ArtistsFragment.this;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_audio_list, parent, false);
            return new SongViewHolder(view);

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            SongViewHolder songHolder = (SongViewHolder) holder;

            String duration = "";

            // A null or non-numeric duration throws NumberFormatException and leaves duration
            // empty, so the line shows only the artist; otherwise it reads the formatted duration,
            // then " | ", then the artist.
            try {
                duration = MiscUtils.formatDuration(Long.parseLong(songs.get(position).duration));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            songHolder.artistView.setText(
                    (duration.isEmpty() ? "" : duration + " | ")
                            + songs.get(position).artist
            );

            songHolder.titleView.setText(songs.get(position).title);
            final String albumArtUri = "content://media/external/audio/media/"
                    + songs.get(position).id
                    + "/albumart";
            try {
                Glide.with(ArtistsFragment.this.getActivity())
                        .load(albumArtUri)
                        .error(artRequest)
                        .into(songHolder.artView);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The click uses the position captured at bind time, and the host activity must be a
            // MusicTabActivity or the cast throws. The now-playing bar is updated first. Tapping
            // the current song while it plays pauses it; any other case, including the current
            // song while paused, calls play with the whole list.
            songHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MusicTabActivity) ArtistsFragment.this.getActivity()).updateNowPlaying(albumArtUri, songs.get(position).title, songs.get(position).artist);

                    Song song = songs.get(position);
                    if (song != null) {
                        if (MusicPlayer.getInstance().isCurrentSong(song) && !MusicPlayer.getInstance().isPaused) {
                            MusicPlayer.getInstance().pauseAudio(song);
                        } else {
                            MusicPlayer.getInstance().play(songs, song, 1, -1);
                        }
                    }
                }
            });


            // A new listener on each bind carries this row's position and art URI into the popup
            // menu.
            songHolder.moreButton.setOnClickListener(new ArtistSongMoreListener(this, songHolder, albumArtUri, position));


        }

        /**
         * Song id 42 becomes EXTERNAL_CONTENT_URI + "/42". Writing it needs the WRITE_SETTINGS
         * grant, which ArtistSongMenuListener checks on M and later.
         */
        public void setAsRingtone(Song songs, Activity activity) {
            RingtoneManager.setActualDefaultRingtoneUri(activity,
                    RingtoneManager.TYPE_RINGTONE, Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + songs.id));
            Toast.makeText(ArtistsFragment.this.getContext(), "Set ringtone sucessfully.", Toast.LENGTH_SHORT).show();
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        /**
         * Looks up the same view ids as the artist row, here in the song row layout; moreButton is
         * the anchor for ArtistSongMoreListener's popup.
         */
        public class SongViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            public TextView artistView;
            public CircleImageView artView;
            public ImageView moreButton;

            public SongViewHolder(final View view) {
                super(view);

                artView = view.findViewById(R.id.inflate_allsong_imgSongThumb);
                titleView = view.findViewById(R.id.inflate_allsong_textsongname);
                artistView = view.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                moreButton = view.findViewById(R.id.img_moreicon);

            }

        }
    }
}
