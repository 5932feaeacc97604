/*
 * Shows a swipeable pager of status image or video files passed in by intent, and lets the user
 * save, share, send to one fixed app, or hand the current image to a "Set as" chooser. onCreate
 * reads the path list, media-type flag and start position from the launching intent, builds the
 * pager and wires the floating menu buttons. Every button handler takes its file from mediaPaths
 * at the pager's current item. Saving copies that file into the Images or Videos folder under
 * Application.appFolder through copyFileAndOpen, asks the media scanner to index the copy, then
 * shows a toast with the result. When the copy succeeds, copyFileAndOpen also starts
 * MyCreationActivity.
 */
package video.player.music.Activity;

import ads.AdManager;

import adapters.ImagePagerAdapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import video.player.music.Application;
import video.player.music.R;
import video.player.music.videoplayer.view.ZoomablePlayerScreenActivity2;

/**
 * Full-screen viewer whose data is set once in onCreate: mediaPaths, imageMode and position come
 * from the intent, and the shown code does not change them afterwards.
 */
public class StatusViewrActivity extends AppCompatActivity {

    public ViewPager viewPager;
    /**
     * This empty list is replaced in onCreate by the intent extra, so the launching intent must
     * supply it; every handler indexes into it with the pager's current item.
     */
    public ArrayList<String> mediaPaths = new ArrayList<>();
    /**
     * True means the pager holds images; false means videos, which shows the play button and hides
     * the "set as" menu entry.
     */
    public boolean imageMode = true;
    /**
     * Index in mediaPaths that the pager opens on; it defaults to 0 when the extra is absent.
     */
    public int position;
    public ImageView playButton;
    public FloatingActionMenu fabMenu;
    public FloatingActionButton fbSetas, fbSave, fbShare, fbRepost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window gets the full-screen flag before the layout is set, so the content is laid
        // out without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_viewr);
        viewPager = findViewById(R.id.vp_imageviewer);
        playButton = findViewById(R.id.iv_play);
        fbSave = findViewById(R.id.fb_save);
        fbShare = findViewById(R.id.fb_share);
        fbRepost = findViewById(R.id.fb_repost);
        fbSetas = findViewById(R.id.fb_setas);
        fabMenu = findViewById(R.id.menu_red);
        /**
         * Create the "Videos" folder in the app folder if it does not exist
         */
        new File(Application.appFolder, "Videos").getAbsolutePath();
        // mkdirs also creates any missing parent, such as appFolder itself, so the later copy has
        // a folder to write into.
        if (!new File(Application.appFolder, "Videos").exists()) {
            new File(Application.appFolder, "Videos").mkdirs();
            new File(Application.appFolder, "Videos").mkdir();
        }
        /**
         * Create the "Images" folder in the app folder if it does not exist
         */
        if (!new File(Application.appFolder, "Images").exists()) {
            new File(Application.appFolder, "Images").mkdirs();
            new File(Application.appFolder, "Images").mkdir();
        }

        /**
         * Read the file paths, media type and selected position from the intent
         */
        mediaPaths = getIntent().getStringArrayListExtra("stringArrayList");
        // The keys "stringArrayList", "type" and "position" must match what the sender put; for
        // example type false with position 3 opens the fourth video with the play button shown.
        imageMode = getIntent().getBooleanExtra("type", true);
        position = getIntent().getIntExtra("position", 0);

        // Set the adapter for the pager
        try {
            // The adapter receives the pager as well as the list; if building it throws, the trace
            // is printed and the activity stays open without pages.
            viewPager.setAdapter(new ImagePagerAdapter(this, viewPager, mediaPaths));
            // ViewPager clamps an out-of-range index to the valid range, so a too-large position
            // shows the last page.
            viewPager.setCurrentItem(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (imageMode) {
            playButton.setVisibility(View.GONE);
        } else {
            // Video pages play only through the button below, which opens a separate player
            // screen.
            playButton.setVisibility(View.VISIBLE);
            // Hide the "set as" button and its label for videos
            fbSetas.hideButtonInMenu(true);

        }

        //open video in zoomable screen
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player gets a one-item list holding only the current path; for example on
                // page 2 of 5, both "path" and "list" carry mediaPaths.get(2).
                ArrayList<String> playlist = new ArrayList<>();
                playlist.add(mediaPaths.get(viewPager.getCurrentItem()));
                try {
                    Intent intent = new Intent(getApplicationContext(), ZoomablePlayerScreenActivity2.class);
                    intent.putExtra("path", mediaPaths.get(viewPager.getCurrentItem()));
                    intent.putExtra("list", playlist);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Tag", "Ex--" + e.getMessage());
                }
            }
        });

        /**
         * User for Save Image and Video in "Videos" , "Images" Folder
         */
        fbSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both branches run the same save steps. When ad is loaded, the save runs inside
                // the onAdClosed() callback, which is registered before ad.show() is called.
                // Otherwise it runs at once. Any change to the save steps must be made in both
                // places.
                InterstitialAd ad = AdManager.interstitialAd;
                // The ad is shown only when it exists and has finished loading; a missing or
                // still-loading ad falls through to the immediate save in the else branch.
                if (ad != null && ad.isLoaded()) {
                    ad.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                        }

                        @Override
                        public void onAdClosed() {
                            AdManager.showInterstitial(StatusViewrActivity.this);
                            boolean saved;
                            if (imageMode) {
                                File image = new File(mediaPaths.get(viewPager.getCurrentItem()));
                                File imagesFolder = new File(Application.appFolder, "Images");
                                // The source is split into parent folder and name because
                                // copyFileAndOpen joins them again with "/"; for example
                                // /data/s/a.jpg is copied to appFolder/Images/a.jpg.
                                saved = copyFileAndOpen(image.getParentFile().getAbsolutePath(), image.getName(), imagesFolder.getAbsolutePath(), true);
                                // The copy keeps the source file name, so its path is rebuilt here
                                // from the target folder for the scanner.
                                File savedFile = new File(imagesFolder, image.getName());
                                // The scan is requested whether or not the copy succeeded; the
                                // empty callback means nothing waits for it.
                                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{savedFile.getAbsolutePath()}, new String[]{"image/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                    }
                                });
                            } else {
                                File video = new File(mediaPaths.get(viewPager.getCurrentItem()));
                                File videosFolder = new File(Application.appFolder, "Videos");
                                saved = copyFileAndOpen(video.getParentFile().getAbsolutePath(), video.getName(), videosFolder.getAbsolutePath(), false);
                                File savedFile = new File(videosFolder, video.getName());

                                // The video copy is scanned with a video MIME type so it is
                                // indexed as a video rather than an image.
                                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{savedFile.getAbsolutePath()}, new String[]{"video/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                    }
                                });
                            }
                            // The toast reflects only the boolean returned by copyFileAndOpen,
                            // which is true only after the whole file has been written and closed.
                            Toast.makeText(getApplicationContext(), saved ? "Save Sucessfully" : "Save failed", Toast.LENGTH_SHORT).show();
                            // The menu closes with animation after each save, whether it passed or
                            // failed.
                            fabMenu.close(true);

                        }

                        @Override
                        public void onAdClicked() {
                        }

                        @Override
                        public void onAdLeftApplication() {
                        }

                        @Override
                        public void onAdLoaded() {
                        }

                        @Override
                        public void onAdOpened() {
                        }
                    });
                    ad.show();
                } else {
                    AdManager.showInterstitial(StatusViewrActivity.this);
                    boolean saved;
                    if (imageMode) {
                        File image = new File(mediaPaths.get(viewPager.getCurrentItem()));
                        File imagesFolder = new File(Application.appFolder, "Images");
                        saved = copyFileAndOpen(image.getParentFile().getAbsolutePath(), image.getName(), imagesFolder.getAbsolutePath(), true);
                        File savedFile = new File(imagesFolder, image.getName());
                        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{savedFile.getAbsolutePath()}, new String[]{"image/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
                    } else {
                        File video = new File(mediaPaths.get(viewPager.getCurrentItem()));
                        File videosFolder = new File(Application.appFolder, "Videos");
                        saved = copyFileAndOpen(video.getParentFile().getAbsolutePath(), video.getName(), videosFolder.getAbsolutePath(), false);
                        File savedFile = new File(videosFolder, video.getName());

                        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{savedFile.getAbsolutePath()}, new String[]{"video/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
                    }
                    Toast.makeText(getApplicationContext(), saved ? "Save Sucessfully" : "Save failed", Toast.LENGTH_SHORT).show();
                    fabMenu.close(true);
                }
            }

        });

        /**
         * User for Share Image and Video is other apps
         */
        fbShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No target package is set, so any app that accepts the MIME type can receive the
                // file.
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);

                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                Uri photoURI = null;
                if (imageMode) {
                    File image = new File(mediaPaths.get(viewPager.getCurrentItem()));
                    if (Build.VERSION.SDK_INT < 24) {
                        photoURI = Uri.fromFile(image);

                    } else {
                        photoURI = FileProvider.getUriForFile(getApplicationContext(), "video.player.music.fileProvider", image);
                    }
                    sharingIntent.setType("image/*");

                } else {
                    File video = new File(mediaPaths.get(viewPager.getCurrentItem()));
                    if (Build.VERSION.SDK_INT < 24) {
                        photoURI = Uri.fromFile(video);

                    } else {
                        photoURI = FileProvider.getUriForFile(getApplicationContext(), "video.player.music.fileProvider", video);
                    }
                    sharingIntent.setType("video/*");

                }
                // The read grant lets the receiving app open the content Uri, which it could not
                // read otherwise.
                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                sharingIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                startActivity(sharingIntent);
                // The menu closes after the share intent is started.
                fabMenu.close(true);
            }
        });

        /**
         * User for Repost Image and Video is Whatsapp
         */
        fbRepost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any failure in building or starting the intent, including the target app being
                // absent, lands in the catch below and is reported with a toast.
                try {
                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);

                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");

                    Uri photoURI = null;

                    if (imageMode) {
                        File image = new File(mediaPaths.get(viewPager.getCurrentItem()));
                        if (Build.VERSION.SDK_INT < 24) {
                            photoURI = Uri.fromFile(image);
                        } else {
                            photoURI = FileProvider.getUriForFile(getApplicationContext(), "video.player.music.fileProvider", image);
                        }
                        sharingIntent.setType("image/*");

                    } else {
                        File video = new File(mediaPaths.get(viewPager.getCurrentItem()));
                        if (Build.VERSION.SDK_INT < 24) {
                            photoURI = Uri.fromFile(video);

                        } else {
                            photoURI = FileProvider.getUriForFile(getApplicationContext(), "video.player.music.fileProvider", video);
                        }
                        sharingIntent.setType("video/*");
                    }
                    // Restricting the intent to one package skips the app picker; if that package
                    // is not installed, startActivity throws ActivityNotFoundException, which the
                    // catch handles.
                    sharingIntent.setPackage("com.whatsapp");
                    sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    sharingIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                    startActivity(sharingIntent);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Whatsapp not installed in your device", Toast.LENGTH_SHORT).show();
                }
                // The menu closes whether the repost succeeded or not, since this line is outside
                // the try.
                fabMenu.close(true);

            }
        });


        /**
         * User for Set Selected Image through the "Set as" chooser
         */
        fbSetas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // ACTION_ATTACH_DATA asks other apps to use the image, for example as a
                    // wallpaper or contact photo; the button is hidden in video mode, so only
                    // image paths reach here.
                    Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    if (Build.VERSION.SDK_INT < 24) {
                        // The type is always image/jpeg, whatever the file's real extension.
                        attachIntent.setDataAndType(Uri.fromFile(new File(mediaPaths.get(viewPager.getCurrentItem()))), "image/jpeg");
                    } else {
                        attachIntent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), "video.player.music.fileProvider", new File(mediaPaths.get(viewPager.getCurrentItem()))), "image/jpeg");
                        // The read grant is added only on API 24 and later, because only the
                        // content Uri from FileProvider needs it.
                        attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    attachIntent.putExtra("mimeType", "image/jpeg");
                    // The chooser makes the user pick the receiving app each time instead of using
                    // a saved default.
                    startActivity(Intent.createChooser(attachIntent, "Set as:"));

                } catch (Exception ex) {
                    ex.printStackTrace();

                }
                fabMenu.close(true);


            }
        });

    }

    /**
     * User for Copy Image file and Video file go to "Videos" , "Images" Folder,
     * then open MyCreationActivity; returns whether the copy was made
     */
    public boolean copyFileAndOpen(String source, String name, String target, boolean imageMode) {
        // Errors are logged and reported through the result. The imageMode parameter shadows the
        // field, and the finally block uses the parameter.
        boolean copied = false;
        InputStream input = null;
        OutputStream destination = null;
        try {
            // The target folder is created here as well, so the copy does not depend on onCreate
            // having made it.
            File targetFolder = new File(target);
            if (!targetFolder.exists()) {
                targetFolder.mkdirs();
            }
            String sourceFile = source + "/" + name;
            input = new FileInputStream(sourceFile);
            // The copy keeps the source name, and FileOutputStream truncates any existing file at
            // this path, so saving the same file again overwrites the earlier copy.
            String destFile = target + "/" + name;
            destination = new FileOutputStream(destFile);

            // Bytes move in 1024-byte chunks; a 2500-byte file is read as 1024, 1024 and 452
            // bytes, and then read returns -1, which ends the loop.
            byte[] buffer = new byte[1024];
            int nLength;
            while ((nLength = input.read(buffer)) != -1) {
                destination.write(buffer, 0, nLength);
            }
            // The streams are closed here on success and again in finally; closing an already
            // closed file stream has no effect.
            input.close();
            destination.flush();
            destination.close();
            // This is set only after every write, the flush and both closes finish, so an
            // exception at any step leaves the result false.
            copied = true;

        } catch (FileNotFoundException fnf) {
            Log.e("tag", fnf.getMessage());

        } catch (Exception e) {
            // Any other exception, such as an IOException during read or write, is logged the same
            // way and also leaves the result false.
            Log.e("tag", e.getMessage());

        } finally {
            // A failed open, read or write leaves the streams open otherwise.
            try {
                if (input != null) {
                    input.close();
                }
                if (destination != null) {
                    destination.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // MyCreationActivity opens only when the file was copied. Image saves pass
            // fragmentFLAG 2; video saves pass no extra.
            Context context = getApplicationContext();
            if (copied && imageMode) {

                startActivity(new Intent(context, MyCreationActivity.class).putExtra("fragmentFLAG", 2));
            } else if (copied) {

                startActivity(new Intent(context, MyCreationActivity.class));
            }
        }
        // MyCreationActivity has already been requested in finally by this point, so the caller's
        // scan and toast run after that launch request.
        return copied;
    }
}
