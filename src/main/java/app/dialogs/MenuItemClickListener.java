/*
 * Handles the choice made in a recent-queue row's popup menu. Delete removes the row's file path
 * from the recent-queue table and from the dialog's list. Send shares the video file with another
 * app and then closes the dialog. It reaches the dialog, its list and its database through the
 * MoreClickListener that opened the menu, whose position picks the row.
 */
package app.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.MenuItem;

import androidx.core.content.FileProvider;

import java.io.File;

import androidx.appcompat.widget.PopupMenu;

import video.player.music.R;

public class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final MoreClickListener moreClickListener;

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The database row is deleted first because its path is read from the list entry that the
        // next line removes.
        if (item.getItemId() == R.id.menu_delete) {
            MoreClickListener clickListener = this.moreClickListener;
            RecentQueueDialog owner = clickListener.adapter.owner;
            owner.database.deleteEntry(owner.items.get(clickListener.position).path);
            clickListener.adapter.owner.items.remove(clickListener.position);
            this.moreClickListener.adapter.notifyDataSetChanged();
        }
        if (item.getItemId() == R.id.menu_send) {
            MoreClickListener clickListener = this.moreClickListener;
            File file = new File(clickListener.adapter.owner.items.get(clickListener.position).path);
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("video/*");
                    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                    this.moreClickListener.adapter.owner.startActivity(intent);
                } else {
                    Uri uri = FileProvider.getUriForFile(this.moreClickListener.adapter.owner.getActivity(), "video.player.music.fileProvider", file);
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("video/*");
                    // Lets the receiver open the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    this.moreClickListener.adapter.owner.startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            this.moreClickListener.adapter.notifyDataSetChanged();
            try {
                this.moreClickListener.adapter.owner.dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every item counts as handled, including any that neither branch matches.
        return true;
    }

    public MenuItemClickListener(MoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }
}
