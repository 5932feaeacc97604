/*
 * Shows a full-screen splash that tries to display an app open ad before handing on to
 * DelayedLaunchTask. onCreate calls showAppOpenAd. With a loaded ad that is still fresh, it shows
 * the ad and posts the launch task one second after dismissal or a failed show; otherwise it
 * starts a load whose callback is SplashAdLoader. The static adShowing flag blocks a second show
 * while one is on screen. A permission result for request 505 (storage and record audio) also
 * posts the launch task when both are granted, and either closes the splash or asks again when
 * not.
 */
package video.player.music.Activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

import splash.DelayedLaunchTask;
import splash.SplashAdLoader;

import video.player.music.R;

public class SplashActivity extends AppCompatActivity {
    public AppOpenAd appOpenAd = null;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Load time in epoch milliseconds, compared with the current time in isAdAvailable.
     */
    public long loadTime = 0;
    /**
     * Static, so it outlives this activity instance. It is set when an ad appears and cleared on
     * dismissal.
     */
    public static boolean adShowing = false;
    /**
     * Offers the same one-second handoff that the callbacks post, as a static entry taking the
     * activity.
     */
    public static void openMainAfterDelay(SplashActivity splashActivity) {
        new Handler().postDelayed(new DelayedLaunchTask(splashActivity), 1000);

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_splash);

        showAppOpenAd();
        Log.d("SplashActivity  ","onStart");
    }

    /**
     * Back is ignored so the splash cannot be left before the handoff.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes go to the default handling.
        if (requestCode != 505) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        try {
            // Results follow the requested order: storage, then record audio.
            // Fewer than two results throws and is caught.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Both granted hands on after the same one-second delay as the ad path.
                new Handler().postDelayed(new DelayedLaunchTask(this), 1000);
            } else {
                // A permission refused for good (or never grantable) is denied again at once, so
                // the splash closes instead of asking in a loop; otherwise both are asked for again.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]) && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1])) {
                    finish();
                    return;
                }
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 505);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public boolean isAdAvailable() {
        // a loaded ad counts as expired after four hours
        return appOpenAd != null && new Date().getTime() - loadTime < 14400000L;
    }
    public void showAppOpenAd() {
        // A show is attempted only when no ad is on screen and the held ad is still fresh.
        if (!adShowing && isAdAvailable()) {

            Log.d("SplashActivity  ", "Will show ad.");
            FullScreenContentCallback callback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Dropping the used ad makes isAdAvailable false, so the next call loads a new
                    // one.
                    appOpenAd = null;
                    adShowing = false;
                    new Handler().postDelayed(new DelayedLaunchTask(SplashActivity.this), 1000);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Without the ad the splash hands on as after a dismissed one.
                    appOpenAd = null;
                    new Handler().postDelayed(new DelayedLaunchTask(SplashActivity.this), 1000);

                }
                @Override
                public void onAdShowedFullScreenContent() {
                    // Set from the callback rather than before show, so the flag only goes up once
                    // the ad is actually displayed.
                    adShowing = true;
                }
            };

            appOpenAd.show(this, callback);

        } else {

            Log.d("SplashActivity  ", "Can not show ad.");
            // A fresh ad blocked only because another is showing needs no new load.
            if (!isAdAvailable()) {
                loadCallback = new SplashAdLoader(this);
                String adUnitId = getResources().getString(R.string.appOpen);

                // request with a registered test device
                AdRequest request = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
                // SplashAdLoader receives the load result for a portrait app open ad.
                AppOpenAd.load(this, adUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);

            }
        }
    }

}
