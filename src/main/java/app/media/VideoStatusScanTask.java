/*
 * Walks the status folder's files on a background thread and adds an item to the fragment's items
 * list for each .mp4 file. On the UI thread it then sets the empty text and refreshes the adapter.
 * The fragment must have replaced items and created its adapter before calling execute.
 */
package app.media;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import util.StringUtils;

public class VideoStatusScanTask extends AsyncTask<Void, Void, Void> {
    /**
     * A one-slot array shared with the caller. Slot 0 ends up holding the last video path built.
     */
    public final String[] paths;
    public final File[] files;
    public final StatusVideosFragment statusFragment;

    public VideoStatusScanTask(StatusVideosFragment statusVideosFragment, File[] files, String[] paths) {
        super();
        this.statusFragment = statusVideosFragment;
        this.files = files;
        this.paths = paths;
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public Void doInBackground(Void... params) {
        int i = 0;

        while (i < this.files.length) {
            Log.d("Files", StringUtils.newBuilder("FileName:").append(this.files[i].getName()).toString());
            // Logs the name without its last four characters. Math.max keeps a name shorter than
            // four characters from giving a negative end index.
            Log.d("Files", "FileName:" + this.files[i].getName().substring(0, Math.max(0, this.files[i].getName().length() - 4)));
            // Only video statuses are collected
            if (this.files[i].getName().endsWith(".mp4")) {
                // The path is rebuilt from the fixed folder path and the file name rather than
                // taken from the File itself.
                this.paths[0] = StringUtils.newBuilder("/storage/emulated/0/WhatsApp/Media/.Statuses/").append(this.files[i].getName()).toString();
                // Cuts the four-character .mp4 extension, so clip.mp4 gives clip. StatusItem does
                // not store this name.
                StatusVideosFragment.StatusItem item = statusFragment.new StatusItem(this.paths[0], this.files[i].getName().substring(0, this.files[i].getName().length() - 4), 0);
                // items is filled from the background thread, and the grid shows the new entries
                // only after the refresh in onPostExecute.
                statusFragment.items.add(item);
            }
            i++;
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);
        TextView textView;
        int visibility;
        // Runs on the UI thread after doInBackground.
        if (this.statusFragment.items.toArray().length > 0) {
            textView = this.statusFragment.emptyView;
            visibility = View.GONE;
        } else {
            textView = this.statusFragment.emptyView;
            visibility = View.VISIBLE;
        }
        textView.setVisibility(visibility);
        // Refreshes the grid so it shows the items added in the background.
        this.statusFragment.adapter.notifyDataSetChanged();
    }
}
