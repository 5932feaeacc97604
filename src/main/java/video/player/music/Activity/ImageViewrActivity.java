/*
 * Shows the images of one folder as full-screen swipeable pages and lets the user delete, share or
 * edit the current one. onCreate reads the folder path, the chosen image path and a fallback page
 * index from the intent, then starts loader 3. onLoadFinished keeps the rows whose parent folder
 * equals that folder, builds the ImagePagerAdapter and jumps to the chosen page. imagePaths,
 * currentPosition and selectByPath are shared by the load callback, the delete listener and the
 * edit path. Delete and edit store the page index and clear selectByPath so the next load keeps
 * that index, and onLoadFinished then sets the flag back to true.
 */
package video.player.music.Activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import adapters.ImagePagerAdapter;

import ads.AdManager;
import ads.MiscUtils;

import app.dialogs.ConfirmDialog;

import editor.ImageEditorBuilder;


import java.io.File;
import java.util.ArrayList;

import video.player.music.Application;
import video.player.music.Editer.editimage.EditImageActivity;
import video.player.music.R;

public class ImageViewrActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
    /**
     * Absolute paths of the shown images, in cursor order; a list index is a ViewPager page index,
     * so the list is replaced on each load and shrunk in place on delete.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    public CardView cardView;
    public ImageView backButton;
    public ImageView imageView;
    public TextView imageNameText;
    /**
     * Used twice: as a substring in the MediaStore LIKE query, then as an exact, case-insensitive
     * match against each file's parent folder.
     */
    public String parentFolderPath;
    public String selectedImagePath;
    public ViewPager viewPager;
    /**
     * Page to show after a load; it starts from the "selectedposition" extra and is replaced by
     * the index of the matching path while selectByPath is true.
     */
    public int currentPosition = 0;
    // When true, the next load selects the page of the image passed in the intent.
    public boolean selectByPath = true;
    public ImageView deleteButton;
    public ImageView shareButton;
    public ImageView editButton;

    class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        public void onClick(View v) {
            ImageViewrActivity.this.finish();
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {
        PageChangeListener() {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Updates the title to the file name without its extension; an index outside the list is
         * caught and logged.
         */
        public void onPageSelected(int position) {
            try {
                File file = new File(ImageViewrActivity.this.imagePaths.get(position));
                ImageViewrActivity.this.imageNameText.setText(MiscUtils.stripExtension(file.getName()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onPageScrollStateChanged(int state) {
        }
    }

    class DeleteConfirmListener implements ConfirmDialog.ConfirmListener {
        DeleteConfirmListener() {
        }

        public void onCancel(View view, Dialog dialog) {
            dialog.dismiss();
        }

        /**
         * Deletes the file on the current page; if the file is already gone it only dismisses the
         * dialog. On success the same index is shown again after the rebuild, which now holds the
         * following image. Example: with 5 images, deleting page 4 leaves 4 paths, and
         * setCurrentItem(4) is clamped by ViewPager to page 3.
         */
        public void onConfirm(View view, Dialog dialog) {
            File file = new File(ImageViewrActivity.this.imagePaths.get(ImageViewrActivity.this.viewPager.getCurrentItem()));
            if (file.exists()) {
                if (file.delete()) {
                    ImageViewrActivity.this.currentPosition = ImageViewrActivity.this.viewPager.getCurrentItem();
                    ImageViewrActivity.this.selectByPath = false;
                    // Asks the media scanner to rescan the deleted path so its MediaStore entry
                    // can be updated; the callback only logs.
                    MediaScannerConnection.scanFile(ImageViewrActivity.this.getApplicationContext(), new String[]{file.getAbsolutePath()}, new String[]{"image/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.v("update File ==>> ", "file " + path + " was scanned seccessfully: " + uri);
                        }
                    });
                    // The current item still equals currentPosition here because the adapter has
                    // not been replaced yet.
                    ImageViewrActivity.this.imagePaths.remove(ImageViewrActivity.this.viewPager.getCurrentItem());
                    try {
                        ImageViewrActivity.this.viewPager.setAdapter(new ImagePagerAdapter(ImageViewrActivity.this, ImageViewrActivity.this.viewPager, ImageViewrActivity.this.imagePaths));
                        ImageViewrActivity.this.viewPager.setCurrentItem(ImageViewrActivity.this.currentPosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(ImageViewrActivity.this.getApplicationContext(), "Delete Sucessfully", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ImageViewrActivity.this.getApplicationContext(), "Delete unsucess", Toast.LENGTH_LONG).show();
                }
            }
            dialog.dismiss();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen window flag hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_viewr);
        this.imageNameText = findViewById(R.id.tv_imagename);
        this.backButton = findViewById(R.id.iv_back);
        this.cardView = findViewById(R.id.cardview);
        this.imageView = findViewById(R.id.imageview);
        this.deleteButton = findViewById(R.id.iv_bottom_delete);
        this.shareButton = findViewById(R.id.iv_bottom_share);
        this.editButton = findViewById(R.id.iv_bottom_edit);
        // The folder filters the query, the image path picks the starting page, and the index is
        // used when no path matches.
        this.parentFolderPath = getIntent().getStringExtra("parentFIlepath");
        this.selectedImagePath = getIntent().getStringExtra("imagepath");
        this.currentPosition = getIntent().getIntExtra("selectedposition", 0);
        AdManager.loadBanner(this, (LinearLayout) findViewById(R.id.lv_googlebanner));
        this.viewPager = findViewById(R.id.pager);
        this.viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.view_pager_margin));
        this.viewPager.addOnPageChangeListener(new PageChangeListener());
        // Id 3 is the only loader id handled by onCreateLoader and onLoadFinished.
        LoaderManager.getInstance(this).initLoader(3, null, this);
        this.backButton.setOnClickListener(new BackClickListener());
        this.deleteButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        this.editButton.setOnClickListener(this);
    }

    // Called when the image cursor has been loaded.
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == 3) {
            try {
                // If the column lookup throws or the cursor is null, the outer catch leaves
                // imagePaths as it was. With an empty cursor the list is reset, getString throws
                // inside the inner catch, and the list stays empty.
                int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                cursor.moveToFirst();
                this.imagePaths = new ArrayList<>();
                do {
                    try {
                        String filepath = cursor.getString(pathColumn);
                        // The query's LIKE also matches subfolders, so this keeps only direct
                        // children. Example: for folder /x/Pics, /x/Pics/a.jpg is kept and
                        // /x/Pics/old/b.jpg is dropped. A file with no parent throws and is
                        // skipped by the inner catch.
                        if (new File(filepath).getParentFile().getAbsolutePath().equalsIgnoreCase(this.parentFolderPath)) {
                            this.imagePaths.add(filepath);
                            if (this.selectByPath && this.selectedImagePath.equalsIgnoreCase(filepath)) {
                                // The index of the path just added is the list size minus one.
                                // Example: the third kept path gives 3 - 1 = 2.
                                this.currentPosition = this.imagePaths.size() - 1;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // A new adapter is built from the fresh list on every load, then currentPosition
                // is shown.
                this.viewPager.setAdapter(new ImagePagerAdapter(this, this.viewPager, this.imagePaths));
                this.viewPager.setCurrentItem(this.currentPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The title is set here because ViewPager does not dispatch onPageSelected when
                // the target page is already current, such as page 0 after a new adapter. An empty
                // list makes get throw, which is caught.
                File file = new File(this.imagePaths.get(this.currentPosition));
                this.imageNameText.setText(MiscUtils.stripExtension(file.getName()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the one load that follows a delete or edit keeps the stored index; later loads
            // select by path again.
            if (!this.selectByPath) {
                this.selectByPath = true;
            }
        }
    }

    public void onClick(View v) {
        // Once the last image is deleted there is no page left to delete, share or edit.
        if (this.imagePaths.isEmpty()) {
            return;
        }
        // The order of checks is edit, then share, then delete; any other id does nothing.
        int id = v.getId();
        if (id != R.id.iv_bottom_edit) {
            if (id != R.id.iv_bottom_share) {
                if (id == R.id.iv_bottom_delete) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(new DeleteConfirmListener());
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    confirmDialog.setArguments(bundle);
                    confirmDialog.setCancelable(false);
                    confirmDialog.show(getSupportFragmentManager(), "");
                }
            } else if (Build.VERSION.SDK_INT < 24) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(this.imagePaths.get(this.viewPager.getCurrentItem()))));
                try {
                    startActivity(share);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                // The authority must match the FileProvider declared in the manifest, or
                // getUriForFile throws IllegalArgumentException.
                Uri path = FileProvider.getUriForFile(getApplicationContext(), "video.player.music.fileProvider", new File(this.imagePaths.get(this.viewPager.getCurrentItem())));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, path);
                try {
                    startActivity(shareIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The current page is stored and path selection is turned off, so the reload started
            // in onActivityResult returns to this page.
            this.selectByPath = false;
            this.currentPosition = this.viewPager.getCurrentItem();
            try {
                // The output file lives in an Images folder under Application.appFolder and is
                // named by the current time in milliseconds, for example 1700000000000.jpg, so
                // every edit gets a new path distinct from the source.
                File imagesFolder = new File(Application.appFolder, "Images");
                if (!imagesFolder.exists()) {
                    imagesFolder.mkdirs();
                    imagesFolder.mkdir();
                }
                ImageEditorBuilder imageEditorBuilder = new ImageEditorBuilder(this, this.imagePaths.get(this.viewPager.getCurrentItem()), new File(imagesFolder.getAbsolutePath(), System.currentTimeMillis() + ".jpg").getAbsolutePath());
                imageEditorBuilder.withFilterFeature();
                imageEditorBuilder.withStickerFeature();
                imageEditorBuilder.withAddText();
                imageEditorBuilder.withPaintFeature();
                imageEditorBuilder.withCropFeature();
                imageEditorBuilder.withBrightnessFeature();
                imageEditorBuilder.withSaturationFeature();
                imageEditorBuilder.withBeautyFeature();
                imageEditorBuilder.withRotateFeature();
                imageEditorBuilder.intent.putExtra("editor_title", "Photo Editor");
                imageEditorBuilder.setSupportActionBarVisibility(false);
                // Request code 9 is the one that onActivityResult checks before rescanning and
                // reloading.
                EditImageActivity.start(this, imageEditorBuilder.build(), 9);
            } catch (Exception e) {
                Log.e("Demo App", e.getMessage());
            }
        }
    }

    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case 3:
                // A null projection returns all columns. The selection matches any path that
                // contains parentFolderPath anywhere, and onLoadFinished narrows this down. Any
                // other id gets null.
                return new CursorLoader(getApplicationContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data like ? ", new String[]{"%" + this.parentFolderPath + "%"}, null);
            default:
                return null;
        }
    }

    // Called when the loader is reset.
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    // The editor (request 9) returns its saved file; scanning it lets My Creation list it, and the
    // reload keeps the current page.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9 && resultCode == RESULT_OK && data != null) {
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{data.getStringExtra(ImageEditorBuilder.OUTPUT_PATH)}, new String[]{"image/*"}, null);
            LoaderManager.getInstance(this).restartLoader(3, null, this);
        }
    }
}
