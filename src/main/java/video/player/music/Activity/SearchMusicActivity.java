/*
 * Lists the device's songs from the media store and filters them as the user types. Each text
 * change restarts loader 51 with the text as an argument. onCreateLoader clears the shared songs
 * list and builds a CursorLoader that matches album, title or artist, and onLoadFinished rebuilds
 * songs from the cursor and toggles the empty view. The inner SongAdapter reads that same songs
 * field on every bind and count, so the field must be replaced before the adapter is notified. Row
 * taps play or pause through MusicPlayer and close the screen; each row's more button opens a menu
 * handled by the listener classes.
 */
package video.player.music.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.content.CursorLoader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;




import ads.MiscUtils;




import player.MusicPlayer;

import model.Song;

import video.player.music.R;
import video.player.music.Utils.CircleImageView;

import java.util.ArrayList;

public class SearchMusicActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks {

    public TextView emptyView;

    /**
     * This field is replaced, never cleared in place, by onCreateLoader and onLoadFinished. The
     * adapter and the menu listeners index it by row position.
     */
    public ArrayList<Song> songs = new ArrayList<>();

    public RequestBuilder<Drawable> imageRequest;

    /**
     * Integer.MIN_VALUE on both sides is Glide's original-size marker, so the fallback art keeps
     * its full size before the center crop. DiskCacheStrategy.ALL caches it on disk.
     */
    public final RequestOptions imageOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(Integer.MIN_VALUE, Integer.MIN_VALUE).centerCrop();
    public SongAdapter adapter;
    public SearchView searchView;
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_search_music);

        // Built once here and reused as the error fallback for every row's album art load.
        imageRequest = Glide.with(getApplicationContext())
                .load(Integer.valueOf(R.drawable.bg_default_album_art))
                .apply(imageOptions);

        searchView = findViewById(R.id.searchview);
        recyclerView = findViewById(R.id.rv_search);
        emptyView = findViewById(R.id.tv_empty_data);

        adapter = new SongAdapter();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(adapter);
        searchView.setFocusable(true);
        // Not iconified means the search field opens expanded, ready for typing.
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling, because
                // filtering already happens on every change.
                return false;
            }

            @Override public boolean onQueryTextChange(String query) {
                // reload the songs with the typed text as keyword
                Bundle args = new Bundle();
                // The key must be spelled exactly as onCreateLoader reads it back.
                args.putString("searchKeywoed", query);

                // restartLoader, unlike initLoader, drops the running query, so each keystroke
                // starts a fresh one.
                LoaderManager.getInstance(SearchMusicActivity.this).restartLoader(51, args, SearchMusicActivity.this);
                return true;
            }
        });

        // 51 is the id of the song loader
        LoaderManager.getInstance(this).initLoader(51, null, this);
    }

    @Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A missing or empty keyword falls through to the unfiltered query below. For example,
        // typing "ab" and then clearing it shows every song again.
        if (args != null && args.getString("searchKeywoed") != null && !args.getString("searchKeywoed").equalsIgnoreCase("")) {
            songs = new ArrayList<>();
            // The rows shown so far are gone with the old list, so the list is told at once.
            adapter.notifyDataSetChanged();
            // The three placeholders are filled in order by the three equal values added below.
            String selection =
                    "(" + MediaStore.Audio.AudioColumns.ALBUM + " LIKE ?) OR (" + MediaStore.Audio.AudioColumns.TITLE + " LIKE ?) OR (" + MediaStore.Audio.AudioColumns.ARTIST + " LIKE ?)";
            ArrayList<String> selectionValues = new ArrayList<>();
            try {
                String keyword = args.getString("searchKeywoed");
                if (keyword != null && keyword.length() > 0) {
                    // Percent signs on both sides let LIKE match the keyword anywhere in the
                    // field. For example, "love" matches the title "Endless Love". A % or _ typed
                    // by the user still acts as a wildcard.
                    final String searchFilter = "%" + keyword + "%";
                    // one value for each LIKE placeholder of the selection
                    selectionValues.add(searchFilter);
                    selectionValues.add(searchFilter);
                    selectionValues.add(searchFilter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The null projection fetches every column, which onLoadFinished picks by name.
            // Sorting by TITLE DESC puts the results in reverse title order.
            return new CursorLoader(getApplicationContext(),
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    null,
                    selection,
                    selectionValues.toArray(new String[selectionValues.size()]),
                    MediaStore.Audio.AudioColumns.TITLE + " DESC");
        }
        // Both branches empty the list and notify before loading, so no rows show while the cursor
        // is pending.
        songs = new ArrayList<>();
        adapter.notifyDataSetChanged();
        return new CursorLoader(getApplicationContext(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.AudioColumns.TITLE + " DESC");
    }

    @Override public void onLoadFinished(Loader loader, Object result) {
        switch (loader.getId()) {
            case 51:
                Cursor cursor = (Cursor) result;

                // The adapter reads this field at call time, so it sees the new list once notified
                // below.
                songs = new ArrayList<>();
                try {
                    // On an empty cursor, moveToFirst returns false but the do-while still reads
                    // one row. That read throws and is caught per row, moveToNext ends the loop,
                    // and songs stays empty. A null cursor is caught by the outer handler.
                    cursor.moveToFirst();
                    //Reading the list of songs
                    do {
                        // A row that fails to read is skipped without stopping the loop.
                        try {
                            long songId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                            long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                            String songArtist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                            String songTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                            String songData = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                            String songDuration = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                            String songPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));

                            // Ids are narrowed to int here. The duration stays the raw string from
                            // the store and is parsed only when the row is bound.
                            Song song = new Song((int) songId, (int) albumId, songArtist, songTitle, songPath, songData, songDuration);
                            songs.add(song);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (cursor.moveToNext());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                adapter.notifyDataSetChanged();
                // The empty view shows for no match and also for a failed read, since both leave
                // songs empty.
                if(songs.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override public void onLoaderReset(Loader loader) {
    }

    /**
     * Holds no copy of the data; every method reads the activity's current songs list.
     */
    public class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        // outer activity, used by the row listeners declared in their own files
        public final SearchMusicActivity activity = SearchMusicActivity.this;

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_audio_list, parent, false);
            return new SongViewHolder(v);
        }

        @Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final SongViewHolder viewHolder = (SongViewHolder) holder;

            // A duration like "215000" shows its formatted value, a bar, then the artist. A null
            // or non-numeric duration leaves this empty, so only the artist shows.
            String duration = "";
            try {
                duration = MiscUtils.formatDuration(Long.parseLong(songs.get(position).duration));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            viewHolder.artistText.setText((duration.isEmpty() ? "" : duration + " | ") + songs.get(position).artist);
            viewHolder.titleText.setText(songs.get(position).title);
            // Album art is requested by song id from the media provider's albumart path. When that
            // load fails, Glide shows the default art request built in onCreate.
            String albumArtUri = "content://media/external/audio/media/" + songs.get(position).id + "/albumart";
            Glide.with(SearchMusicActivity.this)
                    .load(albumArtUri)
                    .error(imageRequest)
                    .into(viewHolder.thumbnail);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // The position captured at bind time picks whatever song is at that index in
                    // the list when the tap happens.
                    Song song = songs.get(position);

                    if (song != null) {
                        // A playing current song is paused. Otherwise the whole current result
                        // list is queued, starting at the tapped song (a paused current song resumes).
                        if (MusicPlayer.getInstance().isCurrentSong(song) && !MusicPlayer.getInstance().isPaused) {
                            MusicPlayer.getInstance().pauseAudio(song);
                        } else {
                            MusicPlayer.getInstance().play(songs, song, 1, -1);
                        }
                    }
                    // The screen closes after every tap, even one on a null entry.
                    finish();
                }
            });

            // A new listener is created on each bind and carries the adapter, holder and position
            // into the popup menu.
            viewHolder.moreButton.setOnClickListener(new SongItemClickListener(this, viewHolder, position));
        }

        @Override public int getItemCount() {
            return songs.size();
        }

        /**
         * Points the default ringtone at the song's row in the external audio table. The menu
         * listener checks the write-settings permission before calling this on M and later.
         */
        public void setAsRingtone(Song song, Activity activity) {
            // The id is appended to the table uri; for example, id 42 gives EXTERNAL_CONTENT_URI
            // followed by "/42".
            Uri ringtoneUri = Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + song.id);
            RingtoneManager.setActualDefaultRingtoneUri(
                    activity, RingtoneManager.TYPE_RINGTONE, ringtoneUri);
            Toast.makeText(getApplicationContext(), "Set ringtone sucessfully.", Toast.LENGTH_SHORT).show();
        }

        /**
         * Caches the row's views once per inflated row so that binding only sets their content.
         */
        public class SongViewHolder extends RecyclerView.ViewHolder {
            public CircleImageView thumbnail;
            public TextView titleText;
            public TextView artistText;
            public ImageView moreButton;

            public SongViewHolder(View view) {
                super(view);

                this.thumbnail = view.findViewById(R.id.inflate_allsong_imgSongThumb);
                this.titleText = view.findViewById(R.id.inflate_allsong_textsongname);
                this.artistText = view.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                this.moreButton = view.findViewById(R.id.img_moreicon);
            }
        }
    }
}
