/*
 * Opens the per-song popup menu for a row of an artist's song list, anchored on that row's more
 * button. It keeps the adapter, the holder, the art URI and the row position, so the menu listener
 * built on each click acts on the right song.
 */
package app.media;

import androidx.appcompat.widget.PopupMenu;

import android.view.View;


import video.player.music.R;

public class ArtistSongMoreListener implements View.OnClickListener {
    public final ArtistsFragment.SongAdapter songAdapter;
    public final ArtistsFragment.SongAdapter.SongViewHolder songHolder;
    public final String albumArtUri;
    public final int position;

    public ArtistSongMoreListener(ArtistsFragment.SongAdapter songAdapter, ArtistsFragment.SongAdapter.SongViewHolder songHolder, String albumArtUri, int position) {
        this.songAdapter = songAdapter;
        this.songHolder = songHolder;
        this.albumArtUri = albumArtUri;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The fragment's activity is the popup's context, so the fragment must be attached when
        // the button is tapped.
        PopupMenu popupMenu = new PopupMenu(songAdapter.fragment.getActivity(), songHolder.moreButton);
        popupMenu.getMenuInflater().inflate(R.menu.menu_audio, popupMenu.getMenu());

        // Item handling is delegated to ArtistSongMenuListener, which reads position and
        // albumArtUri back from this object.
        popupMenu.setOnMenuItemClickListener(new ArtistSongMenuListener(this));
        popupMenu.show();
    }


}
