package app.media;

import android.view.View;

import s.p0_2;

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
        p0_2 popupMenuHelper = new p0_2(this.adapter.fragment.f(), this.holder.moreButton);
        popupMenuHelper.a().inflate(R.menu.menu_audio, popupMenuHelper.b);
        popupMenuHelper.e = new SongMenuItemListener(this);
        popupMenuHelper.b();
    }
}
