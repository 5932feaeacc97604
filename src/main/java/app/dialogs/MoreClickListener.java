/*
 * Opens the per-row popup menu of the recent-queue dialog, anchored at the row's more button, and
 * sends the picked item to a MenuItemClickListener that reads the adapter and position kept here.
 */
package app.dialogs;

import android.view.MenuInflater;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import video.player.music.R;

public class MoreClickListener implements View.OnClickListener {
    public final RecentQueueDialog.RecentQueueAdapter adapter;
    public final RecentQueueDialog.RecentQueueAdapter.QueueViewHolder holder;
    /**
     * Adapter index of the row when it was bound; the menu actions use it to find the item.
     */
    public final int position;

    @Override
    public void onClick(View view) {
        PopupMenu popupMenu = new PopupMenu(adapter.owner.getActivity(), holder.moreButton);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.menu_recentqueue, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(this));
        popupMenu.show();
    }

    public MoreClickListener(RecentQueueDialog.RecentQueueAdapter adapter, RecentQueueDialog.RecentQueueAdapter.QueueViewHolder holder, int index) {
        this.adapter = adapter;
        this.holder = holder;
        position = index;
    }
}
