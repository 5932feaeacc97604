/*
 * Reads every device song from MediaStore, sorted by title, and lists them with tick icons. On
 * Save it writes the ticked songs to a playlist in PlaylistDatabase and closes. The tick state
 * lives in each Song's selected field, so it survives row recycling, and Save reads it from there.
 */
package video.player.music.AudioPlayer;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.data.PlaylistDatabase;
import model.Song;
import video.player.music.R;

/**
 * Picks device songs for a playlist. Extras: "playlistName", and for a playlist that exists
 * already "existPlaylist" true with its "PlayListId"; otherwise the playlist is created on save.
 */
public class AddSongPlaylistActivity extends AppCompatActivity {
    /**
     * Filled once in onCreate; the adapter and the Save handler both read from it.
     */
    public ArrayList<Song> songs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_song_playlist);
        final String playlistName = getIntent().getStringExtra("playlistName");
        ((TextView) findViewById(R.id.tv_playlist_name)).setText(playlistName);
        // The column order must match the Song constructor's arguments, which are read by index 0
        // to 6. DURATION comes in milliseconds, and Song turns "215000" into "215".
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.DURATION}, null, null, MediaStore.Audio.Media.TITLE + " ASC");
        // A null cursor leaves the list empty, and Save then adds nothing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                songs.add(new Song(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5), cursor.getString(6)));
            }
            cursor.close();
        }
        RecyclerView list = findViewById(R.id.rv_add_songs);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new SongPickAdapter());
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlaylistDatabase database = new PlaylistDatabase(AddSongPlaylistActivity.this);
                // A playlist that already exists uses the "PlayListId" extra, or -1 if the extra
                // is absent. Otherwise the name is created here, so Save with nothing ticked still
                // makes an empty new playlist.
                int playlistId = getIntent().getBooleanExtra("existPlaylist", false)
                        ? getIntent().getIntExtra("PlayListId", -1) : database.createPlaylist(playlistName);
                // Songs are added in list order, which is alphabetical by title.
                for (Song song : songs) {
                    if (song.selected) {
                        database.addSong(playlistId, song);
                    }
                }
                finish();
            }
        });
    }

    public class SongPickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, so an empty anonymous subclass is used, and the row's views
            // are looked up again on every bind.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adepter_audio_list, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final Song song = songs.get(position);
            ((TextView) holder.itemView.findViewById(R.id.inflate_allsong_textsongname)).setText(song.title);
            ((TextView) holder.itemView.findViewById(R.id.inflate_allsong_textsongArtisName_duration)).setText(song.artist);
            // The row reuses the song-list layout, so its more-menu icon is hidden and the select
            // icon is shown in its place.
            holder.itemView.findViewById(R.id.img_moreicon).setVisibility(View.GONE);
            ImageView selectIcon = holder.itemView.findViewById(R.id.iv_select);
            selectIcon.setVisibility(View.VISIBLE);
            selectIcon.setImageResource(song.selected ? R.drawable.ic_selected : R.drawable.ic_unselected);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flip is stored on the Song itself, which is what the Save handler later
                    // reads.
                    song.selected = !song.selected;
                    // The position is read at click time, so the right row redraws even if rows
                    // have shifted since binding.
                    notifyItemChanged(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }
    }
}
