/*
 * Opens the per-song popup menu anchored on a row's overflow button. It keeps the adapter, the
 * holder, the art URI and the bind-time position so that SongMenuItemListener can find the song
 * and act on it.
 */
package app.media;

import androidx.appcompat.widget.PopupMenu;

import android.view.View;


import video.player.music.R;

public class SongOptionsClickListener implements View.OnClickListener {
    public final AudioTabFragment.SongListAdapter adapter;
    public final String albumArtUri;
    public final AudioTabFragment.SongListAdapter.SongViewHolder holder;
    /**
     * The adapter position at bind time, used as an index into the fragment's `songs` list by
     * every menu action.
     */
    public final int position;

    public SongOptionsClickListener(AudioTabFragment.SongListAdapter adapter, AudioTabFragment.SongListAdapter.SongViewHolder holder, String albumArtUri, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.albumArtUri = albumArtUri;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The popup is anchored on this row's own overflow button, which the holder kept.
        PopupMenu popupMenu = new PopupMenu(this.adapter.fragment.getActivity(), this.holder.moreButton);
        popupMenu.getMenuInflater().inflate(R.menu.menu_audio, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new SongMenuItemListener(this));
        popupMenu.show();
    }
}
