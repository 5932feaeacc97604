/*
 * Runs when the splash finishes. If both permissions are already granted it opens the main screen
 * and closes the splash. Otherwise it asks for both in one request, and the splash's permission
 * result decides what follows.
 */
package splash;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import video.player.music.Activity.SplashActivity;
import video.player.music.MainActivity;

/**
 * Leaves the splash: opens MainActivity when storage and record-audio access are granted, else
 * asks for both (request 505, answered in SplashActivity.onRequestPermissionsResult).
 */
public class DelayedLaunchTask implements Runnable {
    public final SplashActivity activity;

    public DelayedLaunchTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Both permissions must be granted; either one missing leads to the request.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            activity.startActivity(new Intent(activity, MainActivity.class));
            // Finishing the splash removes it from the back stack, so Back from MainActivity does
            // not return to it.
            activity.finish();
        } else {
            // Code 505 is how SplashActivity.onRequestPermissionsResult recognises this request.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 505);
        }
    }
}
