/*
 * Holds a Runnable that checks the active network each time it runs. When connected it calls the
 * listener's runCurrentTask(); when offline it shows a short toast and runs nothing.
 */
package tasks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import video.player.music.R;

/**
 * Runs the listener's current task when the device is online; otherwise says so and runs nothing.
 */
public class Downloader {

    public interface TaskListener {
        void runCurrentTask();
    }

    public final View rootView;
    public final TaskListener listener;
    public final Context context;
    /**
     * The network is checked at run time, not when the Downloader is built, so a connection that
     * drops in between is caught.
     */
    public final Runnable taskRunner = new Runnable() {
        @Override
        public void run() {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager is treated like no network.
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                listener.runCurrentTask();
            } else {
                Toast.makeText(context, R.string.text_no_connection, Toast.LENGTH_SHORT).show();
            }
        }
    };

    public Downloader(View rootView, TaskListener listener, Context context) {
        this.rootView = rootView;
        this.listener = listener;
        this.context = context;
    }
}
