/*
 * Opens the popup menu for a search result's more button. It keeps the adapter, row holder and
 * bound position so that SongMenuItemClickListener, and through it the delete listener, can reach
 * the activity and the song at that position.
 */
package video.player.music.Activity;

import android.view.View;
import android.widget.PopupMenu;

import video.player.music.R;

public class SongItemClickListener implements View.OnClickListener {
	public final SearchMusicActivity.SongAdapter adapter;
	public final SearchMusicActivity.SongAdapter.SongViewHolder holder;
	public final int position;

	public SongItemClickListener(SearchMusicActivity.SongAdapter adapter, SearchMusicActivity.SongAdapter.SongViewHolder holder, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override public void onClick(View v) {
		// Anchoring to the holder's more button places the menu beside the tapped row.
		PopupMenu popupMenu = new PopupMenu(adapter.activity, holder.moreButton);
		popupMenu.getMenuInflater().inflate(R.menu.menu_audio, popupMenu.getMenu());
		popupMenu.setOnMenuItemClickListener(new SongMenuItemClickListener(this));
		popupMenu.show();
	}
}
