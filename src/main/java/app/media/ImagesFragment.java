/*
 * Lists the images the media store records inside the app's Images folder. They appear in a
 * two-column staggered grid, newest first, and each tile can be shared, deleted or opened.
 * onCreateView sets up the grid and the folder, then starts a cursor loader. onCreateLoader
 * queries the media store by path, and onLoadFinished filters the rows into items and refreshes
 * the adapter. The adapter and its holders read the fragment's items field directly, so the grid
 * changes when that list is replaced or shrunk and notifyDataSetChanged follows. Deleting goes
 * through a confirm dialog whose listener removes the file, the list entry and the media store
 * record.
 */
package app.media;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.app.Dialog;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import app.dialogs.ConfirmDialog;
import video.player.music.Activity.MycreationImageViewrActivity;
import video.player.music.Application;
import video.player.music.R;

/**
 * Implements the raw LoaderCallbacks, so loaded data arrives as Object and is cast to Cursor in
 * onLoadFinished.
 */
public class ImagesFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    /**
     * Set in onCreateView before the loader starts, so it exists by the time onLoadFinished
     * notifies it.
     */
    public ImageAdapter adapter;

    /**
     * Replaced by a fresh list on each load rather than cleared; the adapter reads this field on
     * every call, so it sees whichever list is current.
     */
    public ArrayList<ImageItem> items = new ArrayList<>();
    /**
     * The app's Images folder; the LIKE selection in onCreateLoader and the parent-folder check in
     * onLoadFinished both use its absolute path.
     */
    public File folder;

    public ImagesFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View root = inflater.inflate(R.layout.fragment_mycreation_video, container, false);

        RecyclerView recycler = root.findViewById(R.id.recycleview);
        int columns = 2;

        // Two vertical columns whose tiles may differ in height.
        recycler.setLayoutManager(new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL));
        recycler.setAdapter(adapter = new ImageAdapter());

        // Must be set before initLoader below, because onCreateLoader builds its selection from
        // this folder.
        folder = new File(Application.appFolder,"Images");

        // Creates the folder when it is missing; an empty folder simply yields an empty grid.
        if (!new File(Application.appFolder,"Images").exists()){
            new File(Application.appFolder,"Images").mkdirs();
            new File(Application.appFolder,"Images").mkdir();
        }

        // Id 2 is the id onLoadFinished checks for. initLoader reuses an existing loader with the
        // same id, so the query from onCreateLoader is not rebuilt when the view is recreated.
        LoaderManager.getInstance(this).initLoader(2, null, this);
        return root;
    }


    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Results from any other loader id are ignored.
        if (loader.getId() == 2) {
            Cursor imageCursor = null;
            try {
                imageCursor = (Cursor) data;
                // Rows kept from an earlier load are dropped; the new list is shown by the notify
                // below.
                items = new ArrayList<>();
                // On an empty cursor moveToFirst returns false and the first getString throws. The
                // innermost catch takes it, and moveToNext then ends the loop with items empty.
                imageCursor.moveToFirst();

                try {
                    do {
                        try {
                            String path = imageCursor.getString(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                            // The LIKE query also returns files in subfolders. With folder
                            // /x/Images, both /x/Images/a.jpg and /x/Images/old/b.jpg come back,
                            // and only a.jpg passes the parent check below, which ignores case.
                            File croppedOutFile = new File(path);
                            // Only files stored directly in the app's Images folder are listed
                            if (croppedOutFile.getParentFile().getAbsolutePath().equalsIgnoreCase(folder.getAbsolutePath())){
                                // Rows whose file has already been removed from disk are skipped.
                                if(croppedOutFile.exists()) {
                                    try {
                                        int width = imageCursor.getInt(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH));
                                        int height = imageCursor.getInt(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT));
                                        // The title is the file name minus its last four
                                        // characters, so photo.jpg becomes photo. A name shorter
                                        // than four characters throws here and that row is
                                        // skipped.
                                        items.add(new ImageItem(croppedOutFile.getAbsolutePath(),
                                                croppedOutFile.getName().substring(0, croppedOutFile.getName().length() - 4),
                                                 height, width));
                                    }catch (Exception e){
                                        // A failure in one row skips only that row; the loop
                                        // carries on with the next.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (imageCursor.moveToNext());
                } catch (Exception e) {
                    // Reached only if moving the cursor itself throws; items keeps the rows added
                    // so far.
                    e.printStackTrace();
                }
                try {
                    // Runs after every load, including an empty one, so a folder emptied elsewhere
                    // also clears the grid.
                    adapter.notifyDataSetChanged();

                }catch (Exception e){
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // If data is null, moveToFirst throws and lands here after items has already been
                // replaced with an empty list, and the adapter is not notified.
                e.printStackTrace();
            }
        }

    }

    /**
     * Nothing is held from the cursor past onLoadFinished except copied paths and titles, so there
     * is nothing to release here.
     */
    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The folder path is wrapped in % wildcards, so the match accepts a _data value containing
        // that path anywhere, not only at its start; onLoadFinished narrows the rows down.
        String[] selectionArgs = {"%" + folder.getAbsolutePath() + "%"};
        // A null projection returns all columns, which covers the DATA, WIDTH and HEIGHT reads in
        // onLoadFinished; date_added DESC puts the newest image first in the grid.
        return new CursorLoader(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "(_data LIKE ?)", selectionArgs,
                "date_added DESC");
    }

    /**
     * One grid entry, keeping the absolute path and the display title; the width and height
     * arguments are not stored.
     */
    public class ImageItem {
        public String path;
        public String title;
        public ImageItem(String path, String title, int width, int height) {
            this.path = path;
            this.title = title;
        }
    }


    /**
     * An inner class, so every method reads the fragment's current items list instead of holding
     * its own copy.
     */
    public class ImageAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public ImageAdapter.ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View root = LayoutInflater.from(ImagesFragment.this.getActivity()).inflate(R.layout.resizable_grid_item, null);
            return new ImageAdapter.ImageViewHolder(root);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            ImageAdapter.ImageViewHolder holder = (ImageAdapter.ImageViewHolder) viewHolder;

            // Glide loads the file path into the thumbnail off the main thread and replaces any
            // earlier request on that recycled view.
            ImageItem item = items.get(position);
            holder.positionView.setText(item.title);
            Glide.with(ImagesFragment.this.getActivity()).load(item.path).into(holder.thumbnail);

            // The share handler captures position as it was at bind time and looks the item up
            // again when clicked.
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int sdk = android.os.Build.VERSION.SDK_INT;
                    try {
                        if (sdk < Build.VERSION_CODES.N) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(items.get(position).path)));
                            ImagesFragment.this.startActivity(Intent.createChooser(shareIntent, "Share Image using"));
                        } else {
                            // The authority has to match a FileProvider declared in the app
                            // manifest, and the file has to lie under one of its configured paths;
                            // otherwise getUriForFile throws IllegalArgumentException.
                            String FILE_PROVIDER_AUTHORITY = "video.player.music.fileProvider";
                            Uri image = (FileProvider.getUriForFile(ImagesFragment.this.getActivity(), FILE_PROVIDER_AUTHORITY, new File(items.get(position).path)));
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/*");
                            // Grants the receiving app read access to the content URI; without the
                            // grant it could not open the image.
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, image);
                            ImagesFragment.this.startActivity(Intent.createChooser(shareIntent, "Share Image using"));
                        }
                    } catch (ActivityNotFoundException e) {
                        // No app could take the share, so only the stack trace is printed.
                        e.printStackTrace();
                    }
                }
            });

            // A new listener on each bind carries the position this tile now has.
            holder.deleteButton.setOnClickListener(new ImagesFragment.ImageAdapter.ImageDeleteClickListener(position));

        }


        /**
         * Opens a confirm dialog for the item at the captured position; nothing is deleted until
         * its listener's onConfirm runs.
         */
        class ImageDeleteClickListener implements View.OnClickListener {

            final int position;
            ImageDeleteClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // The File is resolved at click time and handed to the dialog listener, which then
                // deletes this exact path.
                File file = new File(items.get(position).path);

                ConfirmDialog confirmDialog = new ConfirmDialog(new ImagesFragment.ImageAdapter.ImageDeleteClickListener.ImageDeleteDialogListener(file));
                String SHOW_BUTTONS = "";
                // Back press and outside touches do not close the dialog; both listener methods
                // below dismiss it themselves.
                confirmDialog.setCancelable(false);
                final String KEY_TYPE = "type";
                Bundle args = new Bundle();
                // The dialog gets an int under type: 1 from this image list, 0 from the video
                // list.
                args.putInt(KEY_TYPE, 1);
                confirmDialog.setArguments(args);
                // Shown through the fragment's FragmentManager, which requires the fragment to
                // still be attached.
                confirmDialog.show(getFragmentManager(), SHOW_BUTTONS);

            }

            /**
             * Carries out the delete once confirmed, using the File captured at click time and the
             * enclosing listener's position.
             */
            class ImageDeleteDialogListener implements ConfirmDialog.ConfirmListener {

                final File file;
                ImageDeleteDialogListener(File file) {
                    this.file = file;
                }

                @Override
                public void onConfirm(View view, Dialog dialog) {
                    // If the file is already gone, the list is left unchanged and only the dialog
                    // is dismissed.
                    if (file.exists()) {
                        boolean b = file.delete();
                        if (b){
                            // The list entry is removed only after the delete succeeds, so the
                            // grid matches the disk.
                            items.remove(position);
                            // Rescanning the deleted path lets the media store drop its row, so
                            // the next load does not return it. The scan runs asynchronously and
                            // reports to ImageScanListener.
                            MediaScannerConnection.scanFile(ImagesFragment.this.getActivity(), new String[] { file.getAbsolutePath() },
                                    new String[] { "image/*" }, new ImagesFragment.ImageAdapter.ImageDeleteClickListener.ImageDeleteDialogListener.ImageScanListener());
                            Toast.makeText(ImagesFragment.this.getActivity(),"Delete Sucessfully" , Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(ImagesFragment.this.getActivity(),"Delete unsucess" , Toast.LENGTH_LONG).show();
                        }
                        // Refreshes the whole grid after either outcome, which also rebinds each
                        // tile's listeners with the new positions.
                        notifyDataSetChanged();
                    }
                    // Runs in every case, including when the file no longer exists.
                    dialog.dismiss();
                }

                /**
                 * Only logs the scan result; the list was already updated in onConfirm.
                 */
                class ImageScanListener implements MediaScannerConnection.OnScanCompletedListener {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                        Log.v("update File ==>> ", "file " + path + " was scanned seccessfully: " + uri);
                    }
                }


                @Override
                public void onCancel(View view, Dialog dialog) {
                    // Cancel leaves both the file and the list untouched.
                    dialog.dismiss();
                }
            }
        }


        /**
         * Holds one tile's views; the constructor sizes the thumbnail and wires the tile click
         * that opens the viewer.
         */
        public class ImageViewHolder extends RecyclerView.ViewHolder {

            public ImageView playButton;
            public ImageView thumbnail;
            public ImageView shareButton;
            public ImageView deleteButton;
            public CardView cardView;
            public TextView positionView;

            public ImageViewHolder(View view) {
                super(view);
                playButton = view.findViewById(R.id.iv_play_button);
                thumbnail = view.findViewById(R.id.dynamic_height_image_view);
                shareButton = view.findViewById(R.id.iv_share);
                deleteButton = view.findViewById(R.id.iv_delete);
                positionView = view.findViewById(R.id.item_position_view);

                cardView = view.findViewById(R.id.cardview);

                // For example, a display 1920 pixels tall gives each thumbnail a height of 640,
                // whatever the image's own proportions.
                int deviceHeight = view.getResources().getDisplayMetrics().heightPixels;
                int height = deviceHeight / 3;

                // Thumbnails take a third of the screen height
                int closestRatioHeight = height;
                // This cast requires the thumbnail's parent in resizable_grid_item to be a
                // FrameLayout, or it throws ClassCastException.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) thumbnail.getLayoutParams();
                params.height= closestRatioHeight;

                thumbnail.setLayoutParams(params);
                // The shared tile layout includes a play button, which image tiles hide.
                playButton.setVisibility(View.GONE);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All paths are passed so the viewer can page through them, along with the
                        // path at getAdapterPosition() and its folder. Renaming any extra key means changing the
                        // code that reads it too.
                        ArrayList<String> imagePaths = new ArrayList<>();
                        // Paths are added in grid order, so the adapter position indexes the same
                        // image in this list.
                        for(int i=0;i<items.size();i++){

                            imagePaths.add(items.get(i).path);
                        }
                        // Despite its name, parentFile is the clicked image itself; its parent
                        // folder is what goes out as parentFIlepath. getAdapterPosition is read at
                        // click time, so it reflects removals made since binding.
                        File parentFile = new File(items.get(getAdapterPosition()).path);
                        ImagesFragment.this.startActivity(new Intent (ImagesFragment.this.getActivity(), MycreationImageViewrActivity.class)
                                .putExtra("imagepath", imagePaths).putExtra("currentpath",
                                        parentFile.getAbsolutePath()).putExtra("position",getAdapterPosition()).putExtra("parentFIlepath",
                                        parentFile.getParentFile().getAbsolutePath()));

                    }
                });

            }
        }
    }


}
