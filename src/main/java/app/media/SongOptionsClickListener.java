package app.media;

import androidx.appcompat.widget.PopupMenu;

import android.view.View;


import video.player.music.R;

/**
 * Opens the per-song popup menu. It holds the position and art URI captured when the row was
 * bound.
 */
public class SongOptionsClickListener implements View.OnClickListener {
    public final AudioTabFragment.SongListAdapter adapter;
    public final String albumArtUri;
    public final AudioTabFragment.SongListAdapter.SongViewHolder holder;
    public final int position;

    public SongOptionsClickListener(AudioTabFragment.SongListAdapter songListAdapter, AudioTabFragment.SongListAdapter.SongViewHolder songViewHolder, String str, int viewHolder) {
        this.adapter = songListAdapter;
        this.holder = songViewHolder;
        this.albumArtUri = str;
        this.position = viewHolder;
    }

    @Override
    public void onClick(View view) {
        // A new popup is built on every tap and anchored to the row's more button.
        PopupMenu popupMenuHelper = new PopupMenu(this.adapter.fragment.getActivity(), this.holder.moreButton);
        popupMenuHelper.getMenuInflater().inflate(R.menu.menu_audio, popupMenuHelper.getMenu());
        popupMenuHelper.setOnMenuItemClickListener(new SongMenuItemListener(this));
        popupMenuHelper.show();
    }
}
