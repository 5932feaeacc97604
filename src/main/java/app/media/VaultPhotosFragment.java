/*
 * Lists hidden photo folders, kept under a dot-named .Photos folder in external storage, as a
 * two-column grid. onCreateView creates those folders if needed, wires the adapter and the add
 * button, and calls loadFolders. onResume calls loadFolders again, so the grid follows changes
 * made in other screens. loadFolders rebuilds folders from the subfolders on disk, and the adapter
 * reads that list by position for names, counts and thumbnails. Row buttons open a folder's
 * images, confirm its deletion through DeleteFolderListener, or move its files out into a folder
 * picked in a dialog and then reload.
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

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import app.dialogs.FolderPickerDialog;
import util.StringUtils;
import video.player.music.Activity.HideMediaListActivity;
import video.player.music.Activity.VaultHideImageListActivity;
import video.player.music.R;

public class VaultPhotosFragment extends Fragment {
    public FolderAdapter adapter;
    public ImageView addButton;
    public RecyclerView folderList;
    /**
     * Set in onCreateView. onResume and the unhide callback both build their reload path from it.
     */
    public File photosDir;
    public TextView emptyView;
    /**
     * Replaced as a whole by each loadFolders call; the adapter reads it by position.
     */
    public ArrayList<FolderItem> folders = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time this screen returns, so folders hidden or emptied in another activity
        // show up. onCreateView has already set photosDir and the adapter by this point.
        loadFolders(this.photosDir.getAbsolutePath());
    }


    /**
     * One hidden folder. name is the folder's own name, firstImagePath is its first listed file,
     * and imageCount is the number of entries it holds.
     */
    public class FolderItem {
        public String name;
        public String firstImagePath;
        public int imageCount;

        public FolderItem(String name, String firstImagePath, int imageCount) {
            this.name = name;
            this.firstImagePath =  firstImagePath;
            this.imageCount =  imageCount;
        }
    }


    public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // Enclosing fragment, reached from the delete listeners
        final VaultPhotosFragment fragment = VaultPhotosFragment.this;

        @Override
        public int getItemCount() {
            return VaultPhotosFragment.this.folders.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new FolderViewHolder(StringUtils.inflate(viewGroup, R.layout.adepter_vault_image_folderlist, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            FolderViewHolder folderViewHolder = (FolderViewHolder) viewHolder;
            // getName leaves a plain folder name unchanged and would strip any leading path.
            folderViewHolder.nameText.setText(new File(VaultPhotosFragment.this.folders.get(position).name).getName());
            // The count is turned into text first, because passing an int straight to setText is
            // taken as a string resource id.
            folderViewHolder.countText.setText(StringUtils.newBuilder("").append(VaultPhotosFragment.this.folders.get(position).imageCount).toString());
            try {
                // If the thumbnail load throws, the exception is logged and the rest of the row
                // still binds.
                Glide.with(VaultPhotosFragment.this.getActivity()).load(VaultPhotosFragment.this.folders.get(position).firstImagePath).into(folderViewHolder.thumbnail);
            } catch (Exception e) {
                e.printStackTrace();
            }
            folderViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The folder is found again as the parent of its first file, so the list
                    // screen gets the full folder path rather than only the stored name.
                    File file = new File(VaultPhotosFragment.this.folders.get(position).firstImagePath);
                    VaultPhotosFragment.this.startActivity(new Intent(getActivity(), VaultHideImageListActivity.class).putExtra("folderpath", file.getParentFile().getAbsolutePath()).putExtra("isPhotos", true));
                }
            });
            // The listener keeps this adapter and the row position so the deletion step can find
            // the folder later.
            folderViewHolder.deleteButton.setOnClickListener(new DeleteFolderListener(this, position));
            folderViewHolder.unhideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    File file = new File(VaultPhotosFragment.this.folders.get(position).firstImagePath);
                    // Paths are collected when the button is tapped, before the picker opens, so
                    // the move acts on the folder's contents as they were at that moment.
                    final ArrayList paths = new ArrayList();
                    File[] listFiles = file.getParentFile().listFiles();
                    for (int i = 0; i < listFiles.length; i++) {
                        paths.add(listFiles[i].getAbsolutePath());
                    }
                    FolderPickerDialog newInstance = new FolderPickerDialog(new FolderPickerDialog.CopyMoveListener() {
                        // Moves every file of the hidden folder into the chosen folder
                        @Override
                        public void onFolderSelected(Dialog dialog, String path, int type) {
                            // Each file keeps its name in the new folder. For example, moving
                            // .Photos/Trip/a.jpg to a picked Pictures folder gives Pictures/a.jpg.
                            File targetDir = new File(path);
                            for (int i = 0; i < paths.size(); i++) {
                                File source = new File((String) paths.get(i));
                                // If the picked path is not a folder, nothing is moved, but the
                                // dialog still closes and the list reloads.
                                if (targetDir.isDirectory()) {
                                    File file = new File(targetDir, source.getName());
                                    // The move is a rename, so only the file's path changes and
                                    // its data is not copied.
                                    source.renameTo(file);
                                    // Scanning the new path lets the media store list the image
                                    // where it now lives.
                                    MediaScannerConnection.scanFile(getActivity(), new String[]{file.getAbsolutePath()}, new String[]{"image/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                        }
                                    });
                                    // Scanning the old path lets the media store update its entry
                                    // for a path that no longer holds the file.
                                    MediaScannerConnection.scanFile(getActivity(), new String[]{source.getAbsolutePath()}, new String[]{"image/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                        }
                                    });
                                }
                            }
                            dialog.dismiss();
                            // After the reload the folder leaves the grid once all its files have
                            // moved out, because empty subfolders are skipped.
                            VaultPhotosFragment.this.loadFolders(VaultPhotosFragment.this.photosDir.getAbsolutePath());
                        }
                    });
                    Bundle bundle = new Bundle();
                    // The picker reads its mode from the "type" argument, and unhide passes 2.
                    bundle.putInt("type", 2);
                    newInstance.setArguments(bundle);
                    // Not cancelable, so the dialog closes only through its own actions, such as
                    // the dismiss in the callback above.
                    newInstance.setCancelable(false);
                    newInstance.show(getFragmentManager(), "");
                }
            });
        }

        public class FolderViewHolder extends RecyclerView.ViewHolder {
            public CardView cardView;
            public TextView countText;
            public ImageView deleteButton;
            public TextView nameText;
            public ImageView thumbnail;
            public ImageView unhideButton;

            public FolderViewHolder(View view) {
                super(view);
                this.thumbnail = view.findViewById(R.id.iv_image);
                this.nameText = view.findViewById(R.id.tv_foldername);
                this.countText = view.findViewById(R.id.tv_imagecount);
                this.cardView = view.findViewById(R.id.cardview);
                this.deleteButton = view.findViewById(R.id.iv_bottom_delete);
                this.unhideButton = view.findViewById(R.id.iv_bottom_unhide);
            }
        }
    }

    /**
     * Builds one entry per non-empty subfolder of path; a subfolder with three files gives count 3
     * and its first listed file as thumbnail.
     */
    public void loadFolders(String path) {
        TextView textView;
        int visibility = View.VISIBLE;
        try {
            // folders is replaced before listing, so if listing fails the grid shows an empty list
            // rather than stale entries.
            this.folders = new ArrayList<>();
            // listFiles returns null when the path is not a readable folder. The loop below then
            // throws inside the outer try, which leaves folders empty and shows the empty text.
            File[] listFiles = new File(path).listFiles();
            // Each non-empty subfolder becomes one entry, shown with its first file
            for (int j = 0; j < listFiles.length; j++) {
                // The try is per entry: a plain file has no listing, so reading its null length
                // throws, and only that entry is skipped.
                try {
                    File file = listFiles[j].getAbsoluteFile();
                    File[] folderFiles = file.listFiles();
                    if (folderFiles.length != 0) {
                        // listFiles guarantees no order, so the thumbnail is whichever file the
                        // system happens to list first.
                        this.folders.add(new FolderItem(file.getName(), folderFiles[0].getAbsolutePath(), folderFiles.length));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The empty text shows only when no subfolder had any files.
        if (this.folders.size() == 0) {
            textView = this.emptyView;
        } else {
            textView = this.emptyView;
            visibility = View.GONE;
        }
        textView.setVisibility(visibility);
        // Needed after folders is replaced, because the adapter holds no copy and reads the new
        // list only on refresh.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_vault_photos, viewGroup, false);
        this.addButton =  view.findViewById(R.id.iv_addPhotos);
        this.folderList = view.findViewById(R.id.rv_hideimageFolder);
        this.emptyView = view.findViewById(R.id.tv_empty_data);
        this.adapter = new FolderAdapter();
        this.folderList.setHasFixedSize(true);
        this.folderList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        this.folderList.setAdapter(this.adapter);
        // mkdirs also creates missing parent folders; the mkdir that follows only repeats the
        // attempt for the same folder.
        File file = new File(Environment.getExternalStorageDirectory(), ".video.player.music");
        if (!file.exists()) {
            file.mkdirs();
            file.mkdir();
        }
        // .Photos holds one subfolder per hidden album, and loadFolders reads only that level.
        File photos = new File(file, ".Photos");
        this.photosDir = photos;
        if (!photos.exists()) {
            photos.mkdirs();
            photos.mkdir();
        }
        this.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), HideMediaListActivity.class).putExtra("mediatype", true));
            }
        });
        // This is the first load. onResume loads again, so the folder is read twice when the
        // fragment first appears.
        loadFolders(this.photosDir.getAbsolutePath());
        return view;
    }
}
