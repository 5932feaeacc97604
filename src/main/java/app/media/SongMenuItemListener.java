/*
 * Carries out the action chosen in a song's popup menu. The song is read from the fragment's
 * `songs` list at the position held by SongOptionsClickListener. Delete and information build a
 * dialog and fall through to the shared show call after the switch. Play, set-as-ringtone and
 * share act directly and return. Play toggles MusicPlayer the same way a row tap does. Setting a
 * ringtone first checks the write-settings permission on Android M and later, and sharing sends
 * the file in an ACTION_SEND intent.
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
import util.StringUtils;

import video.player.music.Activity.MusicTabActivity;
import video.player.music.R;

public class SongMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final SongOptionsClickListener optionsListener;

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        DialogFragment dialog;
        String mimeType = "audio/*";
        String streamExtra = "android.intent.extra.STREAM";
        // This must match the authority of the FileProvider declared for the app, or getUriForFile
        // cannot resolve the file.
        String authority = "video.player.music.fileProvider";
        String packagePrefix = "package:";
        String tag = "";
        switch (menuItem.getItemId()) {
            case R.id.menu_delete:
                dialog = new ConfirmDialog(new DeleteConfirmListener(this));
                Bundle bundle = new Bundle();
                // The "type" argument is read by ConfirmDialog. It is not cancelable, so only its
                // confirm and cancel buttons, both of which dismiss it, close it.
                bundle.putInt("type", 2);
                dialog.setArguments(bundle);
                dialog.setCancelable(false);
                break;
            case R.id.menu_information:
                dialog = new FileInfoDialog(this.optionsListener.adapter.fragment.songs.get(this.optionsListener.position).path);
                break;
            case R.id.menu_play:
                ((MusicTabActivity) this.optionsListener.adapter.fragment.getActivity()).updateNowPlaying(this.optionsListener.albumArtUri, this.optionsListener.adapter.fragment.songs.get(this.optionsListener.position).title, this.optionsListener.adapter.fragment.songs.get(this.optionsListener.position).artist);
                Song song = this.optionsListener.adapter.fragment.songs.get(this.optionsListener.position);
                if (song != null) {
                    // The same rule as the row tap: a different song, or the current one while
                    // paused, plays with the whole list as the queue. Otherwise the current song
                    // is paused.
                    if (!MusicPlayer.getInstance().isCurrentSong(song) || MusicPlayer.getInstance().isPaused) {
                        MusicPlayer.getInstance().play(this.optionsListener.adapter.fragment.songs, song, 1, -1);
                    } else {
                        MusicPlayer.getInstance().pauseAudio(song);
                    }
                }
                return true;
            case R.id.menu_set_as_ringtone:
                // Without the permission, the system write-settings screen opens for this package,
                // e.g. "package:" plus the app's package name. The user then has to choose the
                // menu item again; nothing retries on return.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this.optionsListener.adapter.fragment.getActivity())) {
                    Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                    StringBuilder stringBuilder = StringUtils.newBuilder(packagePrefix);
                    stringBuilder.append(this.optionsListener.adapter.fragment.getActivity().getPackageName());
                    intent.setData(Uri.parse(stringBuilder.toString()));
                    this.optionsListener.adapter.fragment.startActivity(intent);
                } else {
                    this.optionsListener.adapter.setAsRingtone(this.optionsListener.adapter.fragment.songs.get(this.optionsListener.position), this.optionsListener.adapter.fragment.getActivity());
                }
                return true;
            case R.id.menu_share:
                File file = new File(this.optionsListener.adapter.fragment.songs.get(this.optionsListener.position).path);
                try {
                    Intent shareIntent;
                    // Before Android N a plain file URI is shared. From N on, a FileProvider
                    // content URI with a read grant is used, because the platform rejects file
                    // URIs passed to other apps.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        shareIntent = new Intent("android.intent.action.SEND");
                        shareIntent.setType(mimeType);
                        shareIntent.putExtra(streamExtra, Uri.fromFile(file));
                        this.optionsListener.adapter.fragment.startActivity(shareIntent);
                    } else {
                        Uri uri = FileProvider.getUriForFile(this.optionsListener.adapter.fragment.getActivity(), authority, file);
                        shareIntent = new Intent("android.intent.action.SEND");
                        shareIntent.setType(mimeType);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putExtra(streamExtra, uri);
                        this.optionsListener.adapter.fragment.startActivity(shareIntent);
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            default:
                // Unknown item ids are still reported as handled.
                return true;
        }
        // Only the delete and information cases reach here, since every other case returns inside
        // the switch.
        dialog.show(this.optionsListener.adapter.fragment.getFragmentManager(), tag);
        return true;
    }

    public SongMenuItemListener(SongOptionsClickListener songOptionsClickListener) {
        this.optionsListener = songOptionsClickListener;
    }
}
