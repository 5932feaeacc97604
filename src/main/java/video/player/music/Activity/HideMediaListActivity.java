/*
 * Shows a three-column grid of the device's images or videos, newest first, and lets the user tap
 * cells to pick them. The hide button opens HideItemsDialog; once a folder is chosen, HideTask
 * moves the picked files into it in the background. paths holds what the grid shows and
 * selectedPaths what is picked. The adapter reads both when a row is bound, so any change to them
 * must be followed by a notify call. The task finishes the activity when it is done.
 */
package video.player.music.Activity;

import android.app.Dialog;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import app.dialogs.HideItemsDialog;
import app.dialogs.ProgressDialog;
import util.StringUtils;
import video.player.music.LockLib1.PinActivity;
import video.player.music.R;

/**
 * Lists the device's images (extra "mediatype" true) or videos (false) to pick; "hide" asks for a
 * vault folder with HideItemsDialog and moves the picked files into it.
 */
public class HideMediaListActivity extends PinActivity {
    /**
     * Read once from the "mediatype" extra, default true; it picks both the MediaStore table and
     * the dialog type.
     */
    public boolean isPhotos;
    /**
     * Rebuilt by loadMedia and holds only paths whose file still exists.
     */
    public ArrayList<String> paths = new ArrayList<>();
    /**
     * Picked paths in tap order; loadMedia never clears this list.
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();
    public MediaAdapter adapter;
    public TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hide_media_list);
        isPhotos = getIntent().getBooleanExtra("mediatype", true);
        ((TextView) findViewById(R.id.tv_title)).setText(isPhotos ? R.string.vault_hide_photos : R.string.vault_hide_videos);
        emptyView = findViewById(R.id.tv_empty_data);
        RecyclerView mediaList = findViewById(R.id.rv_media);
        mediaList.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new MediaAdapter();
        mediaList.setAdapter(adapter);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.tv_hide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                askFolder();
            }
        });
        loadMedia();
    }

    /**
     * Asks only for the DATA column, ordered by DATE_ADDED descending, and skips rows whose file
     * is gone, so index entries for deleted files never show. A null cursor leaves the list empty
     * and shows the empty view.
     */
    public void loadMedia() {
        paths = new ArrayList<>();
        Uri uri = isPhotos ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                if (new File(cursor.getString(0)).exists()) {
                    paths.add(cursor.getString(0));
                }
            }
            cursor.close();
        }
        emptyView.setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    public void askFolder() {
        // With nothing picked, no dialog or task starts; this also keeps the divisor in the
        // progress update above zero.
        if (selectedPaths.isEmpty()) {
            Toast.makeText(this, R.string.vault_select_items, Toast.LENGTH_SHORT).show();
            return;
        }
        HideItemsDialog hideItemsDialog = new HideItemsDialog(new HideItemsDialog.FolderSelectListener() {
            @Override
            public void onFolderSelected(Dialog dialog, String path, int type) {
                dialog.dismiss();
                new HideTask(path).execute();
            }
        });
        Bundle bundle = new Bundle();
        // The dialog learns the media kind as type 0 for photos and 1 for videos.
        bundle.putInt("type", isPhotos ? 0 : 1);
        hideItemsDialog.setArguments(bundle);
        hideItemsDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Moves the picked files into the vault folder; a name already there is left alone. The old
     * paths are scanned so the media index drops them.
     */
    public class HideTask extends AsyncTask<Void, Integer, ArrayList<String>> {
        public String folder;
        public ProgressDialog progressDialog;

        public HideTask(String folder) {
            this.folder = folder;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 4);
            progressDialog.setArguments(bundle);
            progressDialog.show(getSupportFragmentManager(), "");
        }

        @Override
        protected ArrayList<String> doInBackground(Void... voids) {
            ArrayList<String> movedPaths = new ArrayList<>();
            for (int i = 0; i < selectedPaths.size(); i++) {
                File file = new File(selectedPaths.get(i));
                File target = new File(folder, file.getName());
                // A target that already exists is skipped rather than overwritten, and a failed
                // rename is skipped too; either way the source stays where it was and is not
                // counted.
                if (!target.exists() && file.renameTo(target)) {
                    // Records the old path, not the new one, so the scan in onPostExecute covers
                    // the places the files left.
                    movedPaths.add(file.getAbsolutePath());
                }
                // Reported for each file, moved or not, so the count reaches selectedPaths.size()
                // at the end.
                publishProgress(i + 1);
            }
            return movedPaths;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // The percentage uses integer division: 1 of 3 gives 33, 3 of 4 gives 75, and the last
            // file gives 100.
            progressDialog.updateProgress(values[0], values[0] * 100 / selectedPaths.size(), selectedPaths.size(), 4);
        }

        @Override
        protected void onPostExecute(ArrayList<String> movedPaths) {
            progressDialog.showComplete();
            // Scanning paths that no longer hold a file lets the media index remove their entries;
            // the moved copies in the vault folder are not scanned.
            MediaScannerConnection.scanFile(getApplicationContext(), movedPaths.toArray(new String[0]), null, null);
            // dismiss runs only while the dialog fragment is still added.
            if (progressDialog.isAdded()) {
                progressDialog.dismiss();
            }
            // The toast counts files actually moved, which can be fewer than were picked.
            Toast.makeText(getApplicationContext(), getString(R.string.vault_hidden, movedPaths.size()), Toast.LENGTH_SHORT).show();
            // finish runs in every case, so the grid is never reloaded after a hide.
            finish();
        }
    }

    public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return paths.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MediaViewHolder(StringUtils.inflate(parent, R.layout.adepter_hide_media, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final MediaViewHolder mediaHolder = (MediaViewHolder) holder;
            final String path = paths.get(position);
            Glide.with(HideMediaListActivity.this).load(path).into(mediaHolder.thumbnail);
            // The icon is taken from selectedPaths on every bind, so recycled cells show the right
            // state.
            mediaHolder.selectView.setImageResource(selectedPaths.contains(path) ? R.drawable.ic_selected : R.drawable.ic_unselect);
            mediaHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // remove returns false when the path was not picked, so one tap toggles: a
                    // picked path is dropped, any other is added.
                    if (!selectedPaths.remove(path)) {
                        selectedPaths.add(path);
                    }
                    // Redraws only this cell, using the position captured when it was bound.
                    notifyItemChanged(position);
                }
            });
        }

        public class MediaViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public ImageView selectView;

            public MediaViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.iv_image);
                selectView = view.findViewById(R.id.iv_select);
            }
        }
    }
}
