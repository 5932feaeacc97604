/*
 * Shows every image folder found in the media store as a grid, and lets the user select folders to
 * share, delete, copy, move or inspect all their images. A CursorLoader with id 2 queries external
 * images, and onLoadFinished groups the rows by parent directory into folders (the shown,
 * filterable list) and allFolders (the full list), optionally with a null entry for a native ad.
 * GalleryAdapter draws the entries and hands clicks to the listener classes, handleMenuAction runs
 * the selection actions, and two AsyncTasks do the file work off the UI thread. Changed paths then
 * go to MediaScanQueue, whose finish callback restarts loader 2 and ends selection mode.
 */
package app.media;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import ads.AdManager;
import ads.MediaScanCallback;
import ads.MediaScanQueue;
import app.dialogs.ConfirmDialog;
import app.dialogs.FolderPickerDialog;
import app.dialogs.MultiInfoDialog;
import app.dialogs.ProgressDialog;
import model.VideoFolder;
import model.VideoItem;
import video.player.music.Activity.MusicTabActivity;
import video.player.music.Application;
import video.player.music.MainActivity;
import video.player.music.R;

public class GalleryFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    public RecyclerView recyclerView;
    public GalleryAdapter adapter;
    /**
     * The shown list. It may be filtered by filter() and may hold one null entry at index 3
     * standing for a native ad. Row positions held by the listeners index into this list.
     */
    public ArrayList<VideoFolder> folders = new ArrayList<>();
    /**
     * The full, unfiltered list from the last load. It holds the same VideoFolder objects as
     * folders, so a change made to a folder through one list is seen through the other.
     */
    public ArrayList<VideoFolder> allFolders = new ArrayList<>();
    /**
     * Scratch flag, used only while grouping cursor rows in onLoadFinished.
     */
    public boolean folderFound = false;
    /**
     * When true, rows show select buttons and taps toggle selection instead of opening folders.
     */
    public boolean selectionMode = false;
    public TextView emptyView;
    /**
     * Absolute paths created or deleted by the tasks, handed to mediaScanner. The scan queue's
     * finish callback replaces it with a new list.
     */
    public ArrayList<String> changedPaths = new ArrayList<>();
    public MediaScanQueue mediaScanner;
    /**
     * A snapshot of image paths taken from the adapter when delete, copy or move starts. The tasks
     * read it in the background and empty it when they finish.
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_gallery, container, false);
        emptyView = view.findViewById(R.id.tv_empty_data);
        recyclerView = view.findViewById(R.id.recycleview);

        adapter=new GalleryAdapter();
        recyclerView.setHasFixedSize(true);
        // Three columns per row.
        GridLayoutManager layoutManager=new GridLayoutManager(getActivity(),3);
        // A null entry at position 3 spans all three columns, so the ad gets a row of its own.
        // Every other entry spans one column, and so does a position the list cannot supply, where
        // get throws and the catch returns 1.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                Object entry = null;
                try {
                    entry = folders.get(i);
                } catch (Exception e) {
                    e.printStackTrace();
                    return 1;
                }
                if (entry == null) {
                    if (i == 3) {
                        return 3;
                    } else {
                        return 1;
                    }
                } else {
                    return 1;
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // A native ad is preloaded only when Application.enabled is false.
        if(!Application.enabled){
            AdManager.preloadNativeAd(getActivity());
        }

        // The finish callback is the common end of delete, copy and move. It empties changedPaths
        // and turns selection mode off, then restarts loader 2 and clears the adapter's selection
        // through runOnUiThread, so the loader and view work happens on the UI thread.
        mediaScanner = new MediaScanQueue(getActivity(), new MediaScanCallback() {
            @Override
            public void onFileScanned(String path, Uri uri) {
                System.out.println("====>>>> MediaScan ===>>> " + path);
            }

            @Override
            public void onScanFinished(String[] paths) {
                System.out.println("====>>>> MediaScan ===>>> Complate");
                changedPaths = new ArrayList<>();
                selectionMode = false;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoaderManager.getInstance(GalleryFragment.this).restartLoader(2, null, GalleryFragment.this);
                        adapter.clearSelection();
                        // A host that is not MainActivity makes the cast throw; the exception is
                        // only printed.
                        try {
                            ((MainActivity) getActivity()).setSelectionMode(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        // initLoader reuses an existing loader 2 if there is one, while restartLoader, used
        // elsewhere, forces a new query.
        LoaderManager.getInstance(this).initLoader(2, null, this);
        return view;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor){
        // Only loader id 2 is used; results from any other id are ignored.
        if (loader.getId() == 2) {
            // New lists are built on every load, which also discards any filter applied through
            // filter().
            folders = new ArrayList<>();
            allFolders = new ArrayList<>();
            try {
                // A cursor without the DATA column throws IllegalArgumentException here, which is
                // caught below and leaves both lists empty.
                int imageColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                folderFound = false;
                // On an empty cursor moveToFirst fails, the first getString throws inside the
                // per-row try, and moveToNext then ends the loop with no folders.
                cursor.moveToFirst();
                int j = 0;
                while (true) {
                    try {
                        String imagePath = cursor.getString(imageColumn);
                        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                        File imageFile = new File(cursor.getString(imageColumn));
                        File file = imageFile.getParentFile();
                        // Linear search by absolute directory path. After a match, j is that
                        // folder's index; otherwise j ends at folders.size().
                        for (j = 0; j < folders.size(); j++) {
                            if (folders.get(j).path.equals(file.getAbsolutePath())) {
                                folderFound = true;
                                break;
                            } else folderFound = false;
                        }
                        // For example, rows /a/1.jpg, /b/2.jpg, /a/3.jpg give [a with 1.jpg and
                        // 3.jpg, b with 2.jpg], in the order each folder's first image appeared in
                        // the cursor.
                        if (folderFound) {
                            ArrayList<VideoItem> videoItems = new ArrayList<>();
                            VideoItem vi = new VideoItem();
                            vi.path = imagePath;
                            vi.setSelected(false);
                            // The folder's existing image list is copied into a new list, this
                            // image is appended, and the new list replaces the old one.
                            videoItems.addAll(folders.get(j).videos);
                            videoItems.add(vi);
                            folders.get(j).videos = videoItems;
                            // During grouping both lists receive the same folders in the same
                            // order, so index j names the same VideoFolder in each.
                            allFolders.get(j).videos = videoItems;
                        } else {
                            ArrayList<VideoItem> videoItems = new ArrayList<>();
                            VideoItem vi = new VideoItem();
                            vi.path = imagePath;
                            vi.setSelected(false);
                            videoItems.add(vi);
                            VideoFolder vf = new VideoFolder();
                            vf.path = file.getAbsolutePath();
                            vf.name = file.getName();
                            vf.videos = videoItems;
                            folders.add(vf);
                            allFolders.add(vf);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            // Only sort settings 0 and 1 re-sort by name here. Under settings 2 to 5, folders keep
            // the order of their first image in the cursor, which onCreateLoader sorted by date or
            // size.
            int sort=Application.getSorting(getActivity());
            if(sort==0){

                Collections.sort(folders, VideoFolder.NAME_DESC_ORDER);
                Collections.sort(allFolders, VideoFolder.NAME_DESC_ORDER);
            }else if(sort==1){
                Collections.sort(folders, VideoFolder.NAME_ASC_ORDER);
                Collections.sort(allFolders, VideoFolder.NAME_ASC_ORDER);
            }

            try {
                if(Application.enabled){
                    try{
                        // With at least three folders, a null ad slot is inserted at index 3,
                        // right after the first three. Five folders, for example, become six
                        // entries, with real folders at positions 0 to 2 and 4 to 5. With exactly
                        // three folders, the slot is appended at the end.
                        if(folders.size()>=3){
                            try{
                                folders.add(3, null);
                                allFolders.add(3, null);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                // The empty view shows only when the load produced no entries.
                if (folders.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs one selection action by name, compared ignoring case. Each branch first reads the
     * selected folders' image paths, and shows a toast and returns if there are none. A branch
     * that succeeds returns at once; one that throws stores the exception in ex, which is printed
     * at the end. An unknown action returns without doing anything.
     */
    public void handleMenuAction(String action) {
        Exception ex;
        if (action.equalsIgnoreCase("menu_share")) {
            ArrayList<String> paths = adapter.getSelectedPaths();
            if (paths.size() == 0) {
                Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                //Share Multiple Files

                Intent sharingIntent = new Intent();

                sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                sharingIntent.setType("image/*");

                ArrayList<Uri> files = new ArrayList<Uri>();

                for (int i = 0; i < paths.size(); i++) {
                    File file = new File(paths.get(i));
                    Uri fileUri;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        fileUri = Uri.fromFile(file);
                    } else {
                        fileUri = FileProvider.getUriForFile(getActivity(),
                                "video.player.music.fileProvider",
                                file);
                    }

                    files.add(fileUri);
                }

                sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                startActivity(sharingIntent);

                return;
            } catch (Exception e2) {
                ex = e2;
            }
        }else if(action.equalsIgnoreCase("menu_delete")){
            // Kept in the field rather than a local, because DeleteFilesTask reads selectedPaths
            // when it runs.
            selectedPaths=adapter.getSelectedPaths();
            if(selectedPaths.size()==0){
                Toast.makeText(getActivity(),"please select items frist!",Toast.LENGTH_SHORT).show();
                return;
            }
            try{
                ConfirmDialog confirmDialog = new ConfirmDialog(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(View v, Dialog dialog) {
                        DeleteFilesTask task = new DeleteFilesTask();
                        task.execute();
                        // The toast appears as soon as the task starts, before any file has been
                        // deleted.
                        Toast.makeText(getActivity(),"Delete", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(View v, Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                confirmDialog.setArguments(bundle);
                confirmDialog.setCancelable(false);
                confirmDialog.show(getFragmentManager(), "");
                return;
            }catch(Exception e){
                ex=e;
            }
        } else if (action.equalsIgnoreCase("menu_info")) {
            ArrayList<String> sarray = adapter.getSelectedPaths();

            if (sarray.size() == 0) {
                Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                // The info dialog receives every image path of the selected folders.
                MultiInfoDialog infoDialog = new MultiInfoDialog(sarray);
                Bundle bundle = new Bundle();
                bundle.putInt("id", 0);
                infoDialog.setArguments(bundle);
                infoDialog.show(getFragmentManager(), "");

                return;
            }catch(Exception e){
                ex=e;
            }
        } else if(action.equalsIgnoreCase("menu_copy")){
            // Kept in selectedPaths, which CopyMoveFilesTask reads later in the background.
            selectedPaths=adapter.getSelectedPaths();

            if(selectedPaths.size()==0){
                Toast.makeText(getActivity(),"please select items frist!",Toast.LENGTH_SHORT).show();
                return;
            }

            try{

                FolderPickerDialog pickerDialog = new FolderPickerDialog(new FolderPickerDialog.CopyMoveListener() {
                    @Override
                    public void onFolderSelected(Dialog dialog, String path, int type) {
                        // Operation type 1 makes CopyMoveFilesTask copy the files into the chosen
                        // path.
                        new CopyMoveFilesTask(path,1).execute();
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                pickerDialog.setArguments(bundle);
                pickerDialog.setCancelable(false);
                pickerDialog.show(getFragmentManager(), "");
                return;
            }catch(Exception e){
                ex=e;
            }
        } else if(action.equalsIgnoreCase("menu_move")) {
            selectedPaths=adapter.getSelectedPaths();

            if(selectedPaths.size()==0){
                Toast.makeText(getActivity(),"please select items frist!",Toast.LENGTH_SHORT).show();
                return;
            }
            try{
                FolderPickerDialog pickerDialog = new FolderPickerDialog(new FolderPickerDialog.CopyMoveListener() {
                    @Override
                    public void onFolderSelected(Dialog dialog, String path, int poid) {
                        // Operation type 2 makes CopyMoveFilesTask move the files into the chosen
                        // path.
                        new CopyMoveFilesTask(path,2).execute();
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                pickerDialog.setArguments(bundle);
                pickerDialog.setCancelable(false);
                pickerDialog.show(getFragmentManager(), "");
                return;
            }catch (Exception e){
                ex=e;
            }
        }else{
            return;
        }
        // Reached only from a branch whose try block threw.
        ex.printStackTrace();
    }

    /**
     * Leaves selection mode and clears the selected flags. It returns true only when selection
     * mode was on, so a caller can tell whether anything changed.
     */
    public boolean exitSelectionMode(){
        if(selectionMode){
            selectionMode = false;
            try {
                ((MainActivity) getActivity()).setSelectionMode(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            adapter.clearSelection();
            return true;
        }
        return false;
    }

    /**
     * Clearing the selection also turns selection mode off; any failure is only printed.
     */
    public void refreshAdapter(){
        try {
            adapter.clearSelection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Maps the saved sort setting to a MediaStore sort order: 0 is title descending, 1 title
        // ascending, 2 and 3 date added descending and ascending, 4 and 5 size descending and
        // ascending. A null projection returns all columns, and a null selection matches every
        // external image.
        if (id == 2) {

            int sort = Application.getSorting(getActivity());
            if (sort == 0) {
                String[] projection = null;
                String selection = null;
                String[] selectionArgs = null;
                String sortOrder = MediaStore.Images.Media.TITLE + " DESC";

                return new CursorLoader(getActivity(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        selection,
                        selectionArgs,
                        sortOrder);

            } else if (sort == 1) {
                String[] projection = null;
                String selection = null;
                String[] selectionArgs = null;
                String sortOrder = MediaStore.Images.Media.TITLE + " ASC";

                return new CursorLoader(getActivity(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        selection,
                        selectionArgs,
                        sortOrder);
            } else if (sort == 2) {
                String[] projection = null;
                String selection = null;
                String[] selectionArgs = null;
                String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";

                return new CursorLoader(getActivity(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        selection,
                        selectionArgs,
                        sortOrder);
            } else if (sort == 3) {
                String[] projection = null;
                String selection = null;
                String[] selectionArgs = null;
                String sortOrder = MediaStore.Images.Media.DATE_ADDED + " ASC";

                return new CursorLoader(getActivity(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        selection,
                        selectionArgs,
                        sortOrder);
            } else if (sort == 4) {
                String[] projection = null;
                String selection = null;
                String[] selectionArgs = null;
                String sortOrder = MediaStore.Images.Media.SIZE + " DESC";

                return new CursorLoader(getActivity(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        selection,
                        selectionArgs,
                        sortOrder);
            } else if (sort == 5) {
                String[] projection = null;
                String selection = null;
                String[] selectionArgs = null;
                String sortOrder = MediaStore.Images.Media.SIZE + " ASC";

                return new CursorLoader(getActivity(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        selection,
                        selectionArgs,
                        sortOrder);
            }
        }

        // Any other loader id or sort value falls through to a query with no sort order, leaving
        // the order to the provider.
        String[] projection = null;
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;

        return new CursorLoader(getActivity(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                sortOrder);
    }

    /**
     * Draws folders as grid rows, using view type 0 for a folder and 2 for a null ad slot. It also
     * owns the selection helpers used by the listeners and by handleMenuAction.
     */
    public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // Outer fragment, used by the listeners that live in their own files
        public final GalleryFragment fragment = GalleryFragment.this;

        /**
         * Turns selectionMode off, tells a MainActivity host to do the same, clears selected on
         * every folder in the shown list, skipping null slots, and redraws.
         */
        public void clearSelection(){
            selectionMode=false;
            try {
                ((MainActivity) GalleryFragment.this.getActivity()).setSelectionMode(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            for(int i=0;i<folders.size();i++){
                if(folders.get(i)!=null){
                    folders.get(i).selected = false;
                }
            }

            notifyDataSetChanged();
        }

        /**
         * Flattens the selected folders into their image paths, in list order; selecting a folder
         * of 2 images and one of 3 gives 5 paths. Null ad slots and null image entries are
         * skipped.
         */
        public ArrayList<String> getSelectedPaths(){
            ArrayList<String> list=new ArrayList<>();
            for(int i=0;i<folders.size();i++){
                if(folders.get(i)!=null){
                    if(folders.get(i).selected){
                        for(int j=0;j<folders.get(i).videos.size();j++){
                            if(folders.get(i).videos.get(j)!=null){
                                list.add(folders.get(i).videos.get(j).path);
                            }
                        }
                    }
                }
            }
            return list;
        }

        public class FolderViewHolder extends RecyclerView.ViewHolder {
            public TextView folderNameView, imageCountView;
            public ImageView thumbnailView, moreButton, selectButton;

            public FolderViewHolder(View itemView) {
                super(itemView);
                folderNameView = itemView.findViewById(R.id.tv_foldername);
                imageCountView = itemView.findViewById(R.id.tv_imagecount);
                thumbnailView = itemView.findViewById(R.id.iv_image);
                moreButton = itemView.findViewById(R.id.iv_more);
                selectButton = itemView.findViewById(R.id.iv_select);
            }
        }

        public class NativeAdViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout adContainer;
            public NativeAdViewHolder(View itemView) {
                super(itemView);
                adContainer = itemView.findViewById(R.id.lv_nativeads);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The position indexes folders directly, and a null entry there is the ad slot.
            VideoFolder folder = folders.get(position);
            if (folder == null) {
                return 2;
            }
            return 0;
        }

        @Override
        public int getItemCount() {
            try {
                return folders.size();
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            // Any view type other than 2 gets a folder row.
            if (viewType != 2) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_image_folderlist, parent, false);
                return new FolderViewHolder(v);
            } else {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_place, parent, false);
                return new NativeAdViewHolder(v);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {
            // Ad rows load a native ad into their container on every bind and get no listeners.
            if (getItemViewType(pos) == 2) {
                NativeAdViewHolder nAdHolder = (NativeAdViewHolder) holder;
                AdManager.loadNativeAd(GalleryFragment.this.getActivity(), nAdHolder.adContainer, true);
                return;
            }
            FolderViewHolder fHolder = (FolderViewHolder) holder;
            File file = new File(folders.get(pos).path);
            fHolder.folderNameView.setText(file.getName());
            // Shows the number of images in the folder.
            fHolder.imageCountView.setText(""+folders.get(pos).videos.size());

            // Here we are loading the first image of folder to display in thumbnail
            try {
                // Glide loads the folder's first image as the thumbnail. In an empty folder get(0)
                // throws; the exception is caught, so the row still binds without a thumbnail.
                Glide.with(GalleryFragment.this.getActivity())
                        .load(folders.get(pos).videos.get(0).path)
                        .into(fHolder.thumbnailView);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // In selection mode the more button is hidden and the select button shows whether this
            // folder is selected; otherwise it is the other way round.
            if(selectionMode){
                fHolder.moreButton.setVisibility(View.GONE);
                if(folders.get(pos).selected){
                    fHolder.selectButton.setImageResource(R.drawable.ic_selected);
                }else{
                    fHolder.selectButton.setImageResource(R.drawable.ic_unselected);
                }
                fHolder.selectButton.setVisibility(View.VISIBLE);
            }else{
                fHolder.selectButton.setVisibility(View.GONE);
                fHolder.moreButton.setVisibility(View.VISIBLE);
            }

            // New listeners are attached on every bind with the current position, so a tap acts on
            // whichever folder is at that position now.
            fHolder.itemView.setOnClickListener(new FolderClickListener(this, pos));

            fHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press turns selection mode on if it is off, then performClick runs
                    // FolderClickListener, which now sees selection mode and toggles this folder.
                    // So a single long press both enters selection mode and selects the pressed
                    // folder. Returning true consumes the long press.
                    if(!selectionMode){
                        selectionMode=true;
                        try {
                            ((MainActivity) GalleryFragment.this.getActivity()).setSelectionMode(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                ((MainActivity) GalleryFragment.this.getActivity()).setSelectionMode(true);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        notifyDataSetChanged();
                    }
                    v.performClick();
                    return true;
                }
            });

            fHolder.moreButton.setOnClickListener(new FolderMoreClickListener(this, fHolder, pos));
        }

        /**
         * Rebuilds folders from allFolders, keeping folders whose directory name contains the
         * text, compared in lower case under the default locale; "cam", for example, keeps Camera
         * and Webcam. Empty text restores all of allFolders, ad slot included. Any other text
         * drops the null slot, because reading its path throws inside the per-entry try.
         */
        public void filter(String text) {
            try {
                if (folders == null) {
                    return;
                }
                String folderName;
                text = text.toLowerCase(Locale.getDefault());
                // folders is cleared in place; allFolders is a separate list and is not touched.
                folders.clear();
                if (text.length() == 0) {
                    try {
                        folders.addAll(allFolders);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    for (VideoFolder folder : allFolders) {
                        try {
                            folderName = new File(folder.path).getName().toLowerCase(Locale.getDefault());
                            if (folderName.contains(text)) {
                                folders.add(folder);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                try{
                    if (folders.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    emptyView.setVisibility(View.VISIBLE);
                }
                notifyDataSetChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Deletes each path in selectedPaths on a background thread, records the deleted paths in
     * changedPaths and hands them to mediaScanner. A ProgressDialog shows while it runs, and
     * onPostExecute ends selection mode.
     */
    @SuppressLint("StaticFieldLeak")
    public class DeleteFilesTask extends AsyncTask<String, Integer, String> {
        public int progress = 0;
        public ProgressDialog progressDialog;
        @Override
        public String doInBackground(String... strings) {
            boolean working = true;
            boolean scanning = false;
            ArrayList<String> paths = new ArrayList<String>();
            for (int i = 0; i < selectedPaths.size(); i++) {
                File file = new File(selectedPaths.get(i));
                // File.delete returns false rather than throwing; a file that was not deleted is
                // simply not recorded, and the user is not told.
                if (file.delete()) {
                    changedPaths.add(file.getAbsolutePath());
                }
                if (i == selectedPaths.size() - 1) {
                    working = false;

                }
            }
            // The loop above has ended here, also when selectedPaths was empty and never reached
            // its last index.
            working = false;
            while (working) {
                //wait till delete operation done
            }
            if (paths.size() != 0) {
                scanning = true;
                for (int k = 0; k < paths.size(); k++) {
                    MediaScannerConnection.scanFile(getActivity(),
                            paths.toArray(new String[paths.size()]), null,
                            new GalleryDeleteScanLogger(this));
                    if (k == paths.size() - 1) {
                        scanning = false;
                    }
                }
            }

            while (scanning) {
                //wait till scan requests are sent
            }

            // Enqueued from the background thread; the queue's finish callback later restarts
            // loader 2.
            mediaScanner.enqueue(changedPaths);
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            progressDialog.setArguments(bundle);
            progressDialog.show(getFragmentManager(), "");
        }

        @Override
        public void onProgressUpdate(Integer... v) {
            super.onProgressUpdate(v);
            // Passes the stored progress, the published value, the total number of selected paths
            // and operation type 0.
            progressDialog.updateProgress(progress, v[0], selectedPaths.size(), 0);
        }

        @Override
        public void onPostExecute(String string) {
            super.onPostExecute(string);
            try {
                progressDialog.showComplete();
                // Emptied so that the next action starts from a fresh snapshot.
                selectedPaths.clear();
                selectedPaths = new ArrayList<>();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // changedPaths is handed to the scan queue here as well, on the UI thread.
            mediaScanner.enqueue(changedPaths);

            try {
                // The dialog is dismissed only while it is still added to a fragment manager.
                if (progressDialog != null && progressDialog.isAdded()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                selectionMode = false;
                refreshAdapter();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The host may be MainActivity or MusicTabActivity; the second cast is tried only when
            // the first one throws.
            try {
                ((MainActivity) getActivity()).setSelectionMode(false);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    ((MusicTabActivity) getActivity()).setSelectionMode(false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies (operationType 1) or moves (operationType 2) every path in selectedPaths into newPath
     * on a background thread, counting skipped and failed files in failed. A ProgressDialog tracks
     * each file, and onPostExecute reports failures and posts two follow-up runnables.
     */
    @SuppressLint("StaticFieldLeak")
    public class CopyMoveFilesTask extends AsyncTask<String, Integer, String> {
        public int progress = 0;
        public int operationType = 0;
        /**
         * Files that were not copied or moved, told to the user when the task ends.
         */
        public int failed = 0;
        public ProgressDialog progressDialog;
        /**
         * The destination directory chosen in the folder picker.
         */
        public String newPath;
        /**
         * The outer fragment, reachable by the helper classes that receive this task.
         */
        public final GalleryFragment fragment = GalleryFragment.this;

        public CopyMoveFilesTask(String path, int operationType) {
            this.newPath = path;
            this.operationType = operationType;
        }

        @Override
        public String doInBackground(String... strings) {
            File destDir = new File(newPath);
            boolean working = true;
            boolean scanning = false;
            ArrayList<String> paths = new ArrayList<String>();

            if(operationType==1){

                for (int i = 0; i < selectedPaths.size(); i++) {
                    File sourceFile = new File(selectedPaths.get(i));
                    File destFile = new File(destDir, sourceFile.getName());
                    // progress holds the index of the current file in selectedPaths, shown by
                    // onProgressUpdate next to the per-file percent.
                    progress = i;
                    // A file already in the target directory, such as /a/x.jpg copied into /a,
                    // gives a destFile equal to the source; it is skipped without counting as
                    // failed. The comparison ignores case.
                    if (!sourceFile.getAbsolutePath().equalsIgnoreCase(destDir.getAbsolutePath())
                            && !sourceFile.getAbsolutePath().equalsIgnoreCase(destFile.getAbsolutePath())) {
                        System.out.println(" Target Location is Copy === >> " + destFile.getAbsolutePath());
                        // A file of the same name already in the target folder is not replaced.
                        if (destFile.exists()) {
                            failed++;
                            continue;
                        }
                        boolean opened = false, copied = false;
                        try (InputStream in = new FileInputStream(sourceFile);
                             OutputStream out = new FileOutputStream(destFile)) {
                            // opened is set only after both streams have opened, so a destination
                            // is deleted after an I/O error only when this task created it.
                            opened = true;
                            // Progress uses a 10 KiB buffer and long arithmetic so large files do
                            // not overflow. For a 2,500,000-byte file, 256,000 bytes read gives
                            // 10. An empty file never enters the loop, so totalBytes is never used as a
                            // zero divisor.
                            byte[] buffer = new byte[10240];
                            long readBytes = 0;
                            long totalBytes = sourceFile.length();

                            int read;
                            while ((read = in.read(buffer)) != -1) {
                                readBytes += read;
                                int percent = (int) (((readBytes * 100) / totalBytes));
                                // publishProgress delivers the percent to onProgressUpdate on the
                                // UI thread.
                                publishProgress(percent);
                                out.write(buffer, 0, read);
                            }

                            in.close();
                            out.flush();
                            out.close();
                            copied = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A destination left part-written is removed.
                            if (opened) {
                                destFile.delete();
                            }
                        }
                        // A file that failed to copy is counted and skipped, so it is neither
                        // recorded nor scanned.
                        if (!copied) {
                            failed++;
                            continue;
                        }
                        // Each successful copy is recorded for the scan queue and also sent to
                        // MediaScannerConnection straight away.
                        changedPaths.add(destFile.getAbsolutePath());
                        MediaScannerConnection.scanFile(getActivity(),
                                new String[]{destFile.getAbsolutePath()}, null,
                                new GalleryCopiedFileScanLogger(this));
                    }
                    if (i == selectedPaths.size() - 1) {
                        working = false;

                    }
                }
            }else if(operationType==2){

                for (int i = 0; i < selectedPaths.size(); i++) {
                    File sourceFile = new File(selectedPaths.get(i));
                    File destFile = new File(destDir, sourceFile.getName());
                    progress = i;
                    // As with copy, a source already in the target directory is skipped without
                    // counting as failed.
                    if (!sourceFile.getAbsolutePath().equalsIgnoreCase(destDir.getAbsolutePath())
                            && !sourceFile.getAbsolutePath().equalsIgnoreCase(destFile.getAbsolutePath())) {
                        boolean moved = false;
                        try {
                            // renameTo only works within one filesystem, and it reports failure by
                            // returning false rather than by throwing.
                            // A file of the same name already in the target folder is not replaced.
                            moved = !destFile.exists() && sourceFile.renameTo(destFile);
                            System.out.println("" + " Target Location is Move === >> " + destFile.getAbsolutePath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!moved) {
                            failed++;
                            continue;
                        }
                        // New paths go to changedPaths and old paths to paths, so the media store
                        // learns of both the new files and the removed originals.
                        changedPaths.add(destFile.getAbsolutePath());
                        paths.add(sourceFile.getAbsolutePath());
                    }
                    if (i == selectedPaths.size() - 1) {
                        working = false;


                    }
                }
            }
            // The loops above have ended here, also when selectedPaths was empty and never reached
            // its last index.
            working = false;

            while (working) {
                //wait till copy/move operation done
            }

            // Hands the copied or moved destinations to the scan queue, whose finish callback
            // reloads loader 2 and ends selection mode.
            mediaScanner.enqueue(changedPaths);

            // For a move, the old source paths are sent to the media scanner with
            // GalleryTransferScanLogger as the callback. A copy leaves paths empty, so this block
            // is skipped.
            if (paths.size() != 0) {
                scanning = true;
                for (int k = 0; k < paths.size(); k++) {
                    MediaScannerConnection.scanFile(getActivity(),
                            paths.toArray(new String[paths.size()]), null,
                            new GalleryTransferScanLogger(this));
                    if (k == paths.size() - 1) {
                        scanning = false;


                    }
                }
            }
            while (scanning) {
                //wait till scan requests are sent
            }

            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            progressDialog.setArguments(bundle);
            progressDialog.show(getFragmentManager(), "");
        }

        @Override
        public void onProgressUpdate(Integer... v) {
            super.onProgressUpdate(v);
            // Unlike the delete task, this passes the operation type, so the dialog receives 1 or
            // 2.
            progressDialog.updateProgress(progress, v[0], selectedPaths.size(), operationType);
        }

        @Override
        public void onPostExecute(String string) {
            super.onPostExecute(string);
            // Moving 5 files where 2 names already exist at the target, for example, shows "Could
            // not move 2 file(s)". Files skipped because they were already in the target directory
            // are not counted.
            if (failed > 0) {
                Toast.makeText(getActivity(), (operationType == 1 ? "Could not copy " : "Could not move ") + failed + " file(s)", Toast.LENGTH_LONG).show();
            }
            // operationType is reset only after the toast above has read it.
            operationType = 0;
            selectedPaths.clear();
            selectedPaths = new ArrayList<>();
            // Two follow-up runnables are posted on the main thread with this task:
            // GalleryTransferScanTask after 500 ms and GalleryTransferFinishTask after 1000 ms.
            new Handler().postDelayed(new GalleryTransferScanTask(this), 500);
            try {
                new Handler().postDelayed(new GalleryTransferFinishTask(this), 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
