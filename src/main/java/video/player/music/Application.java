/*
 * Sets up process-wide services once at launch and keeps them in static fields that activities
 * read: the application context, a main-thread Handler, the audio service, the subtitle database
 * helper, a cached ad response and ad-frequency counters. onCreate starts Firebase, the mobile ads
 * SDK and the PIN app lock, so these statics are filled only after the process has started. The
 * static helpers keep per-video settings (subtitle, language, resume point) in a preferences file
 * named after the video's file name, and keep the list sort order in a single shared file.
 */
package video.player.music;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;

import model.ArticleList;

import video.player.music.Activity.HideMediaListActivity;
import video.player.music.Activity.VaultImageGalleryActivity;
import video.player.music.LockLib1.managers.LockManager;
import video.player.music.LockLib1.uses.CustomPinActivity;
import video.player.music.opensubtitlelibrary.Module.Models.downloadSubtitles.database.DatabaseMoviesSqlHelper;

public class Application extends android.app.Application {
    public static Context context;

    /**
     * Ad list shared with AdsActivity. It stays null until the first successful request, then lets
     * later openings of that screen skip the network.
     */
    public static ArticleList adsResponse ;
    public static boolean enabled = true;
    public static int topAdsCount = 6;
    public static int galleryFolderOpens = 6;
    public static int cutterFolderOpens = 6;
    public static int adsCacheLimit = 6;
    public static int folderOpenLimit = 5;
    /**
     * Video folder opens since the last interstitial, and how many open without one; clickLimit
     * and showAds come from the remote "fullscreentotleCount" (listeners.AdFrequencyListener).
     */
    public static int clickCount = 1;
    public static int clickLimit = 5;
    public static boolean showAds = false;
    /**
     * Resolved when the class first loads, so it points at the root of the primary external
     * storage. appFolder is a subfolder of it named after the app.
     */
    public static File storageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
    /**
     * Set in onCreate and null before then.
     */
    public static File appFolder;
    public static AudioManager audioManager;
    public static DatabaseMoviesSqlHelper databaseHelper;
    /**
     * Marked volatile so that threads reading it see the handler created in onCreate. The handler
     * posts work to the main looper.
     */
    public static volatile Handler mainHandler;

    /**
     * Sort order for media lists, kept in the Sortby preferences file. It is 0 when nothing has
     * been saved yet.
     */
    public static int getSorting(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences("Sortby", Context.MODE_PRIVATE);
        return preferences.getInt("Sorting", 0);
    }

    /**
     * Each video has its own preferences file named by its file name; a path is cut to that name.
     * Returns -1 when no language was chosen for that video.
     */
    public static int getLanguage(Activity activity, String videoPath) {
        // Only the file name is used as the key, so /a/clip.mp4 and /b/clip.mp4 both read and
        // write the clip.mp4 settings file.
        videoPath = new File(videoPath).getName();
        SharedPreferences preferences = activity.getSharedPreferences(videoPath, Context.MODE_PRIVATE);
        return preferences.getInt("Language", -1);
    }

    public static void setSubtitle(Activity activity, String videoPath, String subtitle) {
        videoPath = new File(videoPath).getName();
        // apply() writes to disk in the background. A read made right after still returns the new
        // value from memory.
        activity.getSharedPreferences(videoPath, Context.MODE_PRIVATE)
                .edit().putString("SubTitle", subtitle).apply();
    }

    public static void setLanguage(Activity activity, String videoPath, int position) {
        videoPath = new File(videoPath).getName();
        activity.getSharedPreferences(videoPath, Context.MODE_PRIVATE)
                .edit().putInt("Language", position).apply();
    }

    /**
     * Stores the playback position under Resume. getResumePosition gives 0 when nothing was
     * stored.
     */
    public static void setResumePosition(Activity activity, String videoPath, long position) {
        videoPath = new File(videoPath).getName();
        activity.getSharedPreferences(videoPath, Context.MODE_PRIVATE)
                .edit().putLong("Resume", position).apply();
    }

    public static void setSorting(Activity activity, int sorting) {
        activity.getSharedPreferences("Sortby", Context.MODE_PRIVATE)
                .edit().putInt("Sorting", sorting).apply();
    }

    /**
     * Returns false when there is no active network, for example with every radio off.
     */
    public static boolean isNetworkConnected(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    public static long getResumePosition(Activity activity, String videoPath) {
        videoPath = new File(videoPath).getName();
        SharedPreferences preferences = activity.getSharedPreferences(videoPath, Context.MODE_PRIVATE);
        return preferences.getLong("Resume", 0);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // FirebaseApp is set up first, so the analytics instance fetched next can start.
        FirebaseApp.initializeApp(this);
        FirebaseAnalytics.getInstance(this);
        // The folder name comes from the app_name string, so the path follows the app's display
        // name.
        appFolder = new File(storageDir, getResources().getString(R.string.app_name));
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        Application.databaseHelper = new DatabaseMoviesSqlHelper(this);

        // Stores the application context, which lives as long as the process.
        Application.context = getApplicationContext();
        mainHandler = new Handler(Application.context.getMainLooper());

        // The ad SDK starts asynchronously, and the empty completion callback means nothing here
        // waits for it to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // Register the PIN lock screen, the activities it leaves alone, its timeout and its logo
        LockManager lockManager = LockManager.getInstance();
        lockManager.enableAppLock(this, CustomPinActivity.class);
        lockManager.getAppLock().addIgnoredActivity(VaultImageGalleryActivity.class);
        lockManager.getAppLock().addIgnoredActivity(HideMediaListActivity.class);
        lockManager.getAppLock().setTimeout(1000L);
        lockManager.getAppLock().setLogoId(R.drawable.ic_logo);
    }

    @Override
    public void onTerminate() {
        // Closes the shared database helper if onCreate created one.
        if (Application.databaseHelper != null)
            Application.databaseHelper.close();

        super.onTerminate();
    }

}
