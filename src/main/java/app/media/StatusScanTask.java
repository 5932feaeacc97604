/*
 * Scans a listed folder in the background and adds its image files to a StatusFragment's
 * `statusItems`. It then updates the empty message and the grid on the main thread. Each kept
 * entry's path is written into slot 0 of the shared fileNames array before the item is created.
 */
package app.media;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import util.StringUtils;

public class StatusScanTask extends AsyncTask<Void, Void, Void> {
    public final File[] files;
    public final String[] fileNames;
    public final StatusFragment owner;

    @Override
    @SuppressLint({"StaticFieldLeak"})
    public Void doInBackground(Void... params) {
        // Every file is logged. Only names ending in ".jpg" or "gif" become items, e.g. "clip.mp4"
        // is skipped.
        for (int i = 0; i < this.files.length; i++) {
            Log.d("Files", StringUtils.newBuilder("FileName:").append(this.files[i].getName()).toString());
            int index = 0;
            StringBuilder sb = new StringBuilder();
            sb.append("FileName:");
            // Drops the last four characters, e.g. "abc123.jpg" logs as "abc123".
            sb.append(this.files[i].getName().substring(0, this.files[i].getName().length() - 4));
            Log.d("Files", sb.toString());
            if (this.files[i].getName().endsWith(".jpg") || this.files[i].getName().endsWith("gif")) {
                // For "abc123.jpg" this gives
                // "/storage/emulated/0/WhatsApp/Media/.Statuses/abc123.jpg". Slot 0 is overwritten
                // for each kept file, so it ends holding the last match.
                this.fileNames[0] = StringUtils.newBuilder("/storage/emulated/0/WhatsApp/Media/.Statuses/").append(this.files[i].getName()).toString();
                // An inner class needs its owner instance, hence `owner.new`. Index is always 0
                // here.
                StatusFragment.StatusItem statusItem = this.owner.new StatusItem(this.fileNames[0], this.files[i].getName().substring(0, this.files[i].getName().length() - 4), index);
                this.owner.statusItems.add(statusItem);
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);
        int visibility;
        TextView textView = this.owner.emptyView;
        // The empty message shows only when the scan found nothing.
        if (this.owner.statusItems.toArray().length > 0) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }

        textView.setVisibility(visibility);
        // Redraws the whole grid once, after all items have been added.
        this.owner.statusAdapter.notifyDataSetChanged();
    }

    /**
     * fileNames must have at least one slot, since doInBackground writes index 0.
     */
    public StatusScanTask(StatusFragment statusFragment, File[] files, String[] fileNames) {
        this.owner = statusFragment;
        this.files = files;
        this.fileNames = fileNames;
    }
}
