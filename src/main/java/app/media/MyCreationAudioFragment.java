/*
 * Lists MediaStore audio files lying directly in the app's Music folder and lets the user play,
 * share or delete each one. onCreateView creates that folder if needed, attaches the adapter and
 * starts loader 1. onCreateLoader then queries audio rows whose path contains the folder path, and
 * onLoadFinished rebuilds audioList from the cursor and refreshes the adapter. The adapter and all
 * its click handlers read the shared audioList by row position, so that list and the displayed
 * rows must change together.
 */
package app.media;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import app.dialogs.ConfirmDialog;
import model.Song;
import player.MusicPlayer;
import video.player.music.Activity.MusicTabActivity;
import video.player.music.Application;
import video.player.music.R;

public class MyCreationAudioFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Created in onCreateView before the loader starts, so onLoadFinished has an adapter to
     * notify.
     */
    public AudioAdapter adapter;
    /**
     * Shared by the adapter and its click handlers, which index it by row position; onLoadFinished
     * assigns a new list rather than clearing this one.
     */
    public ArrayList<AudioEntry> audioList = new ArrayList<>();
    /**
     * Set in onCreateView before initLoader, because both the query in onCreateLoader and the
     * parent-folder check in onLoadFinished read it.
     */
    public File musicDir;

    /**
     * One listed file: its MediaStore _id, absolute path, and a title made from the file name
     * minus its last four characters.
     */
    public class AudioEntry {
        public long id;
        public String path;
        public String title;

        public AudioEntry(long id, String path, String title) {
            this.id = id;
            this.path = path;
            this.title = title;
        }
    }

    public class AudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Holds the position from bind time; after a delete, notifyDataSetChanged rebinds the
         * rows, so the remaining listeners get shifted positions.
         */
        class DeleteClickListener implements View.OnClickListener {
            final int position;

            DeleteClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // The path is resolved when the delete icon is tapped, before the dialog opens,
                // and confirm acts on that file.
                final File file = new File(MyCreationAudioFragment.this.audioList.get(this.position).path);
                ConfirmDialog confirmDialog = new ConfirmDialog(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(View v, Dialog dialog) {
                        // If the file is already gone, nothing is deleted or removed from the list
                        // and the dialog simply closes.
                        if (file.exists()) {
                            String message;
                            Context context;
                            // On success the entry is removed and the path rescanned so the
                            // MediaStore drops it; on failure only a toast is shown.
                            if (file.delete()) {
                                MyCreationAudioFragment.this.audioList.remove(DeleteClickListener.this.position);
                                MediaScannerConnection.scanFile(MyCreationAudioFragment.this.getActivity(), new String[]{file.getAbsolutePath()}, new String[]{"audio/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        Log.v("update File ==>> ", "file " + path + " was scanned seccessfully: " + uri);
                                    }
                                });
                                context = MyCreationAudioFragment.this.getActivity();
                                message = "Delete Sucessfully";
                            } else {
                                context = MyCreationAudioFragment.this.getActivity();
                                message = "Delete unsucess";
                            }
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                            // A full refresh is needed because removing an index shifts every
                            // later row's position.
                            AudioAdapter.this.notifyDataSetChanged();
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(View v, Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                confirmDialog.setArguments(bundle);
                // Not cancelable, so back press or an outside touch cannot close it; only the
                // confirm or cancel callbacks dismiss it.
                confirmDialog.setCancelable(false);
                confirmDialog.show(MyCreationAudioFragment.this.getFragmentManager(), "");
            }
        }

        public class AudioViewHolder extends RecyclerView.ViewHolder {

            // From API 24 on the file is queued in the app's own player, before that an external viewer is asked to open it.
            class ItemClickListener implements View.OnClickListener {

                @Override
                public void onClick(View view) {
                    // getAdapterPosition reads the row's current position at tap time.
                    AudioEntry audio = MyCreationAudioFragment.this.audioList.get(getAdapterPosition());
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setDataAndType(Uri.fromFile(new File(audio.path)), "audio/*");
                            MyCreationAudioFragment.this.startActivity(intent);
                            return;
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    // The same path serves as a File for the Song fields and, via Uri.parse, as
                    // the data source for reading metadata.
                    File file = new File(audio.path);
                    Uri uri = Uri.parse(audio.path);
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(MyCreationAudioFragment.this.getActivity(), uri);
                    // Key 9 is the duration in milliseconds, passed on to Song as text; null when unreadable.
                    String duration = mediaMetadataRetriever.extractMetadata(9);
                    // A failing release is only printed, so playback still starts.
                    try {
                        mediaMetadataRetriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ArrayList<Song> songs = new ArrayList<>();
                    // Builds a one-song queue from the file's name and path; a missing duration
                    // becomes "0".
                    songs.add(new Song((int) audio.id, -1, file.getName(), file.getName(), file.getPath(), file.getName(), duration == null ? "0" : duration));
                    MusicPlayer.getInstance().play(songs, songs.get(0), 1, -1);
                    // The player screen opens after MusicPlayer has been started with that queue.
                    MyCreationAudioFragment.this.startActivity(new Intent(MyCreationAudioFragment.this.getActivity(), MusicTabActivity.class));
                }
            }

            public ImageView thumbnail;
            public TextView titleView;

            public ImageView shareButton;
            public ImageView deleteButton;

            public AudioViewHolder(View view) {
                super(view);
                this.thumbnail = view.findViewById(R.id.iv_song);
                this.titleView = view.findViewById(R.id.tv_songname);

                this.shareButton = view.findViewById(R.id.iv_share);
                this.deleteButton = view.findViewById(R.id.iv_delete);
                view.setOnClickListener(new ItemClickListener());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AudioViewHolder(LayoutInflater.from(MyCreationAudioFragment.this.getActivity()).inflate(R.layout.item_audio_list, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewholder, final int position) {
            AudioViewHolder holder = (AudioViewHolder) viewholder;
            AudioEntry entry = MyCreationAudioFragment.this.audioList.get(position);
            // Each row gets the same fixed drawable as its thumbnail.
            Glide.with(MyCreationAudioFragment.this.getActivity()).load(Integer.valueOf(R.drawable.ic_m1)).into(holder.thumbnail);
            holder.titleView.setText(entry.title);
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        try {
                            Intent share = new Intent("android.intent.action.SEND");
                            share.setType("audio/*");
                            share.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(MyCreationAudioFragment.this.audioList.get(position).path)));
                            MyCreationAudioFragment.this.startActivity(Intent.createChooser(share, "Share audio using"));
                            return;
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    try {
                        // The authority has to match a FileProvider the app declares, and the file
                        // must lie under one of its configured paths.
                        Uri uri = FileProvider.getUriForFile(MyCreationAudioFragment.this.getActivity(), "video.player.music.fileProvider", new File(MyCreationAudioFragment.this.audioList.get(position).path));
                        Intent share = new Intent("android.intent.action.SEND");
                        share.setType("audio/*");
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        share.putExtra("android.intent.extra.STREAM", uri);
                        MyCreationAudioFragment.this.startActivity(Intent.createChooser(share, "Share audio using"));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.deleteButton.setOnClickListener(new DeleteClickListener(position));
        }

        @Override
        public int getItemCount() {
            return MyCreationAudioFragment.this.audioList.size();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The pattern wraps the folder path in %, e.g. /s/App/Music becomes %/s/App/Music%, which
        // also matches files in subfolders, hence the parent check in onLoadFinished; rows arrive
        // newest first by date_added.
        return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "(_data LIKE ?)", new String[]{new StringBuilder("%").append(this.musicDir.getAbsolutePath()).append("%").toString()}, "date_added DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Only loader 1, started in onCreateView, fills the list.
        if (loader.getId() == 1) {
            // A new list replaces the old one, so reloads never duplicate entries.
            this.audioList = new ArrayList<>();
            try {
                // A null cursor makes this throw, ending the load with an empty list and no
                // notify. An empty cursor just returns false: the loop body then runs once, its
                // column read throws inside the per-row catch, and moveToNext ends the loop.
                cursor.moveToFirst();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                // Each row is handled in its own try, so a bad row is printed and skipped while
                // the loop goes on.
                do {
                    try {
                        // A null _data value throws here, and so does a file with no parent folder
                        // at the parent check; the catch below skips that row.
                        File file = new File(cursor.getString(cursor.getColumnIndexOrThrow("_data")));
                        // only files lying directly in the music folder are listed
                        if (file.getParentFile().getAbsolutePath().equalsIgnoreCase(this.musicDir.getAbsolutePath())) {
                            try {
                                if (file.exists()) {
                                    try {
                                        // The title drops the last four characters, e.g. song.mp3
                                        // gives song; a name shorter than four characters throws,
                                        // and the catch skips that row.
                                        this.audioList.add(new AudioEntry(cursor.getLong(cursor.getColumnIndexOrThrow("_id")), file.getAbsolutePath(), file.getName().substring(0, file.getName().length() - 4)));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // One notify after the loop shows the whole new list, since the adapter reads
                // audioList directly.
                this.adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mycreation_video, container, false);
        RecyclerView recyclerView = v.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        AudioAdapter audioAdapter = new AudioAdapter();
        this.adapter = audioAdapter;
        recyclerView.setAdapter(audioAdapter);
        // Assigned before initLoader, since onCreateLoader builds its query from this folder.
        this.musicDir = new File(Application.appFolder, "Music");
        // Creates the folder, with any missing parents, when it does not exist yet.
        if (!new File(Application.appFolder, "Music").exists()) {
            new File(Application.appFolder, "Music").mkdirs();
            new File(Application.appFolder, "Music").mkdir();
        }
        // initLoader reuses an existing loader with id 1 if one is already running, for example
        // after a configuration change.
        LoaderManager.getInstance(this).initLoader(1, null, this);
        return v;
    }
}
