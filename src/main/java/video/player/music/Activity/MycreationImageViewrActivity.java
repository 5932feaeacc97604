/*
 * Shows the images of one folder in a full-screen swipe pager and lets the user delete, share or
 * edit the image on screen. The folder, the starting path and the position come from the launching
 * intent. A MediaStore cursor loader with id 25 fills two parallel lists, and each load rebuilds
 * the pager adapter and the title. Deleting a row or saving an edited copy queues a media scan,
 * and the end of that scan restarts loader 25, so every change reaches the screen through the same
 * load path. currentPath, currentPosition and selectOnLoad carry the item to select across these
 * reloads.
 */
package video.player.music.Activity;

import ads.MediaScanCallback;
import ads.MediaScanQueue;
import ads.MiscUtils;

import adapters.ImagePagerAdapter;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import app.dialogs.ConfirmDialog;

import editor.ImageEditorBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import models.ImageItem;

import video.player.music.Application;
import video.player.music.Editer.editimage.EditImageActivity;
import video.player.music.R;

/**
 * The loader callbacks are implemented raw, so onLoadFinished receives an Object and casts it to a
 * Cursor. The activity itself handles clicks for delete, share and edit, and onClick tells them
 * apart by view id.
 */
public class MycreationImageViewrActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks, View.OnClickListener {
    public MediaScanQueue mediaScanner;
    /**
     * Paths and items are filled together in onLoadFinished, so the same index names the same
     * image in both lists. The pager shows imagePaths, while delete reads MediaStore ids from
     * imageItems.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    public ArrayList<ImageItem> imageItems = new ArrayList<>();
    /**
     * parentPath is the folder whose direct children are shown. currentPath is the image to select
     * after the next load while selectOnLoad is true.
     */
    public String parentPath, currentPath;
    public int currentPosition = 0;
    public ImageView backButton, shareButton, deleteButton, editButton;
    public TextView nameText;
    public CardView cardView;
    public ImageView imageView;
    public ViewPager pager;
    /**
     * When false, the next load keeps currentPosition instead of searching for currentPath, and
     * onLoadFinished sets it back to true afterwards.
     */
    public boolean selectOnLoad = true;

    @Override
    public void onLoadFinished(Loader loader, Object data) {

        // The cursor comes from the query built in onCreateLoader.
        Cursor cursor = (Cursor) data;
        if (loader.getId() == 25) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            imagePaths = new ArrayList<>();
            imageItems = new ArrayList<>();
            try {
                // On an empty cursor moveToFirst fails, the first getString throws into the inner
                // catch, and moveToNext then ends the loop, so both lists stay empty.
                cursor.moveToFirst();
                do {
                    try {
                        String path = cursor.getString(columnIndex);
                        // The LIKE filter also matches deeper folders and any path containing
                        // parentPath, so only files whose parent folder equals parentPath,
                        // ignoring case, are kept. For parentPath /a/Images, /a/Images/x.jpg
                        // passes and /a/Images/old/y.jpg is dropped.
                        if (new File(path).getParentFile().getAbsolutePath().equalsIgnoreCase(parentPath)) {
                            // Rows whose file no longer exists on disk are skipped, which hides
                            // entries that the scan has not yet removed.
                            if (new File(path).exists()) {
                                imageItems.add(new ImageItem(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)), path, path));
                                imagePaths.add(path);
                                if (selectOnLoad) {
                                    if (currentPath.equalsIgnoreCase(path)) {
                                        // The index is taken after the add, so it is the position
                                        // of the matching path in the filtered list. If several
                                        // paths match when case is ignored, the last one wins.
                                        currentPosition = imagePaths.size() - 1;
                                    }
                                }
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
                // A new adapter is built on every load because imagePaths was replaced by a new
                // list above.
                pager.setAdapter(new ImagePagerAdapter(this, pager, imagePaths));
                pager.setCurrentItem(currentPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // This throws when the list is empty or currentPosition is past its end, and the
                // catch leaves the previous title in place.
                File imgFile = new File(imagePaths.get(currentPosition));
                nameText.setText(MiscUtils.stripExtension(imgFile.getName()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!selectOnLoad) {
                selectOnLoad = true;
            }
        }
    }

    /**
     * Nothing needs releasing, because the cursor's data was already copied into the two lists.
     */
    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_bottom_delete:

                ConfirmDialog confirmDialog = new ConfirmDialog(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(View view, Dialog dialog) {
                        // With one image left, deleting it leaves nothing to show, so the row is
                        // removed, its path is scanned and the activity closes instead of
                        // reloading.
                        if (imageItems.size() == 1) {
                            File file = new File(imageItems.get(pager.getCurrentItem()).path);
                            String path = String.valueOf(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            // Appending the MediaStore _id to the images content URI addresses
                            // that single row for the delete.
                            Uri selectedUri = Uri.parse(path + "/" + imageItems.get(pager.getCurrentItem()).id);
                            getContentResolver().delete(selectedUri, null, null);
                            // The scan result is not used, since the activity finishes right
                            // after.
                            MediaScannerConnection.scanFile(MycreationImageViewrActivity.this.getApplicationContext(), new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {

                                @Override
                                public void onScanCompleted(String path, Uri uri) {

                                }
                            });
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            finish();

                        } else {
                            // This picks the image to select after the reload: the next one if
                            // there is one, otherwise the previous one. With 5 images, deleting
                            // index 1 stores the path of index 2 with position 1, where that image
                            // will sit after the reload. Deleting index 4 stores the path of index
                            // 3 with position 3.
                            if (imageItems.size() - 1 > pager.getCurrentItem()) {
                                currentPath = imageItems.get(pager.getCurrentItem() + 1).path;
                                currentPosition = pager.getCurrentItem();
                            } else {
                                currentPath = imageItems.get(pager.getCurrentItem() - 1).path;
                                currentPosition = pager.getCurrentItem() - 1;
                            }
                            // pager.getCurrentItem still names the image being deleted here,
                            // because the lists do not change until the reload.
                            File file = new File(imageItems.get(pager.getCurrentItem()).path);
                            String path = String.valueOf(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            Uri selectedUri = Uri.parse(path + "/" + imageItems.get(pager.getCurrentItem()).id);
                            MycreationImageViewrActivity.this.getContentResolver().delete(selectedUri, null, null);
                            // Queue the deleted file for a rescan; the list is reloaded once scanning finishes
                            String[] paths = {file.getAbsolutePath()};
                            mediaScanner.queue.add(paths);
                            mediaScanner.startNextScan();
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(MycreationImageViewrActivity.this.getApplicationContext(), "Delete Sucessfully", Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onCancel(View view, Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                // The bundle passes type to ConfirmDialog. setCancelable(false) keeps the dialog
                // open until onConfirm or onCancel dismisses it.
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                confirmDialog.setArguments(bundle);
                confirmDialog.setCancelable(false);
                confirmDialog.show(this.getSupportFragmentManager(), "");
                break;
            case R.id.iv_bottom_edit:
                // The editor's result leads to a reload. This flag makes that reload keep the
                // current index instead of searching for currentPath, which may still name an
                // earlier image.
                selectOnLoad = false;
                currentPosition = pager.getCurrentItem();
                try {
                    File imagesFolder = new File(Application.appFolder, "Images");
                    if (!imagesFolder.exists()) {
                        imagesFolder.mkdirs();
                        imagesFolder.mkdir();
                    }
                    // The edited copy is written to a new file under appFolder/Images, named by
                    // the current time in milliseconds, so the editor's output path differs from
                    // the source path.
                    File outputFile = new File(imagesFolder.getAbsolutePath(), System.currentTimeMillis() + ".jpg");

                    ImageEditorBuilder imageEditorBuilder = new ImageEditorBuilder(this, imagePaths.get(pager.getCurrentItem()), outputFile.getAbsolutePath());
                    imageEditorBuilder.withAddText();
                    imageEditorBuilder.withPaintFeature();
                    imageEditorBuilder.withFilterFeature();
                    imageEditorBuilder.withRotateFeature();
                    imageEditorBuilder.withCropFeature();
                    imageEditorBuilder.withBrightnessFeature();
                    imageEditorBuilder.withSaturationFeature();
                    imageEditorBuilder.withBeautyFeature();
                    imageEditorBuilder.withStickerFeature();
                    imageEditorBuilder.intent.putExtra("editor_title","Photo Editor");
                    imageEditorBuilder.forcePortrait(true);
                    imageEditorBuilder.setSupportActionBarVisibility(false);
                    // Request code 9 is the one onActivityResult checks before scanning the saved
                    // file.
                    EditImageActivity.start(this, imageEditorBuilder.build(), 9);
                } catch (Exception e) {
                    Log.e("Demo App", e.getMessage());
                }
                break;
            case R.id.iv_bottom_share:
                File mediafile = new File(imagePaths.get(pager.getCurrentItem()));
                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mediafile));
                        startActivity(shareIntent);
                    } else {
                        // The authority string must match a FileProvider declared in the app
                        // manifest for getUriForFile to succeed.
                        Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), "video.player.music.fileProvider", mediafile);
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                        startActivity(shareIntent);
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_viewr);
        nameText = findViewById(R.id.tv_imagename);
        backButton = findViewById(R.id.iv_back);
        cardView = findViewById(R.id.cardview);
        imageView = findViewById(R.id.imageview);
        deleteButton = findViewById(R.id.iv_bottom_delete);
        shareButton = findViewById(R.id.iv_bottom_share);
        editButton = findViewById(R.id.iv_bottom_edit);
        // parentFIlepath is the folder to list, position is the starting index and currentpath is
        // the image to select once the list loads. These keys must match the launcher's spelling
        // exactly.
        parentPath = getIntent().getStringExtra("parentFIlepath");
        currentPosition = getIntent().getIntExtra("position", 0);
        currentPath = getIntent().getStringExtra("currentpath");
        pager = findViewById(R.id.pager);
        pager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.view_pager_margin));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    File imgFile = new File(imagePaths.get(position));
                    nameText.setText(MiscUtils.stripExtension(imgFile.getName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Both delete and the editor result feed this queue, and the end of a scan is what
        // refreshes the list.
        mediaScanner = new MediaScanQueue(MycreationImageViewrActivity.this, new MediaScanCallback() {

            @Override
            public void onFileScanned(final String file, final Uri scannedUri) {
                System.out.println("====>>>> MediaScan ===>>> " + file);
            }

            @Override
            public void onScanFinished(String[] paths) {
                MycreationImageViewrActivity.this.getLoaderManager().destroyLoader(25);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // restartLoader drops the old cursor and runs onCreateLoader's query
                        // again, which ends in onLoadFinished. runOnUiThread posts the restart to
                        // the main thread, whichever thread reports the end of the scan.
                        LoaderManager.getInstance(MycreationImageViewrActivity.this).restartLoader(25, null, MycreationImageViewrActivity.this);
                    }
                });
            }
        });
        // initLoader reuses loader 25 if it already exists, otherwise it creates it through
        // onCreateLoader; the results arrive later in onLoadFinished.
        LoaderManager.getInstance(this).initLoader(25, null, this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        editButton.setOnClickListener(this);


        try {
            // imagePaths may still be empty here, because the loader delivers after onCreate. In
            // that case the pager starts empty and the title lookup below throws into its catch.
            pager.setAdapter(new ImagePagerAdapter(MycreationImageViewrActivity.this, pager, imagePaths));
            pager.setCurrentItem(currentPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            File imgFile = new File(imagePaths.get(currentPosition));
            nameText.setText(MiscUtils.stripExtension(imgFile.getName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The editor (request 9) returns its saved file; the scan's end reloads loader 25 so the new
    // image is listed.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9 && resultCode == RESULT_OK && data != null) {
            // Only a successful edit that returns data is scanned; cancelled edits and results
            // without data are ignored.
            mediaScanner.enqueue(Collections.singletonList(data.getStringExtra(ImageEditorBuilder.OUTPUT_PATH)));
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle loadParams) {
        if (id == 25) {
            // Wrapping parentPath in % matches any DATA path that contains it, and onLoadFinished
            // narrows the result to direct children. Rows come newest first by date_added.
            String filter = "%" + parentPath + "%";
            return new CursorLoader(getApplicationContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.MediaColumns.DATA + " like ? ", new String[]{filter}, "date_added DESC");
        }
        // Only id 25 is supported; any other id gets no loader.
        return null;
    }
}
