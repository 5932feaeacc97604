package app.media;

import android.os.Bundle;
import android.view.View;

import app.dialogs.ConfirmDialog;

/**
 * Opens a confirmation for deleting one folder entry; files are removed only on confirm.
 */
public class DeleteFolderListener implements View.OnClickListener {
    public final VaultPhotosFragment.FolderAdapter adapter;
    public final int position;

    public DeleteFolderListener(VaultPhotosFragment.FolderAdapter folderAdapter, int i) {
        this.adapter = folderAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        ConfirmDialog newInstance = new ConfirmDialog(new VaultFolderDeleteListener(this));
        Bundle bundle = new Bundle();
        bundle.putInt("type", 3);
        newInstance.setArguments(bundle);
        newInstance.setCancelable(false);
        // The adapter gives access to the enclosing fragment.
        newInstance.show(this.adapter.fragment.getFragmentManager(), "");
    }
}
