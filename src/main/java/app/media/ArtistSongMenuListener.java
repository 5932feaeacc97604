/*
 * Runs the popup menu actions for one song row, chosen by item id: play, information, delete,
 * ringtone or share. It reaches the song list, activity and fragment manager only through the
 * ArtistSongMoreListener it was built from, via that listener's songAdapter and its fragment.
 */
package app.media;

import androidx.fragment.app.DialogFragment;
import androidx.appcompat.widget.PopupMenu;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;

import androidx.core.content.FileProvider;

import java.io.File;

import app.dialogs.ConfirmDialog;
import app.dialogs.FileInfoDialog;
import model.Song;
import player.MusicPlayer;
import video.player.music.Activity.MusicTabActivity;
import video.player.music.R;

/**
 * Every action looks the song up again in songs using the position saved when the row was bound.
 */
public class ArtistSongMenuListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * Holds the row's position and album art URI, plus the route to the adapter and fragment.
     */
    public final ArtistSongMoreListener clickListener;

    public ArtistSongMenuListener(ArtistSongMoreListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            // Same rule as a row tap: toggle when it is the current song and not stopped,
            // otherwise play the list from this song.
            case R.id.menu_play:
                ((MusicTabActivity) clickListener.songAdapter.fragment.getActivity())
                        .updateNowPlaying(clickListener.albumArtUri, clickListener.songAdapter.fragment.songs.get(clickListener.position).title, clickListener.songAdapter.fragment.songs.get(clickListener.position).artist);
                Song song = clickListener.songAdapter.fragment.songs.get(clickListener.position);
                if (song != null) {
                    if (MusicPlayer.getInstance().isCurrentSong(song) && !MusicPlayer.getInstance().isPaused) {
                        MusicPlayer.getInstance().pauseAudio(song);
                    } else {
                        MusicPlayer.getInstance().play(clickListener.songAdapter.fragment.songs, song, 1, -1);
                    }
                }

                break;
            case R.id.menu_information:
                DialogFragment dialogFragment = new FileInfoDialog(clickListener.songAdapter.fragment.songs.get(clickListener.position).path);
                // The info dialog gets only the file path and is shown on the fragment's manager.
                dialogFragment.show(clickListener.songAdapter.fragment.getFragmentManager(), "");
                break;
            case R.id.menu_delete:
                // Deletion happens only in ArtistSongDeleteListener, after the user confirms. The
                // "type" value 2 is passed through to ConfirmDialog.
                DialogFragment dialog = new ConfirmDialog(new ArtistSongDeleteListener(this));
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                dialog.setArguments(bundle);
                // Not cancelable, so back or an outside tap cannot close it; only the two buttons
                // end it, through ArtistSongDeleteListener, which dismisses it.
                dialog.setCancelable(false);
                dialog.show(clickListener.songAdapter.fragment.getFragmentManager(), "");
                break;
            case R.id.menu_set_as_ringtone:

                // From M on, the ringtone can only be set once the user has granted
                // WRITE_SETTINGS. Without the grant, this package's settings screen opens and the
                // ringtone is left unchanged on this tap.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean canWrite = Settings.System.canWrite(clickListener.songAdapter.fragment.getActivity());
                    if (!canWrite) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        // The package: URI opens the grant screen for this app directly rather
                        // than the list of all apps.
                        intent.setData(Uri.parse("package:" + clickListener.songAdapter.fragment.getActivity().getPackageName()));
                        clickListener.songAdapter.fragment.startActivity(intent);
                    } else {
                        clickListener.songAdapter.setAsRingtone(clickListener.songAdapter.fragment.songs.get(clickListener.position), clickListener.songAdapter.fragment.getActivity());
                    }
                } else {
                    // Before M the permission is granted at install time, so the ringtone is set
                    // without a check.
                    clickListener.songAdapter.setAsRingtone(clickListener.songAdapter.fragment.songs.get(clickListener.position), clickListener.songAdapter.fragment.getActivity());
                }
                break;
            case R.id.menu_share:
                File file = new File(clickListener.songAdapter.fragment.songs.get(clickListener.position).path);
                int sdkVersion = Build.VERSION.SDK_INT;
                try {
                    if (sdkVersion < Build.VERSION_CODES.N) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("audio/*");

                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        clickListener.songAdapter.fragment.startActivity(shareIntent);
                    } else {

                        // The authority must match a FileProvider declared in the manifest, and
                        // the file must lie under one of its configured paths, or getUriForFile
                        // throws IllegalArgumentException.
                        Uri uri = FileProvider.getUriForFile(clickListener.songAdapter.fragment.getActivity(),
                                "video.player.music.fileProvider", file);
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("audio/*");
                        // The read grant lets the receiving app open the content URI without
                        // storage permission.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        clickListener.songAdapter.fragment.startActivity(shareIntent);
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
        // Returning true marks every click as handled, including ids that match no case above.
        return true;
    }


}
