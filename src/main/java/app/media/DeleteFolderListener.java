/*
 * Opens a confirm dialog when a vault folder's delete button is tapped. The dialog cannot be
 * cancelled. The listener wraps itself in a VaultFolderDeleteListener for the dialog, so the
 * adapter and row position reach the deletion step.
 */
package app.media;

import android.os.Bundle;
import android.view.View;

import app.dialogs.ConfirmDialog;

public class DeleteFolderListener implements View.OnClickListener {
    public final VaultPhotosFragment.FolderAdapter adapter;
    public final int position;

    public DeleteFolderListener(VaultPhotosFragment.FolderAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ConfirmDialog dialog = new ConfirmDialog(new VaultFolderDeleteListener(this));
        Bundle bundle = new Bundle();
        // The dialog reads its mode from the "type" argument, and this listener passes 3.
        bundle.putInt("type", 3);
        dialog.setArguments(bundle);
        dialog.setCancelable(false);
        dialog.show(this.adapter.fragment.getFragmentManager(), "");
    }
}
