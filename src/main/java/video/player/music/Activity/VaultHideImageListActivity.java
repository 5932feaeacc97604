/*
 * Lists one hidden folder's files in a two-column grid sorted by path; tapping a cell opens it,
 * and the cell's buttons unhide or delete it. paths mirrors the folder and is rebuilt by loadFiles
 * after every unhide or delete, whatever the outcome, so the grid follows what is on disk. Photos
 * open in VaultImageGalleryActivity with the whole list; videos open in the player one at a time.
 */
package video.player.music.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.dialogs.ConfirmDialog;
import app.dialogs.FolderPickerDialog;
import util.StringUtils;
import video.player.music.LockLib1.PinActivity;
import video.player.music.R;
import video.player.music.videoplayer.view.ZoomablePlayerScreenActivity2;

/**
 * The files of one hidden folder (extras "folderpath", "isPhotos"): a photo opens full screen, a
 * video plays; each file can be unhidden to a chosen folder or deleted.
 */
public class VaultHideImageListActivity extends PinActivity {
    public File folder;
    public boolean isPhotos;
    public ArrayList<String> paths = new ArrayList<>();
    public FileAdapter adapter;
    public TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vault_hide_image_list);
        // The "folderpath" extra must be present, because a null string makes the File constructor
        // throw.
        folder = new File(getIntent().getStringExtra("folderpath"));
        // Defaults to true, so a missing extra treats the folder as photos.
        isPhotos = getIntent().getBooleanExtra("isPhotos", true);
        ((TextView) findViewById(R.id.tv_title)).setText(folder.getName());
        emptyView = findViewById(R.id.tv_empty_data);
        RecyclerView fileList = findViewById(R.id.rv_media);
        fileList.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new FileAdapter();
        fileList.setAdapter(adapter);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        loadFiles();
    }

    public void loadFiles() {
        paths = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, which leaves the grid
        // empty. It returns every entry, subfolders included.
        File[] files = folder.listFiles();
        if (files != null) {
            // Files compare by path string, so names sort by character: "IMG_10" comes before
            // "IMG_9".
            Arrays.sort(files);
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
        }
        emptyView.setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    public void open(int position) {
        if (isPhotos) {
            // The gallery receives every path and starts at the tapped index, so it can page
            // through the whole folder.
            startActivity(new Intent(this, VaultImageGalleryActivity.class)
                    .putExtra("paths", paths).putExtra("position", position));
        } else {
            // The player's list holds only this video.
            ArrayList<String> list = new ArrayList<>();
            list.add(paths.get(position));
            startActivity(new Intent(this, ZoomablePlayerScreenActivity2.class)
                    .putExtra("path", paths.get(position)).putExtra("list", list));
        }
    }

    /** Moves the file into the folder the user picks and scans both paths. */
    public void unhide(final String path) {
        FolderPickerDialog pickerDialog = new FolderPickerDialog(new FolderPickerDialog.CopyMoveListener() {
            @Override
            public void onFolderSelected(Dialog dialog, String destination, int type) {
                File file = new File(path);
                File target = new File(destination, file.getName());
                // The move happens only when the destination is a directory, holds no file of that
                // name, and the rename succeeds; otherwise the file stays hidden and nothing is
                // scanned.
                if (new File(destination).isDirectory() && !target.exists() && file.renameTo(target)) {
                    // Both paths are scanned: the new one so the index adds it, the old one so any
                    // entry there is dropped.
                    MediaScannerConnection.scanFile(getApplicationContext(),
                            new String[]{target.getAbsolutePath(), path}, null, null);
                }
                // The dialog is dismissed and the grid reloaded on success and failure alike.
                dialog.dismiss();
                loadFiles();
            }
        });
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        pickerDialog.setArguments(bundle);
        // Back presses and outside taps do not close the picker.
        pickerDialog.setCancelable(false);
        pickerDialog.show(getSupportFragmentManager(), "");
    }

    public void delete(final String path) {
        ConfirmDialog confirmDialog = new ConfirmDialog(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(View view, Dialog dialog) {
                // The result of delete is ignored; the reload that follows shows whether the file
                // went.
                new File(path).delete();
                dialog.dismiss();
                loadFiles();
            }

            @Override
            public void onCancel(View view, Dialog dialog) {
                dialog.dismiss();
            }
        });
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        confirmDialog.setArguments(bundle);
        confirmDialog.setCancelable(false);
        confirmDialog.show(getSupportFragmentManager(), "");
    }

    public class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return paths.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FileViewHolder(StringUtils.inflate(parent, R.layout.adepter_vault_image_folderlist, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            FileViewHolder fileHolder = (FileViewHolder) holder;
            final String path = paths.get(position);
            fileHolder.nameText.setText(new File(path).getName());
            // The play badge shows only for a video folder; Glide loads the path in both cases.
            fileHolder.videoThumb.setVisibility(isPhotos ? View.GONE : View.VISIBLE);
            Glide.with(VaultHideImageListActivity.this).load(path).into(fileHolder.thumbnail);
            fileHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position captured at bind time, which indexes the paths list that
                    // was current then.
                    open(position);
                }
            });
            fileHolder.unhideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    unhide(path);
                }
            });
            fileHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delete(path);
                }
            });
        }

        public class FileViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail, videoThumb, unhideButton, deleteButton;
            public TextView nameText;

            public FileViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.iv_image);
                videoThumb = view.findViewById(R.id.iv_videothumb);
                nameText = view.findViewById(R.id.tv_foldername);
                unhideButton = view.findViewById(R.id.iv_bottom_unhide);
                deleteButton = view.findViewById(R.id.iv_bottom_delete);
            }
        }
    }
}
