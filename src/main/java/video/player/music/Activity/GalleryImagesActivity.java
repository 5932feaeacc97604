/*
 * Shows the images that sit directly in one folder as a three-column grid, and lets the user
 * share, copy, move, delete or inspect a chosen subset. A MediaStore loader with id 4 fetches
 * image paths containing the folder path. onLoadFinished then keeps only direct children in the
 * shared images list, and GalleryAdapter renders that list, drawing null entries as ad rows. A
 * long press turns on selectionMode; each item's selected flag then drives the check icons, the
 * title count and the bottom bar actions, and clearSelection resets all of them. After deletes,
 * and when the media scan queue finishes, the loader is restarted so the grid follows the files on
 * disk.
 */
package video.player.music.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import ads.AdManager;
import ads.MediaScanCallback;
import ads.MediaScanQueue;

import app.dialogs.ConfirmDialog;
import app.dialogs.FolderPickerDialog;
import app.dialogs.MultiInfoDialog;

import video.player.music.Application;
import video.player.music.R;

/**
 * The activity is its own loader callback and click listener; implementing the raw LoaderCallbacks
 * type produces unchecked warnings, which the annotation silences.
 */
@SuppressWarnings("unchecked")
public class GalleryImagesActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks, View.OnClickListener {

    /**
     * Absolute folder path from the launching intent; onCreateLoader uses it in the query, and
     * onLoadFinished compares it case-insensitively against each image's parent folder.
     */
    public String parentFolderPath;
    public RecyclerView recyclerView;
    /**
     * Backing list for the adapter, replaced on every load. Entries are ImageItem or null, where
     * null marks an ad row, so each loop over it checks for null before reading fields.
     */
    public ArrayList<ImageItem> images = new ArrayList<>();
    public TextView titleView;
    public LinearLayout bottomBar;
    public ImageView shareButton, copyButton, moveButton, deleteButton, infoButton, backButton, selectAllButton;
    /**
     * Reset to a new empty list each time the media scan queue reports it has finished.
     */
    public ArrayList<String> scannedFiles;
    public GalleryAdapter adapter;
    /**
     * True while the user is picking items; it decides whether a tap toggles selection or opens
     * the viewer, and whether check icons are drawn.
     */
    public boolean selectionMode = false;

    public GalleryImagesActivity() {
        new ArrayList<>();
    }

    /**
     * Leaving selection mode takes precedence over closing the screen: the first back press
     * unmarks everything and hides the bottom bar, and only a second press finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (selectionMode) {
            selectionMode = false;
            adapter.clearSelection();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reads the folder path before initLoader runs, because onCreateLoader builds its query from
     * parentFolderPath.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gallery_images);
        // The extra key spelling must match the one the launching intent uses; the same key is
        // passed on to the image viewer when a tile is opened.
        parentFolderPath = getIntent().getStringExtra("parentFIlepath");
        getIntent().getIntExtra("imageCount", 0);
        new File(parentFolderPath);
        selectAllButton = findViewById(R.id.iv_selection_all);
        backButton = findViewById(R.id.iv_back);
        bottomBar = findViewById(R.id.lv_bottom);
        titleView = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recycleview_image);
        shareButton = findViewById(R.id.iv_bottom_share);
        copyButton = findViewById(R.id.iv_bottom_copy);
        moveButton = findViewById(R.id.iv_bottom_move);
        deleteButton = findViewById(R.id.iv_bottom_delete);
        infoButton = findViewById(R.id.iv_bottom_info);
        recyclerView.setHasFixedSize(true);
        // Three columns per row; the span lookup below lets ad rows take all three.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(GalleryImagesActivity.this, 3);
        // ad placeholders (null entries) span the whole row
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // The lookup reads images directly, so a position the current list does not hold
            // throws; the catch makes such a position fall back to one span.
            @Override
            public int getSpanSize(int position) {
                try {
                    ImageItem imageItem = images.get(position);
                    if (imageItem == null) return 3;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new GalleryAdapter();
        recyclerView.setAdapter(adapter);
        // Id 4 is the only id that onCreateLoader and onLoadFinished handle; for any other id
        // onCreateLoader returns null.
        LoaderManager.getInstance(this).initLoader(4, null, this);
        // Per-file scan results are only logged; when the whole batch finishes, selection mode is
        // switched off and the list is reloaded.
        new MediaScanQueue(getApplicationContext(), new MediaScanCallback() {
            @Override
            public void onFileScanned(String path, Uri uri) {
                System.out.println("====>>>> MediaScan ===>>> " + path);
            }

            @Override
            public void onScanFinished(String[] paths) {
                System.out.println("====>>>> MediaScan ===>>> Complate");
                scannedFiles = new ArrayList<>();
                selectionMode = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // runOnUiThread moves the restart onto the main thread, whatever thread
                        // delivers the scan callback; restarting reruns the query and ends in
                        // onLoadFinished.
                        LoaderManager.getInstance(GalleryImagesActivity.this).restartLoader(4, null, GalleryImagesActivity.this);
                    }
                });
            }
        });
        titleView.setText("Gallery");
        shareButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        moveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
    }

    /**
     * Dispatches toolbar and bottom bar taps. Each bottom bar action calls getSelectedPaths when
     * its button is pressed, so its dialog keeps that list even after the flags are cleared.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.iv_bottom_share:
                ArrayList<String> filesToShare = adapter.getSelectedPaths();
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                    intent.setType("image/*");
                    ArrayList<Uri> files = new ArrayList<>();
                    for (int i = 0; i < filesToShare.size(); i++) {
                        File file = new File(filesToShare.get(i));
                        Uri fileUri;
                        // Below API 24 a plain file URI is shared; from 24 on, the file is wrapped
                        // in a content URI from FileProvider, and this authority must match the
                        // provider declared for the app.
                        if (Build.VERSION.SDK_INT < 24) {
                            fileUri = Uri.fromFile(file);
                        } else {
                            fileUri = FileProvider.getUriForFile(getApplicationContext(), "video.player.music.fileProvider", file);
                        }
                        files.add(fileUri);
                    }
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                    // Any failure while building URIs or starting the chooser target is caught and
                    // only printed, so the share then does nothing visible.
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Works as a toggle: if at least one image is unmarked, every image gets marked; if
            // all are already marked, the selection is cleared and selection mode ends. Example:
            // with 5 images and 2 marked, one press marks all 5, and a second press clears them.
            case R.id.iv_selection_all: {
                boolean selectImage = false;
                for (int i = 0; i < images.size(); i++) {
                    if (images.get(i) != null && !images.get(i).selected) {
                        selectImage = true;
                    }
                }
                if (selectImage) {
                    for (int i = 0; i < images.size(); i++) {
                        if (images.get(i) != null) {
                            images.get(i).selected = true;
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.clearSelection();
                }
                break;
            }

            // Copies each selected file into the picked folder under its own name; the picker gets
            // type 0 here and 1 for move.
            case R.id.iv_bottom_copy: {
                ArrayList selectedImages = adapter.getSelectedPaths();
                try {
                    FolderPickerDialog dialog = new FolderPickerDialog(new FolderPickerDialog.CopyMoveListener() {
                        @Override
                        public void onFolderSelected(Dialog pickerDialog, String folderpath, int i) {
                            File destinationFolder = new File(folderpath);
                            for (int j = 0; j < selectedImages.size(); j++) {
                                File file = new File((String) selectedImages.get(j));
                                // Files are only handled when the picked path is an existing
                                // directory; otherwise nothing is copied, but the selection is
                                // still cleared and the picker closed.
                                if (destinationFolder.isDirectory()) {
                                    File destinationFile = new File(destinationFolder, file.getName());
                                    // After copyFile, the destination path is handed to the media
                                    // scanner so that MediaStore queries see the new image.
                                    copyFile(GalleryImagesActivity.this, file.getParentFile().getAbsolutePath(), file.getName(), destinationFolder.getAbsolutePath());
                                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{destinationFile.getAbsolutePath()}, new String[]{"image/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                        }
                                    });
                                }
                            }
                            adapter.clearSelection();
                            pickerDialog.dismiss();
                        }
                    });
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 0);
                    dialog.setArguments(bundle);
                    dialog.setCancelable(false);
                    dialog.show(getSupportFragmentManager(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case R.id.iv_bottom_move: {
                ArrayList selectedImages = adapter.getSelectedPaths();
                try {
                    FolderPickerDialog dialog = new FolderPickerDialog(new FolderPickerDialog.CopyMoveListener() {
                        @Override
                        public void onFolderSelected(Dialog pickerDialog, String folderpath, int i) {
                            File destinationFolder = new File(folderpath);
                            for (int j = 0; j < selectedImages.size(); j++) {
                                File file = new File((String) selectedImages.get(j));
                                if (destinationFolder.isDirectory()) {
                                    File destinationFile = new File(destinationFolder, file.getName());
                                    // The move is a rename to the same file name inside the picked
                                    // folder.
                                    file.renameTo(destinationFile);
                                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{destinationFile.getAbsolutePath()}, new String[]{"image/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                        }
                                    });
                                    // Both paths are scanned: the new one so MediaStore adds the
                                    // moved image, the old one so it drops the entry whose file is
                                    // gone.
                                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, new String[]{"image/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                        }
                                    });
                                }
                            }
                            adapter.clearSelection();
                            pickerDialog.dismiss();
                        }
                    });
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    dialog.setArguments(bundle);
                    dialog.setCancelable(false);
                    dialog.show(getSupportFragmentManager(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case R.id.iv_bottom_delete: {
                ArrayList selectedImages = adapter.getSelectedPaths();
                try {
                    ConfirmDialog dialog = new ConfirmDialog(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onCancel(View view, Dialog dialog)
                        {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(View v, Dialog dialog)
                        {
                            // Becomes true as soon as one file is deleted, so the reload below
                            // runs if at least one deletion succeeded; missing files and failed
                            // deletes are skipped.
                            boolean allDeleted = false;
                            for (int j = 0; j < selectedImages.size(); j++) {
                                File file = new File((String) selectedImages.get(j));
                                if (file.exists() && file.delete()) {
                                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{(String) selectedImages.get(j)}, new String[]{"image/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                        }
                                    });
                                    allDeleted = true;
                                }
                            }
                            if (allDeleted) {
                                // After a one-second delay the selection is cleared, loader 4 is
                                // restarted on the main thread and a toast is shown.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.clearSelection();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                LoaderManager.getInstance(GalleryImagesActivity.this).restartLoader(4, null, GalleryImagesActivity.this);
                                                Toast.makeText(getApplicationContext(), "Delete", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                }, 1000);
                            }
                            dialog.dismiss();
                        }
                    });
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    dialog.setArguments(bundle);
                    dialog.setCancelable(false);
                    dialog.show(getSupportFragmentManager(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            // The info dialog receives all selected paths at once; with nothing selected it gets
            // an empty list.
            case R.id.iv_bottom_info:
                try {
                    ArrayList<String> infoPaths = adapter.getSelectedPaths();
                    MultiInfoDialog dialog = new MultiInfoDialog(infoPaths);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", 0);
                    dialog.setArguments(bundle);
                    dialog.show(getSupportFragmentManager(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Rebuilds images from the cursor, inserts the ad placeholder when ads are on, then refreshes
     * the grid.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        if (loader.getId() == 4) {
            try {
                //get relevant column index values
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // A fresh list replaces the old one, so selection flags from before the reload are
                // dropped.
                images = new ArrayList<>();
                cursor.moveToFirst();
                do {
                    try {
                        String imagePath = cursor.getString(dataColumn);
                        // The LIKE query also returns images in subfolders and in any folder whose
                        // path merely contains this one, so only images whose parent folder equals
                        // parentFolderPath, ignoring case, are kept. Example: for /sdcard/DCIM,
                        // /sdcard/DCIM/a.jpg stays and /sdcard/DCIM/Camera/b.jpg is dropped.
                        if (new File(imagePath).getParentFile().getAbsolutePath().equalsIgnoreCase(parentFolderPath)) {
                            images.add(new ImageItem(imagePath));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            titleView.setText("Gallery");
            // When the entry at index 3 is an image, a null is inserted before it, shifting it and
            // later images down by one, so the grid shows three images and then an ad row.
            if (Application.enabled) {
                try {
                    if (images.size() >= 3 && images.get(3) != null) {
                        images.add(3, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Builds the query for loader 4: every external image whose DATA path contains
     * parentFolderPath anywhere, with all columns and the default order.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == 4) {
            // The path is passed as a selection argument, so quotes in folder names cannot break
            // the SQL; a % or _ inside the path still acts as a LIKE wildcard.
            StringBuilder toMatch = new StringBuilder("%");
            toMatch.append(parentFolderPath).append("%");
            String selection = MediaStore.Images.Media.DATA + " like ? ";
            String[] selectionArgs = new String[]{toMatch.toString()};
            return new CursorLoader(getApplicationContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, null);
        }

        return null;
    }

    /**
     * Copies one file from inputPath/inputFile to outputPath/inputFile, creating the target folder
     * first. Errors are logged rather than thrown, so callers cannot tell whether the copy
     * happened.
     */
    public static void copyFile(GalleryImagesActivity activity, String inputPath, String inputFile, String outputPath) {
        InputStream in = null;
        OutputStream out = null;

        String TAG = "tag";
        String msg = "";

        try {
            //create output directory if it doesn't exist
            File dir = new File (outputPath);
            if (!dir.exists())
            {
                dir.mkdirs();
            }


            // In the image's own folder the target is the image itself: opening it for writing
            // would empty it before it is read, and the image is there already.
            if (new File(inputPath, inputFile).getCanonicalFile().equals(new File(outputPath, inputFile).getCanonicalFile())) {
                return;
            }
            in = new FileInputStream(inputPath + "/" + inputFile);
            out = new FileOutputStream(outputPath + "/" + inputFile);

            // Bytes move in 1 KB chunks; read returns -1 at end of file, and only the count
            // actually read is written, so a final partial chunk is not padded.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Setting each stream to null after closing it tells the finally block that no second
            // close is needed.
            in.close();
            in = null;

            // write the output file
            out.flush();
            out.close();
            out = null;
        }  catch (FileNotFoundException e) {
            msg = e.getMessage();
            Log.e(TAG, msg);
        }catch (Exception e) {
            msg = e.getMessage();
            Log.e(TAG, msg);
        }
        finally {
            // A failed open, read or write leaves the streams open otherwise.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Adapter over the activity's images list: position indexes straight into images, and view
     * type 1 is an ad row for a null entry while 0 is an image tile.
     */
    public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Must agree with the span lookup in onCreate, which also treats a null entry as a
         * full-width ad row.
         */
        @Override
        public int getItemViewType(int position) {
            if (images.get(position) == null) {
                return 1;
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            if (viewType != 1) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adepter_image_list, viewGroup, false);
                return new ImageHolder(view);
            }
            View adView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.native_ad_place, viewGroup, false);
            return new NativeAdHolder(adView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Ad rows only ask AdManager to fill their container; none of the selection handling
            // below applies to them.
            if (getItemViewType(position) == 1) {
                AdManager.loadNativeAd(GalleryImagesActivity.this, ((NativeAdHolder) holder).nativeAdContainer, true);
                return;
            }
            ImageHolder imageHolder = (ImageHolder) holder;
            // The check icon only shows in selection mode.
            int visibility = View.GONE;
            Glide.with(getApplicationContext()).load(images.get(position).path).into(imageHolder.imageView);
            Context context = holder.itemView.getContext();
            // Outside selection the foreground is set back to null, which matters because recycled
            // holders may still carry the tint of a selected tile.
            ColorDrawable selectedColor = null;
            if (selectionMode) {
                if (images.get(position).selected) {
                    selectedColor = new ColorDrawable(ContextCompat.getColor(context, R.color.grid_foreground_selected));
                    imageHolder.selectIcon.setImageResource(R.drawable.ic_selected);
                } else {
                    imageHolder.selectIcon.setImageResource(R.drawable.ic_unselected);
                }
                visibility = View.VISIBLE;
            }
            imageHolder.selectIcon.setVisibility(visibility);
            imageHolder.cardView.setForeground(selectedColor);

            imageHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // In selection mode a tap flips this item's flag and recounts all marked
                    // images. At zero, selection mode ends entirely; otherwise the title shows the
                    // count, for example "2 Selected".
                    if (selectionMode) {
                        boolean isSelected = images.get(position).selected;
                        images.get(position).selected = !isSelected;
                        int selectedItems = 0;
                        for (int j = 0; j < images.size(); j++) {
                            if (images.get(j) != null) {
                                if (images.get(j).selected) {
                                    selectedItems++;
                                }
                            }
                        }
                        if (selectedItems == 0) {
                            adapter.clearSelection();
                        } else {
                            titleView.setText((selectedItems + " Selected"));
                        }
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    // Outside selection mode the tap opens the viewer with the path, the grid
                    // position and the image's folder; that position also counts an ad row placed
                    // before the image.
                    titleView.setText("Gallery");
                    bottomBar.setVisibility(View.GONE);
                    File file = new File(images.get(position).path);
                    startActivity(new Intent(getApplicationContext(), ImageViewrActivity.class).putExtra("imagepath", images.get(position).path).putExtra("position", position).putExtra("parentFIlepath", file.getParentFile().getAbsolutePath()));
                }
            });

            // A long press first switches on selection mode and shows the select-all button and
            // bottom bar, then performClick runs the tap listener above, which marks this item; so
            // the first long press selects it and sets the title to "1 Selected".
            imageHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!selectionMode) {
                        selectionMode = true;
                        selectAllButton.setVisibility(View.VISIBLE);
                        bottomBar.setVisibility(View.VISIBLE);
                    }
                    v.performClick();
                    return true;
                }
            });
        }

        /**
         * Holds the thumbnail, the card whose foreground carries the selected tint, and the check
         * icon.
         */
        public class ImageHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public CardView cardView;
            public ImageView selectIcon;

            public ImageHolder(View view) {
                super(view);
                this.imageView = view.findViewById(R.id.iv_image);
                this.selectIcon = view.findViewById(R.id.iv_select);
                this.cardView = view.findViewById(R.id.cardview);
            }
        }

        /**
         * Holds the container the native ad is loaded into.
         */
        public class NativeAdHolder extends RecyclerView.ViewHolder {
            public LinearLayout nativeAdContainer;

            public NativeAdHolder(View view) {
                super(view);
                this.nativeAdContainer = view.findViewById(R.id.lv_nativeads);
            }
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        /**
         * Ends selection mode: unmarks every image, hides the select-all button and bottom bar,
         * restores the title and redraws all rows.
         */
        public void clearSelection() {
            selectionMode = false;
            for (int i = 0; i < images.size(); i++) {
                if (images.get(i) != null) {
                    images.get(i).selected = false;
                }
            }
            bottomBar.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            titleView.setText("Gallery");
            notifyDataSetChanged();
        }

        /**
         * Collects the paths of marked images in list order, skipping ad entries; the result is a
         * new list, so callers can keep it after the flags change.
         */
        public ArrayList<String> getSelectedPaths()
        {
            //fetch the list of all selected images
            ArrayList<String> selectedPaths = new ArrayList<>();
            for (int i = 0; i<images.size(); i++)
            {
                if (images.get(i) != null && images.get(i).selected)
                {
                    selectedPaths.add(images.get(i).path);
                }
            }
            return selectedPaths;
        }
    }

    /**
     * One grid entry: the file path used for loading, sharing and file actions, plus the selection
     * flag that taps toggle.
     */
    public class ImageItem {
        public String path;
        public boolean selected = false;
        public ImageItem(String path) {
            this.path = path;
        }

    }
}
