package app.media;

import android.view.View;

import s.p0_2;

import video.player.music.R;

/**
 * Opens the song popup on moreButton. It keeps the bound position and art URI so every menu action
 * targets the row that was tapped.
 */
public class SongMenuClickListener implements View.OnClickListener {
    public final AudioAlbumsFragment.SongAdapter songAdapter;
    public final AudioAlbumsFragment.SongAdapter.SongViewHolder songHolder;
    public final String albumArtUri;
    public final int position;

    public SongMenuClickListener(AudioAlbumsFragment.SongAdapter songAdapter, AudioAlbumsFragment.SongAdapter.SongViewHolder songHolder, String albumArtUri, int position) {
        this.songAdapter = songAdapter;
        this.songHolder = songHolder;
        this.albumArtUri = albumArtUri;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        p0_2 popupMenu = new p0_2(songAdapter.fragment.f(), songHolder.moreButton);
        popupMenu.a().inflate(R.menu.menu_audio, popupMenu.b);

        // Item handling is delegated to MenuItemClickListener, which reads position and
        // albumArtUri back from this object.
        popupMenu.e = new MenuItemClickListener(this);
        popupMenu.b();
    }


}
