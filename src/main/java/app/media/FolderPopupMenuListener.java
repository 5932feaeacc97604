/*
 * Dispatches the per-folder menu actions. Delete, hide and rename open dialogs whose callbacks do
 * the file work, while info and share act at once on the image paths of the folder at the stored
 * row position. Every callback keeps a reference back to this listener to reach the fragment and
 * its folders list.
 */
package app.media;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

import ads.MiscUtils;
import app.dialogs.ConfirmDialog;
import app.dialogs.HideOptionsDialog;
import app.dialogs.MultiInfoDialog;
import app.dialogs.RenameDialog;
import video.player.music.R;

public class FolderPopupMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final FolderMoreClickListener moreListener;
    public FolderPopupMenuListener(FolderMoreClickListener moreListener) {
        this.moreListener = moreListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // One Bundle serves as the dialog arguments for delete and info; rename builds its own.
        Bundle bundle = new Bundle();
        switch (item.getItemId()) {
            case R.id.menu_delete:
                ConfirmDialog confirmDialog = new ConfirmDialog(new DeleteConfirmCallback(this));
                bundle.putInt("type", 1);
                confirmDialog.setArguments(bundle);
                // Not cancelable, so the dialog closes only through DeleteConfirmCallback's
                // confirm or cancel, each of which dismisses it.
                confirmDialog.setCancelable(false);
                confirmDialog.show(moreListener.adapter.fragment.getFragmentManager(), "");
                break;
            case R.id.menu_hide:
                new HideOptionsDialog(new HideConfirmCallback(this)).show(moreListener.adapter.fragment.getFragmentManager(), "");
                break;
            case R.id.menu_info:
                ArrayList<String> paths = new ArrayList<>();
                // Info gets every image path of the folder, in folder order.
                for (int j = 0; j < moreListener.adapter.fragment.folders.get(moreListener.position).videos.size(); j++) {
                    paths.add(moreListener.adapter.fragment.folders.get(moreListener.position).videos.get(j).path);
                }
                MultiInfoDialog dialog = new MultiInfoDialog(paths);
                bundle.putInt("id", 0);
                dialog.setArguments(bundle);
                dialog.show(moreListener.adapter.fragment.getFragmentManager(), "");
                break;
            case R.id.menu_share:
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                sharingIntent.setType("image/*");
                ArrayList<Uri> uris = new ArrayList<>();
                for (int i = 0; i < moreListener.adapter.fragment.folders.get(moreListener.position).videos.size(); i++) {
                    File file = new File(moreListener.adapter.fragment.folders.get(moreListener.position).videos.get(i).path);
                    Uri fileUri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(file) : FileProvider.getUriForFile(moreListener.adapter.fragment.getActivity(), "video.player.music.fileProvider", file);

                    uris.add(fileUri);
                }
                sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                moreListener.adapter.fragment.startActivity(sharingIntent);
                break;
            case R.id.menu_rename:
                bundle = new Bundle();
                RenameDialog renameDialog = new RenameDialog(new FolderRenameCallback(this));
                // The rename dialog is given the folder's own directory name, passed through
                // MiscUtils.stripExtension.
                bundle.putString("filename", MiscUtils.stripExtension(new File(moreListener.adapter.fragment.folders.get(moreListener.position).path).getName()));
                renameDialog.setArguments(bundle);
                renameDialog.show(moreListener.adapter.fragment.getFragmentManager(), "");
                break;
        }
        // Returning true marks the click as handled for every item, including ids not matched
        // above.
        return true;
    }
}
