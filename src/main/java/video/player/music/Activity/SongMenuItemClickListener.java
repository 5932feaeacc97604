/*
 * Carries out the entries of a search result's popup menu: play, set as ringtone, information,
 * delete and share. Every entry finds its song by indexing the activity's current songs list with
 * the position held by the row listener. Delete hands off to DeleteConfirmDialogListener through a
 * ConfirmDialog, and share picks a file uri or a FileProvider uri depending on the platform
 * version.
 */
package video.player.music.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.core.content.FileProvider;

import java.io.File;

import player.MusicPlayer;

import app.dialogs.ConfirmDialog;
import app.dialogs.FileInfoDialog;

import model.Song;

import video.player.music.R;

public class SongMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
	public final SongItemClickListener itemListener;

	public SongMenuItemClickListener(SongItemClickListener itemListener) {
		this.itemListener = itemListener;
	}

	@Override public boolean onMenuItemClick(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
			case R.id.menu_play: {
				Song song = itemListener.adapter.activity.songs.get(itemListener.position);

				if (song != null) {
					if (MusicPlayer.getInstance().isCurrentSong(song) && !MusicPlayer.getInstance().isPaused) {
						MusicPlayer.getInstance().pauseAudio(song);
					} else {
						MusicPlayer.getInstance().play(itemListener.adapter.activity.songs, song, 1, -1);
					}
				}
				// This uses the same play-or-pause rule as a row tap, and the search screen closes
				// afterwards.
				itemListener.adapter.activity.finish();

				break;
			}
			case R.id.menu_set_as_ringtone:
				// From M on, changing the default ringtone needs the write-settings permission.
				// Without it, the user is sent to that settings page, the ringtone stays
				// unchanged, and the entry must be chosen again after granting.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(itemListener.adapter.activity)) {
					Intent intent = new Intent (Settings.ACTION_MANAGE_WRITE_SETTINGS);
					intent.setData(Uri.parse("package:" + itemListener.adapter.activity.getPackageName()));
					itemListener.adapter.activity.startActivity (intent);
				} else {
					itemListener.adapter.setAsRingtone(itemListener.adapter.activity.songs.get(itemListener.position), itemListener.adapter.activity);
				}
				return true;

			case R.id.menu_information: {
				// The dialog receives only the file path of the song at this position.
				FileInfoDialog fileInfoDialog = new FileInfoDialog(itemListener.adapter.activity.songs.get(itemListener.position).path);
				fileInfoDialog.show(itemListener.adapter.activity.getSupportFragmentManager(), "");
				return true;
			}

			case R.id.menu_delete: {
				ConfirmDialog confirmDialog = new ConfirmDialog(
						new DeleteConfirmDialogListener(this)
				);

				Bundle bundle = new Bundle();
				bundle.putInt("type", 2);
				confirmDialog.setArguments(bundle);
				// Not cancelable, so back and outside taps do not close it; only its buttons do,
				// through the listener's dismiss calls.
				confirmDialog.setCancelable(false);
				confirmDialog.show(itemListener.adapter.activity.getSupportFragmentManager(), "");
				break;
			}

			case R.id.menu_share: {
				File file = new File(itemListener.adapter.activity.songs.get(itemListener.position).path);
				try {
					Intent shareIntent;
					// Before N, a plain file uri can be shared. From N on, file uris leaving the
					// app are rejected, so a content uri from the FileProvider is sent with read
					// permission granted.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
						shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("audio/*");
						shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
						itemListener.adapter.activity.startActivity(shareIntent);
					} else {
						// The authority must match the provider declared for the app, or
						// getUriForFile throws.
						Uri audioUri = FileProvider.getUriForFile(itemListener.adapter.activity, "video.player.music.fileProvider", file);

						shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("audio/*");
						shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						shareIntent.putExtra(Intent.EXTRA_STREAM, audioUri);
						itemListener.adapter.activity.startActivity(shareIntent);
					}

				} catch (ActivityNotFoundException e) {
					// If no app can receive audio, the share does nothing beyond this log.
					e.printStackTrace();
				}
				break;
			}
		}
		// Every item, known or not, reports true, so the menu treats the click as consumed.
		return true;
	}
}
