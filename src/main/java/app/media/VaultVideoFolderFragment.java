/*
 * Shows the hidden-video vault as a two-column grid of folders. Each folder is a subdirectory of
 * .video.player.music/.Videos under external storage, the same place VideoFragment's hide action
 * moves videos to. onCreateView makes sure that directory exists and stores it in vaultDir.
 * loadFolders rebuilds the folders list from disk, and onResume calls it again so changes made on
 * other screens appear here. FolderAdapter binds one card per FolderEntry and offers open, delete
 * and unhide. Delete and unhide act on every file of a folder and then call loadFolders, which
 * drops the emptied directory because only non-empty directories become entries.
 */
package app.media;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import app.dialogs.ConfirmDialog;
import app.dialogs.FolderPickerDialog;
import video.player.music.Activity.HideMediaListActivity;
import video.player.music.Activity.VaultHideImageListActivity;
import video.player.music.R;

public class VaultVideoFolderFragment extends Fragment {
    /**
     * Created in onCreateView before the first loadFolders call, which needs it to call
     * notifyDataSetChanged.
     */
    public FolderAdapter folderAdapter;
    public RecyclerView folderRecyclerView;
    public TextView emptyView;
    /**
     * Set in onCreateView. onResume depends on it, and that holds because a fragment's view is
     * created before the fragment resumes.
     */
    public File vaultDir;
    /**
     * Replaced, not cleared, by each loadFolders. The adapter and every click handler index into
     * whatever list is current, so a position always refers to the last load.
     */
    public ArrayList<FolderEntry> folders=new ArrayList<>();
    public ImageView addVideoButton;

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to this screen, so folders hidden from the video list or
        // restored elsewhere show up without a restart.
        loadFolders(vaultDir.getAbsolutePath());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vault_video, container, false);
        emptyView = rootView.findViewById(R.id.tv_empty_data);
        addVideoButton = rootView.findViewById(R.id.iv_addVideo);
        folderRecyclerView = rootView.findViewById(R.id.rv_hidevideoFolder);
        folderAdapter = new FolderAdapter();
        folderRecyclerView.setHasFixedSize(true);
        // Two folder cards per row.
        folderRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        folderRecyclerView.setAdapter(folderAdapter);
        // Root hidden directory, built from the same two names that VideoFragment uses for hiding.
        // Both places must build the same path, or hidden videos will not appear here.
        File vaultRoot = new File(Environment.getExternalStorageDirectory(), ".video.player.music");
        if (!vaultRoot.exists()) {
            vaultRoot.mkdirs();
            vaultRoot.mkdir();
        }
        // vaultDir is set before the directory is created, so the click handler and loadFolders
        // below can rely on it even if creation fails.
        File videoFolder = new File(vaultRoot, ".Videos");
        vaultDir = videoFolder;
        if (!videoFolder.exists()) {
            videoFolder.mkdirs();
            videoFolder.mkdir();
        }
        addVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HideMediaListActivity.class);
                intent.putExtra("mediatype", false);
                startActivity(intent);
            }
        });
        // The first load happens here while the view is built. onResume loads the same directory
        // again right after.
        loadFolders(vaultDir.getAbsolutePath());
        return rootView;
    }

    /**
     * Turns each child of path into one FolderEntry holding the child's name, the path of its
     * first listed file (used as the thumbnail and to find the folder again) and its file count.
     * Children with no files are skipped. listFiles returns null for a plain file or an unreadable
     * directory, so such a child throws inside the inner try and is only logged. A null listing of
     * path itself ends everything through the outer catch and leaves an empty list. Example:
     * .Videos holding Trip with 3 files and an empty Old gives a single entry, Trip, with count 3.
     */
    public void loadFolders(String path) {
        int visibility = 0;
        try {
            this.folders = new ArrayList<>();
            for (File file : new File(path).listFiles()) {
                try {
                    File folder = file.getAbsoluteFile();
                    File[] listFiles = folder.listFiles();
                    // The first element of the listing becomes the folder's representative file.
                    // Its order is whatever listFiles returns.
                    if (listFiles.length != 0) {
                        this.folders.add(new FolderEntry(folder.getName(), listFiles[0].getAbsolutePath(), listFiles.length));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // 0 is View.VISIBLE, so the empty message shows when no folder was found and is hidden
        // otherwise.
        if (this.folders.size() == 0) {
            visibility = 0;
        } else {
            visibility = View.GONE;
        }
        emptyView.setVisibility(visibility);
        // A full refresh, because the whole list object was replaced and positions may have
        // shifted.
        this.folderAdapter.notifyDataSetChanged();
    }
    /**
     * Binds one card per FolderEntry. Each listener keeps the position from bind time and reads
     * folders again when it fires, so it acts on whatever entry sits at that position after the
     * latest load.
     */
    public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
            // The stored name is already a bare directory name, so getName returns it unchanged.
            String folderName = new File(folders.get(position).name).getName();
            folderViewHolder.folderNameText.setText(folderName);
            folderViewHolder.countText.setText("" + folders.get(position).count);
            folderViewHolder.videoThumb.setVisibility(View.VISIBLE);

            try {
                // The folder's first file is handed to Glide as the card image. Errors while
                // setting up the load are only logged.
                Glide.with(getActivity()).load(folders.get(position).firstPath).into(folderViewHolder.thumbnail);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Open folder
            folderViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The folder path is recovered as the parent of the first file rather than
                    // from the entry name, so the opened screen gets the full vault path. isPhotos
                    // false marks the content as video for that screen.
                    File file = new File(folders.get(position).firstPath);
                    Intent intent = new Intent(getActivity(), VaultHideImageListActivity.class);
                    intent.putExtra("folderpath", file.getParentFile().getAbsolutePath());
                    intent.putExtra("isPhotos", false);
                    startActivity(intent);
                }
            });

            // Delete folder
            folderViewHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));

            // Unhide (restore) folder
            folderViewHolder.unhideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Paths are collected when the button is pressed, before the picker opens. The
                    // files moved are therefore the folder's contents at that moment.
                    File folder = new File(folders.get(position).firstPath);
                    ArrayList<String> filePaths = new ArrayList<>();
                    File[] fileList = folder.getParentFile().listFiles();
                    for (int i = 0; i < fileList.length; i++) {
                        filePaths.add(fileList[i].getAbsolutePath());
                    }

                    // For each collected file, moves it with renameTo into the chosen folder under
                    // the same name. It then asks the media scanner about both the new path, so
                    // the video is indexed, and the old path, so it is dropped. If the chosen path
                    // is not a directory, nothing moves, but the dialog still closes and the grid
                    // reloads.
                    FolderPickerDialog pickerDialog = new FolderPickerDialog(new FolderPickerDialog.CopyMoveListener() {
                        @Override
                        public void onFolderSelected(Dialog dialog, String destPath, int unused) {
                            File destFolder = new File(destPath);
                            for (int i = 0; i < filePaths.size(); i++) {
                                final File sourceFile = new File(filePaths.get(i));
                                if (destFolder.isDirectory()) {
                                    File destFile = new File(destFolder, sourceFile.getName());
                                    sourceFile.renameTo(destFile);
                                    MediaScannerConnection.scanFile(getActivity(), new String[]
                                            {destFile.getAbsolutePath()}, new String[]{"video/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                        }
                                    });
                                    MediaScannerConnection.scanFile(getActivity(), new String[]
                                            {sourceFile.getAbsolutePath()}, new String[]{"video/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                        }
                                    });
                                }
                            }
                            dialog.dismiss();
                            // The reload drops this folder once it is empty, because loadFolders
                            // skips directories without files.
                            loadFolders(vaultDir.getAbsolutePath());
                        }
                    });
                    Bundle args = new Bundle();
                    args.putInt("type", 2);
                    pickerDialog.setArguments(args);
                    pickerDialog.setCancelable(false);
                    // The picker cannot be dismissed by tapping outside or pressing back. It
                    // closes only through the dismiss call in the callback.
                    pickerDialog.show(getFragmentManager(), "");
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the current folders list, so the count follows the last loadFolders.
            return folders.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_vault_image_folderlist, parent, false);
            return new FolderViewHolder(view);
        }

        public class FolderViewHolder extends RecyclerView.ViewHolder {
            public CardView cardView;
            public ImageView deleteButton;
            public ImageView thumbnail;
            public TextView folderNameText;
            public ImageView unhideButton;
            public TextView countText;
            public ImageView videoThumb;

            public FolderViewHolder(View itemView) {
                super(itemView);
                this.thumbnail = itemView.findViewById(R.id.iv_image);
                this.folderNameText = itemView.findViewById(R.id.tv_foldername);
                this.countText = itemView.findViewById(R.id.tv_imagecount);
                this.cardView = itemView.findViewById(R.id.cardview);
                this.deleteButton = itemView.findViewById(R.id.iv_bottom_delete);
                this.unhideButton = itemView.findViewById(R.id.iv_bottom_unhide);
                this.videoThumb = itemView.findViewById(R.id.iv_videothumb);
            }
        }

        /**
         * Carries the bind-time position to the confirm callback, which reads it through
         * deleteListener when the user confirms.
         */
        public class DeleteClickListener implements View.OnClickListener {
            final FolderAdapter adapter;
            final int position;

            public DeleteClickListener(FolderAdapter adapter, int position) {
                this.adapter = adapter;
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // type 3 is passed to the confirm dialog as its argument. The dialog cannot be
                // cancelled from outside, so only onCancel or onConfirm closes it.
                ConfirmDialog confirmDialog = new ConfirmDialog(new ConfirmDeleteCallback(this));
                Bundle args = new Bundle();
                args.putInt("type", 3);
                confirmDialog.setArguments(args);
                confirmDialog.setCancelable(false);
                confirmDialog.show(getFragmentManager(), "");
            }

            public class ConfirmDeleteCallback implements ConfirmDialog.ConfirmListener {
                final DeleteClickListener deleteListener;

                public ConfirmDeleteCallback(DeleteClickListener deleteListener) {
                    this.deleteListener = deleteListener;
                }

                @Override
                public void onCancel(View confirmView, Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(View confirmView, Dialog dialog) {
                    // Deletes every file in the directory that holds the entry's first file. Each
                    // path whose delete returned true is scanned so the media store forgets it. A
                    // file whose delete fails is left in place and not scanned. The directory
                    // itself stays, empty, and the reload then hides it from the grid.
                    File folder = new File(folders.get(this.deleteListener.position).firstPath);
                    ArrayList<String> filePaths = new ArrayList<>();
                    // The listing is copied to plain paths before deleting, so the loop does not
                    // depend on the directory changing under it.
                    File[] fileList = folder.getParentFile().listFiles();
                    for (int i = 0; i < fileList.length; i++) {
                        filePaths.add(fileList[i].getAbsolutePath());
                    }
                    for (int i = 0; i < filePaths.size(); i++) {
                        File fileToDelete = new File(filePaths.get(i));
                        if (fileToDelete.exists() && fileToDelete.delete()) {
                            MediaScannerConnection.scanFile(getActivity(), new String[]{filePaths.get(i)}, new String[]{"video/*"}, new EmptyScanListener());
                        }
                    }
                    // The toast is shown once, whatever each delete returned.
                    Toast.makeText(getActivity(), "Delete", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                    loadFolders(vaultDir.getAbsolutePath());
                }

                public class EmptyScanListener implements MediaScannerConnection.OnScanCompletedListener {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                }
            }
        }
    }

    /**
     * One vault folder as read by loadFolders. name is the directory name, firstPath is the first
     * file that listFiles returned, and count is how many files the folder held at load time.
     */
    public class FolderEntry {
        public int count;
        public String name;
        public String firstPath;

        public FolderEntry(String folderName, String firstPath, int count) {
            this.name = folderName;
            this.firstPath = firstPath;
            this.count = count;
        }
    }
}
