/*
 * Drives a folder picker dialog: onCreateDialog wires two RecyclerViews, then openDirectory loads
 * the storage root. Each openDirectory call replaces directories and pathHeaders and notifies both
 * adapters, which read those fields on each bind. Tapping a folder row or a breadcrumb entry calls
 * openDirectory again. currentPath holds the last folder opened; it is what OK reports and where
 * new folders are made. onClick routes the OK, cancel and new-folder buttons by view id.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import util.StringUtils;
import video.player.music.R;

/**
 * Destination picker over external storage, like HideItemsDialog: a breadcrumb, the subfolders of
 * the open folder and a new-folder button. Argument "type" is 0 copy, 1 move, 2 unhide; OK hands
 * the open folder's path and the type to the listener, which dismisses the dialog.
 */
@SuppressLint("ValidFragment")
public class FolderPickerDialog extends DialogFragment implements View.OnClickListener {
    public CopyMoveListener listener;
    public Dialog dialog;
    /**
     * Replaced rather than cleared on each openDirectory; the adapters read the field each time,
     * so they see the new list.
     */
    public ArrayList<File> directories = new ArrayList<>();
    public ArrayList<File> pathHeaders = new ArrayList<>();
    public RecyclerView headerList;
    public RecyclerView directoryList;
    public ImageView newFolderButton;
    public TextView hintView;
    public DirectoryAdapter directoryAdapter;
    public HeaderAdapter headerAdapter;
    /**
     * The top of the breadcrumb; openDirectory stops walking up parents when it reaches it.
     */
    public File rootDir;
    public String currentPath;

    public interface CopyMoveListener {
        void onFolderSelected(Dialog dialog, String path, int type);
    }

    public FolderPickerDialog(CopyMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.dialog = super.onCreateDialog(savedInstanceState);
        StringUtils.setWindowBackground(Color.TRANSPARENT, dialog.getWindow());
        this.dialog.setContentView(R.layout.dialog_hideitems);
        this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.hintView = this.dialog.findViewById(R.id.tv_pressok);
        this.directoryList = this.dialog.findViewById(R.id.rv_directory);
        this.headerList = this.dialog.findViewById(R.id.rv_header);
        this.newFolderButton = this.dialog.findViewById(R.id.iv_newfolder);
        TextView titleView = this.dialog.findViewById(R.id.tv_title);
        // The type argument indexes folder_picker_titles and reads as 0 when the key is absent.
        titleView.setText(getResources().getStringArray(R.array.folder_picker_titles)[getArguments().getInt("type", 0)]);

        this.directoryAdapter = new DirectoryAdapter();
        this.directoryList.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.directoryList.setAdapter(directoryAdapter);
        this.headerAdapter = new HeaderAdapter();
        this.headerList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        this.headerList.setAdapter(headerAdapter);

        // getAbsoluteFile makes rootDir compare equal to the absolute parents met while building
        // the breadcrumb.
        this.rootDir = Environment.getExternalStorageDirectory().getAbsoluteFile();
        openDirectory(this.rootDir.getAbsolutePath());
        this.dialog.findViewById(R.id.tv_cancle).setOnClickListener(this);
        this.dialog.findViewById(R.id.tv_ok).setOnClickListener(this);
        this.newFolderButton.setOnClickListener(this);
        return this.dialog;
    }

    /** Lists the subfolders of path and rebuilds the breadcrumb from the root down to it. */
    public void openDirectory(String path) {
        File directory = new File(path);
        // A path that is not a folder is ignored, and the previous listing and currentPath stay as
        // they were.
        if (!directory.isDirectory()) {
            return;
        }
        this.currentPath = directory.getAbsolutePath();
        this.directories = new ArrayList<>();
        File[] files = directory.listFiles();
        // listFiles returns null when the folder cannot be read, which is treated as an empty
        // folder.
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    this.directories.add(file);
                }
            }
        }
        // File ordering compares path names, so folders sort by name, case-sensitively on
        // Unix-like systems.
        Collections.sort(this.directories);
        // An empty folder swaps the list for the hint view, and the list comes back as soon as a
        // folder has subfolders.
        this.hintView.setVisibility(this.directories.isEmpty() ? View.VISIBLE : View.GONE);
        this.directoryList.setVisibility(this.directories.isEmpty() ? View.GONE : View.VISIBLE);
        this.directoryAdapter.notifyDataSetChanged();

        this.pathHeaders = new ArrayList<>();
        // Walks up from the opened folder to the root, collecting each level. For
        // /storage/emulated/0/Music/Rock under root /storage/emulated/0, it collects Rock, then
        // Music; the root is added and the list reversed to root, Music, Rock.
        for (File file = directory; file != null && !file.equals(this.rootDir); file = file.getParentFile()) {
            this.pathHeaders.add(file);
        }
        this.pathHeaders.add(this.rootDir);
        Collections.reverse(this.pathHeaders);
        this.headerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_ok) {
            // currentPath is the last folder opened, starting as the storage root, so OK with no
            // navigation picks the root.
            listener.onFolderSelected(dialog, currentPath, getArguments().getInt("type", 0));
        } else if (id == R.id.tv_cancle) {
            dialog.dismiss();
        } else if (id == R.id.iv_newfolder) {
            new NewFolderDialog(new NewFolderDialog.OnNameConfirmedListener() {
                @Override
                public void onConfirm(View clickedView, Dialog folderDialog, String name) {
                    // The name is taken relative to the open folder. An existing name is skipped
                    // silently, and mkdirs also creates missing parents if the name holds slashes.
                    File folder = new File(currentPath, name);
                    if (!folder.exists()) {
                        folder.mkdirs();
                        // Reopening the current folder refreshes the list so the new folder
                        // appears.
                        openDirectory(currentPath);
                    }
                }
            }).show(getChildFragmentManager(), "");
        }
    }

    public class DirectoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return directories.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(StringUtils.inflate(parent, R.layout.adepter_filemanager, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final File directory = directories.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tv_foldername)).setText(directory.getName());
            ((TextView) holder.itemView.findViewById(R.id.tv_datetime)).setText(
                    new SimpleDateFormat("MM/dd/yyyy       HH:mm:ss").format(new Date(directory.lastModified())));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The File is captured at bind time, so the tap opens the folder this row
                    // showed.
                    openDirectory(directory.getAbsolutePath());
                }
            });
        }
    }

    public class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return pathHeaders.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(StringUtils.inflate(parent, R.layout.adepter_header, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final File directory = pathHeaders.get(position);
            ((TextView) holder.itemView).setText(position == 0 ? "root" : directory.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    openDirectory(directory.getAbsolutePath());
                }
            });
        }
    }
}
