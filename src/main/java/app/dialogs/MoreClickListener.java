package app.dialogs;

import android.view.MenuInflater;
import android.view.View;

import s.p0_2;

import video.player.music.R;

/**
 * Opens the row's popup menu anchored on its more button. The position is fixed when the listener
 * is created, and MenuItemClickListener handles the choice.
 */
public class MoreClickListener implements View.OnClickListener {
    public final RecentQueueDialog.RecentQueueAdapter adapter;
    public final RecentQueueDialog.RecentQueueAdapter.QueueViewHolder holder;
    public final int position;

    @Override
    public void onClick(View view) {
        p0_2 popupMenu = new p0_2(adapter.owner.f(), holder.moreButton);
        MenuInflater menuInflater = popupMenu.a();
        menuInflater.inflate(R.menu.menu_recentqueue, popupMenu.b);
        popupMenu.e = new MenuItemClickListener(this);
        popupMenu.b();
    }

    public MoreClickListener(RecentQueueDialog.RecentQueueAdapter adapter, RecentQueueDialog.RecentQueueAdapter.QueueViewHolder holder, int i) {
        this.adapter = adapter;
        this.holder = holder;
        position = i;
    }
}
