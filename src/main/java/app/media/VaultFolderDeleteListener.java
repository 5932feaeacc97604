package app.media;

import android.app.Dialog;
import android.media.MediaScannerConnection;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import app.dialogs.ConfirmDialog;

public class VaultFolderDeleteListener implements ConfirmDialog.ConfirmListener {
    public final DeleteFolderListener listener;

    @Override
    public void onCancel(View view, Dialog dialog) {
        dialog.dismiss();
    }

    public VaultFolderDeleteListener(DeleteFolderListener deleteListener) {
        this.listener = deleteListener;
    }

    @Override
    public void onConfirm(View view, Dialog dialog) {
        // The folder is the parent of the first file of the entry at the stored position.
        File file = new File(this.listener.adapter.fragment.folders.get(this.listener.position).firstImagePath);
        ArrayList paths = new ArrayList();
        File[] listFiles = file.getParentFile().listFiles();
        for (int i = 0; i < listFiles.length; i++) {
            paths.add(listFiles[i].getAbsolutePath());
        }
        // Only files that existed and were deleted get scanned, so the media index drops just
        // those.
        for (int j = 0; j < paths.size(); j++) {
            File target = new File((String) paths.get(j));
            if (target.exists() && target.delete()) {
                MediaScannerConnection.scanFile(this.listener.adapter.fragment.getActivity(), new String[]{(String) paths.get(j)}, new String[]{"image/*"}, new ScanCompletedListener(this));
            }
        }
        Toast.makeText(this.listener.adapter.fragment.getActivity(), "Delete", Toast.LENGTH_LONG).show();
        dialog.dismiss();
        // The emptied folder stays on disk; loadFolders skips it because it has no files.
        this.listener.adapter.fragment.loadFolders(this.listener.adapter.fragment.photosDir.getAbsolutePath());
    }
}
