/*
 * Lists the device's videos grouped by folder from MediaStore. A folder list and, once a folder is
 * opened, a video list share one layout, and the user can play, select, share, copy, move, rename,
 * hide and delete from them. Loader 1 queries MediaStore, and onLoadFinished rebuilds allFolders
 * and visibleFolders, two lists that hold the same VideoFolder objects. A null entry in either a
 * folder list or a video list is a native ad row. selectedFolderIndex and selectedFolderPath
 * remember the opened folder so a reload can find it again, while selectionMode and the selected
 * flags on folders and videos drive the multi-select actions in onMenuAction. Paths changed by
 * FileTransferTask, DeleteTask and the move actions are gathered in changedPaths and given to
 * mediaScanner, whose finish callback restarts the loader and leaves selection mode.
 */
package app.media;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import ads.AdManager;
import ads.MediaScanCallback;
import ads.MediaScanQueue;
import ads.MiscUtils;
import app.dialogs.ConfirmDialog;
import app.dialogs.FileInfoDialog;
import app.dialogs.FolderPickerDialog;
import app.dialogs.HideOptionsDialog;
import app.dialogs.MultiInfoDialog;
import app.dialogs.ProgressDialog;
import app.dialogs.RenameDialog;
import model.VideoFolder;
import model.VideoItem;
import util.StringUtils;
import video.player.music.Activity.MusicTabActivity;
import video.player.music.Application;
import video.player.music.MainActivity;
import video.player.music.R;
import video.player.music.videoplayer.view.ZoomablePlayerScreenActivity2;

public class VideoFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    /**
     * What the folder list shows: either all folders or a filter result. It is a list separate
     * from allFolders but holds the same VideoFolder objects, so changing a folder's fields
     * through one list changes it in the other.
     */
    public ArrayList<VideoFolder> visibleFolders = new ArrayList<>();
    /**
     * Full result of the last load, used by filter and handleBackPressed to restore
     * visibleFolders. With ads on, it has a null at index 2, kept at the same index as in
     * visibleFolders.
     */
    public ArrayList<VideoFolder> allFolders = new ArrayList<>();
    /**
     * Snapshot of the opened folder's videos, ad null included. It is taken when a folder opens or
     * a reload finds that folder again, and VideoAdapter.filter rebuilds the folder's own list
     * from it.
     */
    public ArrayList<VideoItem> folderVideos = new ArrayList<>();
    public RecyclerView folderList, videoList;
    public FolderAdapter folderAdapter;
    public VideoAdapter videoAdapter;
    public TextView emptyView;
    /**
     * Scratch flag for onLoadFinished only. It is true after a cursor row's directory matched an
     * existing folder.
     */
    public boolean folderFound = false;
    /**
     * Absolute path of the opened folder. onLoadFinished matches it, ignoring case, to set
     * selectedFolderIndex again after folders were rebuilt and re-sorted.
     */
    public String selectedFolderPath;
    /**
     * -1 until a folder is opened. Before that, the video handlers that index with it throw, and
     * their catches keep the result empty.
     */
    public int selectedFolderIndex = -1;
    public boolean audioFolderOnly = false;
    /**
     * Shared by both adapters. When true, rows show select marks in place of the more button, and
     * taps toggle selection instead of opening a folder or playing a video.
     */
    public boolean selectionMode = false;
    public MediaScanQueue mediaScanner;
    /**
     * Old and new paths touched by moves, copies and deletes since the last scan finished.
     * mediaScanner receives this list, and its finish callback replaces it with an empty one.
     */
    public ArrayList<String> changedPaths = new ArrayList<String>();
    /**
     * Input of FileTransferTask and DeleteTask, which read it on their background thread. Callers
     * fill it before starting a task, and the tasks empty it in onPostExecute.
     */
    public ArrayList<String> selectedPaths = new ArrayList<String>();

    /**
     * Builds the view and reads the audioFolder flag, which stays false when missing or on any
     * error. It sets up both lists and the media scan queue, then calls LoaderManager.getInstance(this).initLoader(1, null,
     * this). The 1 is the value the cursor callback checks before building folders.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        folderList = view.findViewById(R.id.recycleview);
        videoList = view.findViewById(R.id.recycleview_video);

        emptyView = view.findViewById(R.id.tv_empty_data);

        try {
            audioFolderOnly = getArguments().getBoolean("audioFolder", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!Application.enabled) {
            AdManager.preloadNativeAd(getActivity());
        }

        folderAdapter = new FolderAdapter();
        folderList.setHasFixedSize(true);
        folderList.setLayoutManager(new LinearLayoutManager(getActivity()));
        folderList.setAdapter(folderAdapter);

        // videoList gets no adapter here. It receives one only when a folder is opened.
        videoList.setHasFixedSize(true);
        videoList.setLayoutManager(new LinearLayoutManager(getActivity()));

        mediaScanner = new MediaScanQueue(getActivity(), new MediaScanCallback() {
            // When the queued scan ends, clears changedPaths and the selection flag, then restarts
            // loader 1 so both lists show the new MediaStore state. The loader, adapter and
            // activity calls go through runOnUiThread so they run on the main thread, whatever
            // thread reports the end of the scan.
            @Override
            public void onScanFinished(String[] paths) {
                System.out.println("====>>>> MediaScan ===>>> Complate");
                changedPaths = new ArrayList<String>();
                selectionMode = false;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoaderManager.getInstance(VideoFragment.this).restartLoader(1, null, VideoFragment.this);
                        refreshAdapters();
                        // The host is tried as MainActivity first. Any other host makes that cast
                        // throw ClassCastException, and MusicTabActivity is tried next; a host
                        // that is neither is only logged. The same two-step pattern is used
                        // wherever this fragment tells its host about selection mode.
                        try {
                            ((MainActivity) getActivity()).setSelectionMode(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                ((MusicTabActivity) getActivity()).setSelectionMode(false);
                            } catch (Exception e2) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }


            @Override
            public void onFileScanned(String path, Uri uri) {
                System.out.println("====>>>> MediaScan ===>>> " + path);
            }

        });
        LoaderManager.getInstance(this).initLoader(1, null, this);
        return view;
    }

    /**
     * Returns true when the back press was handled here. With selection on, the first press only
     * leaves selection mode. With a folder open, the next press closes it and restores the full
     * folder list from allFolders, which also drops any folder filter. Returning false, with the
     * folder list already shown, lets the host handle the press.
     */
    public boolean handleBackPressed() {
        if (selectionMode) {
            selectionMode = false;
            try {
                ((MainActivity) getActivity()).setSelectionMode(false);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    ((MusicTabActivity) getActivity()).setSelectionMode(false);
                } catch (Exception e2) {
                    e.printStackTrace();
                }
            }
            refreshAdapters();
            return true;
        } else if (videoList.getVisibility() == View.VISIBLE) {
            // A new list is built instead of clearing, because visibleFolders may be the same list
            // a running filter call has emptied.
            visibleFolders = new ArrayList<>();
            try {
                visibleFolders.addAll(allFolders);
            } catch (Exception e) {
                e.printStackTrace();
            }
            folderAdapter.notifyDataSetChanged();
            videoList.setVisibility(View.GONE);
            folderList.setVisibility(View.VISIBLE);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Works on whichever list is shown. It counts unselected items: if any exist, every item is
     * selected; if none exist, every item was already selected, so the call clears all marks and
     * leaves selection mode. Example: 4 videos with 1 selected gives selectedCount 3, so all four
     * become selected, and a second call finds 0 and deselects them. In the video list, the null
     * ad entry throws on isSelected and setSelected; the throws are caught, so the ad is neither
     * counted nor marked.
     */
    public void toggleSelectAll() {
        if (videoList.getVisibility() == View.VISIBLE) {
            int selectedCount = 0;
            VideoAdapter adapter = videoAdapter;
            for (int i = 0; i < visibleFolders.get(selectedFolderIndex).videos.size(); i++) {
                try {
                    if (!visibleFolders.get(selectedFolderIndex).videos.get(i).isSelected()) {
                        selectedCount++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (selectedCount != 0) {
                for (int i = 0; i < visibleFolders.get(selectedFolderIndex).videos.size(); i++) {
                    try {
                        visibleFolders.get(selectedFolderIndex).videos.get(i).setSelected(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                adapter.notifyDataSetChanged();
            } else {
                adapter.exitSelectionMode();
            }

        } else {
            // Folder branch: the same toggle, with null ad rows skipped by explicit checks instead
            // of caught exceptions.
            FolderAdapter adapter = folderAdapter;
            int selectedCount = 0;
            for (int i = 0; i < visibleFolders.size(); i++) {
                if (visibleFolders.get(i) != null) {
                    if (visibleFolders.get(i).selected == false) {
                        selectedCount++;
                    }
                }
            }
            if (selectedCount != 0) {
                for (int i = 0; i < visibleFolders.size(); i++) {
                    if (visibleFolders.get(i) != null) {
                        visibleFolders.get(i).selected = true;
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                adapter.exitSelectionMode();
            }
        }
    }

    /**
     * Dispatches a toolbar action by name, ignoring case, to the list currently shown. When
     * videoList is visible it uses the opened folder's selected videos; otherwise it uses every
     * video of the selected folders. An empty selection only shows a toast, and unknown names do
     * nothing.
     */
    public void onMenuAction(String action) {
        if (action.equalsIgnoreCase("menu_share")) {
            if (videoList.getVisibility() == View.VISIBLE) {
                ArrayList<String> paths = videoAdapter.getSelectedPaths();
                if (paths.size() == 0) {
                    Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                    shareIntent.setType("video/*");
                    ArrayList<Uri> files = new ArrayList<Uri>();
                    for (int i = 0; i < paths.size(); i++) {
                        File file = new File(paths.get(i));
                        files.add(Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(file) : FileProvider.getUriForFile(getActivity(), "video.player.music.fileProvider", file));
                    }
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                    startActivity(shareIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // In the folder list, sharing sends every video of every selected folder, through
                // getSelectedPaths.
                ArrayList<String> paths = folderAdapter.getSelectedPaths();
                if (paths.size() == 0) {
                    Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                    shareIntent.setType("video/*");
                    ArrayList<Uri> files = new ArrayList<Uri>();
                    for (int i = 0; i < paths.size(); i++) {
                        File file = new File(paths.get(i));
                        files.add(Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(file) : FileProvider.getUriForFile(getActivity(), "video.player.music.fileProvider", file));
                    }
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                    startActivity(shareIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (action.equalsIgnoreCase("menu_delete")) {
            if (videoList.getVisibility() == View.VISIBLE) {
                // selectedPaths is the field DeleteTask reads, so it must be filled before the
                // task starts.
                selectedPaths = videoAdapter.getSelectedPaths();
                if (selectedPaths.size() == 0) {
                    Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    ConfirmDialog confirmDialog = new ConfirmDialog(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(View v, Dialog dialog) {
                            // DeleteTask runs in the background while the rest of this method runs
                            // at once, before any file is gone. If the opened folder held a single
                            // item, the view returns to the folder list right away. A folder with
                            // two or more videos also holds the ad null, so its size is never 1.
                            new DeleteTask().execute(new String[0]);
                            if (visibleFolders.get(selectedFolderIndex).videos.size() == 1) {
                                try {
                                    folderAdapter.notifyDataSetChanged();
                                    videoList.setVisibility(View.GONE);
                                    folderList.setVisibility(View.VISIBLE);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                            // The toast appears when the task starts, not when the files are
                            // deleted.
                            Toast.makeText(getActivity(), "Delete", Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(View v, Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    Bundle args = new Bundle();
                    args.putInt("type", 0);
                    confirmDialog.setArguments(args);
                    confirmDialog.setCancelable(false);
                    confirmDialog.show(getFragmentManager(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                selectedPaths = folderAdapter.getSelectedPaths();
                if (selectedPaths.size() == 0) {
                    Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    ConfirmDialog confirmDialog = new ConfirmDialog(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onCancel(View v, Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(View v, Dialog dialog) {
                            // In the folder list the task deletes every video of every selected
                            // folder. The view stays on the folder list, and the reload after the
                            // scan removes the folders emptied this way.
                            new DeleteTask().execute(new String[0]);
                            Toast.makeText(getActivity(), "Delete", Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        }
                    });
                    Bundle args = new Bundle();
                    args.putInt("type", 0);
                    confirmDialog.setArguments(args);
                    confirmDialog.setCancelable(false);
                    confirmDialog.show(getFragmentManager(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (action.equalsIgnoreCase("menu_info")) {
            // Info takes the same selection as the other actions and shows all of it in one
            // MultiInfoDialog.
            ArrayList<String> paths = videoList.getVisibility() == View.VISIBLE
                    ? videoAdapter.getSelectedPaths() : folderAdapter.getSelectedPaths();
            if (paths.size() == 0) {
                Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                MultiInfoDialog infoDialog = new MultiInfoDialog(paths);
                Bundle args = new Bundle();
                args.putInt("id", 1);
                infoDialog.setArguments(args);
                infoDialog.show(getFragmentManager(), "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (action.equalsIgnoreCase("menu_copy")) {
            if (videoList.getVisibility() == View.VISIBLE) {
                // Copy runs FileTransferTask in mode 1 on the chosen folder path. Because the task
                // is asynchronous, the size check below closes a one-item folder view before the
                // copy finishes.
                selectedPaths = videoAdapter.getSelectedPaths();
                if (selectedPaths.size() == 0) {
                    Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    FolderPickerDialog pickerDialog = new FolderPickerDialog(new FolderPickerDialog.CopyMoveListener() {
                        @Override
                        public void onFolderSelected(Dialog dialog, String path, int sort) {
                            try {
                                new FileTransferTask(path, 1).execute(new String[0]);
                                if (visibleFolders.get(selectedFolderIndex).videos.size() == 1) {
                                    try {
                                        folderAdapter.notifyDataSetChanged();
                                        videoList.setVisibility(View.GONE);
                                        folderList.setVisibility(View.VISIBLE);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    Bundle args = new Bundle();
                    args.putInt("type", 0);
                    pickerDialog.setArguments(args);
                    pickerDialog.setCancelable(false);
                    pickerDialog.show(getFragmentManager(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Folder list: copies every video of the selected folders into the chosen folder,
                // keeping file names.
                selectedPaths = folderAdapter.getSelectedPaths();
                if (selectedPaths.size() == 0) {
                    Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    FolderPickerDialog pickerDialog = new FolderPickerDialog(new FolderPickerDialog.CopyMoveListener() {
                        @Override
                        public void onFolderSelected(Dialog dialog, String path, int sort) {
                            new FileTransferTask(path, 1).execute(new String[0]);
                            dialog.dismiss();
                        }
                    });
                    Bundle args = new Bundle();
                    args.putInt("type", 1);
                    pickerDialog.setArguments(args);
                    pickerDialog.setCancelable(false);
                    pickerDialog.show(getFragmentManager(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (action.equalsIgnoreCase("menu_move")) {
            if (videoList.getVisibility() == View.VISIBLE) {
                // Move is done here on the main thread with renameTo, not through
                // FileTransferTask. Both the old and the new path of every file go into
                // changedPaths so the scanner can drop one and add the other, and mediaScanner's
                // finish callback then reloads. Example: moving /a/x.mp4 to /b adds /a/x.mp4 and
                // /b/x.mp4. If the source already sits in the target folder, newVideo equals
                // sourceVideo, and the file is neither moved nor counted as failed.
                final ArrayList<String> paths = videoAdapter.getSelectedPaths();
                if (paths.size() == 0) {
                    Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    FolderPickerDialog pickerDialog = new FolderPickerDialog(new FolderPickerDialog.CopyMoveListener() {
                        @Override
                        public void onFolderSelected(Dialog dialog, String path, int sort) {
                            try {
                                File dest = new File(path);
                                int failed = 0;
                                for (int i = 0; i < paths.size(); i++) {
                                    File sourceVideo = new File(paths.get(i));
                                    File newVideo = new File(dest, sourceVideo.getName());
                                    changedPaths.add(sourceVideo.getAbsolutePath());
                                    changedPaths.add(newVideo.getAbsolutePath());
                                    // A file of the same name already in the target folder is not
                                    // replaced; it and a failed move are told below.
                                    if (!newVideo.equals(sourceVideo) && (newVideo.exists() || !sourceVideo.renameTo(newVideo))) {
                                        failed++;
                                    }
                                }
                                if (failed > 0) {
                                    Toast.makeText(getActivity(), "Could not move " + failed + " file(s)", Toast.LENGTH_LONG).show();
                                }
                                mediaScanner.enqueue(changedPaths);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }
                    });
                    Bundle args = new Bundle();
                    args.putInt("type", 1);
                    pickerDialog.setArguments(args);
                    pickerDialog.setCancelable(false);
                    pickerDialog.show(getFragmentManager(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Folder list: the same move over every video of every selected folder.
                final ArrayList<String> paths = folderAdapter.getSelectedPaths();
                if (paths.size() == 0) {
                    Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    FolderPickerDialog pickerDialog = new FolderPickerDialog(new FolderPickerDialog.CopyMoveListener() {
                        @Override
                        public void onFolderSelected(Dialog dialog, String path, int sort) {
                            try {
                                File dest = new File(path);
                                int failed = 0;
                                for (int i = 0; i < paths.size(); i++) {
                                    File sourceVideo = new File(paths.get(i));
                                    File newVideo = new File(dest, sourceVideo.getName());
                                    changedPaths.add(sourceVideo.getAbsolutePath());
                                    changedPaths.add(newVideo.getAbsolutePath());
                                    // A file of the same name already in the target folder is not
                                    // replaced; it and a failed move are told below.
                                    if (!newVideo.equals(sourceVideo) && (newVideo.exists() || !sourceVideo.renameTo(newVideo))) {
                                        failed++;
                                    }
                                }
                                if (failed > 0) {
                                    Toast.makeText(getActivity(), "Could not move " + failed + " file(s)", Toast.LENGTH_LONG).show();
                                }
                                // The folder branch waits 500 ms before queuing the scan, while
                                // the video branch queues at once. Either way changedPaths is read
                                // when enqueue runs.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mediaScanner.enqueue(changedPaths);
                                    }
                                }, 500);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }
                    });
                    Bundle args = new Bundle();
                    args.putInt("type", 1);
                    pickerDialog.setArguments(args);
                    pickerDialog.setCancelable(false);
                    pickerDialog.show(getFragmentManager(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds one MediaStore video query over external storage, with all columns and no filter,
     * ordered by the stored sorting choice. The orders are: 0 title descending, 1 title ascending,
     * 2 newest added first, 3 oldest added first, 4 largest first, 5 smallest first. Any other
     * value uses the provider's default order. The id is not checked, so every loader id gets this
     * same query.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        int sorting = Application.getSorting(getActivity());
        switch (sorting) {
            case 0:
                return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, "title DESC");
            case 1:
                return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, "title ASC");
            case 3:
                return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_added ASC");
            case 2:
                return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_added DESC");
            case 4:
                return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, "_size DESC");
            case 5:
                return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, "_size ASC");
        }
        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
    }

    /**
     * Rebuilds both folder lists from the cursor of loader 1; cursors from other ids are ignored.
     * Each row's DATA path is grouped under its parent directory: the first video of a directory
     * creates a VideoFolder, and later ones are appended to it after matching its path. Example:
     * rows /m/a.mp4, /n/b.mp4, /m/c.mp4 give folder /m with a.mp4 and c.mp4, and folder /n with
     * b.mp4.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        try {
            Cursor cursor = (Cursor) data;
            if (loader.getId() == 1) {
                visibleFolders = new ArrayList<>();
                allFolders = new ArrayList<>();
                folderFound = false;
                try {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    // On an empty cursor moveToFirst fails, but the do body still runs once.
                    // Reading the column then throws, the inner catch logs it, and moveToNext ends
                    // the loop, leaving both lists empty.
                    cursor.moveToFirst();
                    do {
                        try {
                            int found = 0;
                            String name = cursor.getString(columnIndex);
                            File folderPath = new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))).getParentFile();
                            // Linear search by path. folderFound is reset at the end of every pass
                            // that did not match, so after the loop it is true only when the break
                            // was taken, and found is that index. found is also used on
                            // allFolders; that is valid because both lists are appended in the
                            // same order during this loop, and sorting happens only after it.
                            for (int i = 0; i < visibleFolders.size(); i++) {
                                try {
                                    if (visibleFolders.get(i).path.equals(folderPath.getAbsolutePath())) {
                                        folderFound = true;
                                        found = i;
                                        break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                folderFound = false;
                            }
                            if (folderFound) {
                                // A new list is built from the folder's current videos plus the
                                // new one and then stored. The folder at found is the same object
                                // in both lists, so the allFolders assignments write values that
                                // are already set.
                                ArrayList<VideoItem> videos = new ArrayList<>();
                                VideoItem vi = new VideoItem();
                                vi.path = name;
                                vi.setSelected(false);
                                try {
                                    videos.addAll(visibleFolders.get(found).videos);
                                    videos.add(vi);
                                    // a null entry marks the native ad slot
                                    if (videos.size() == 2) {
                                        videos.add(null);
                                    }
                                    // The count rises only for real videos, never for the ad null.
                                    // Example: a directory with videos a, b, c ends as [a, b,
                                    // null, c] with videoCount 3.
                                    visibleFolders.get(found).videoCount += 1;
                                    allFolders.get(found).videoCount = visibleFolders.get(found).videoCount;
                                    visibleFolders.get(found).videos = videos;
                                    allFolders.get(found).videos = videos;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // First video of a new directory: the folder is created holding
                                // just this video and added to both lists, so they stay
                                // index-aligned.
                                ArrayList<VideoItem> videos = new ArrayList<>();
                                VideoItem vi = new VideoItem();
                                vi.path = name;
                                vi.setSelected(false);
                                videos.add(vi);
                                VideoFolder f = new VideoFolder();
                                f.path = folderPath.getAbsolutePath();
                                f.name = folderPath.getName();
                                f.videos = videos;
                                f.videoCount += 1;
                                visibleFolders.add(f);
                                allFolders.add(f);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } while (cursor.moveToNext());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only the two title orders re-sort folders, and they sort by name. For date and
                // size orders, folders keep the order in which their first video came from the
                // cursor, which already follows the loader's sort.
                int sorting = Application.getSorting(getActivity());
                if (sorting == 0) {
                    Collections.sort(visibleFolders, VideoFolder.NAME_DESC_ORDER);
                    Collections.sort(allFolders, VideoFolder.NAME_DESC_ORDER);
                } else if (sorting == 1) {
                    Collections.sort(visibleFolders, VideoFolder.NAME_ASC_ORDER);
                    Collections.sort(allFolders, VideoFolder.NAME_ASC_ORDER);
                }
                // With ads enabled and at least two folders, a null ad row is inserted as the
                // third row, at the same index in both lists so they stay aligned.
                if (Application.enabled) {
                    try {
                        if (visibleFolders.size() >= 2) {
                            visibleFolders.add(2, null);
                            allFolders.add(2, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The empty message is driven by visibleFolders, which includes the ad row. With
                // no folders, no ad row is added, so the message still shows.
                if (visibleFolders.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                folderAdapter.notifyDataSetChanged();
                // When a folder view exists, the opened folder is found again by path, because the
                // rebuild may have moved it to another index. The null ad row throws on .path, and
                // the catch skips it. The snapshot and both indexes are refreshed together. If no
                // folder matches, the previous index stays.
                if (videoAdapter != null) {
                    for (int i = 0; i < visibleFolders.size(); i++) {
                        try {
                            if (visibleFolders.get(i).path.equalsIgnoreCase(selectedFolderPath)) {
                                selectedFolderIndex = i;
                                folderVideos = new ArrayList<>();
                                for (int j = 0; j < visibleFolders.get(selectedFolderIndex).videos.size(); j++) {
                                    folderVideos.add(visibleFolders.get(selectedFolderIndex).videos.get(j));
                                }
                                videoAdapter.selectedFolder = selectedFolderIndex;
                                videoAdapter.notifyDataSetChanged();
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing from the cursor is kept past onLoadFinished, because the rows were copied into
     * VideoFolder lists, so there is nothing to release.
     */
    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * Draws visibleFolders as rows. A null element is drawn as a native ad row of view type 1, and
     * every other element as a folder row of type 0.
     */
    public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != 1) {
                View v = StringUtils.inflate(parent, R.layout.adepter_video_folderlist, parent, false);
                return new FolderHolder(v);
            } else {
                View v = StringUtils.inflate(parent, R.layout.native_ad_place, parent, false);
                return new FolderAdHolder(v);
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (visibleFolders.get(position) == null) {
                return 1;
            } else {
                return 0;
            }
        }

        /**
         * Ad rows request an ad on every bind. Folder rows show the name, the count, the selection
         * state and three listeners that keep this position.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (getItemViewType(position) == 1) {
                FolderAdHolder holder = ((FolderAdHolder) viewHolder);
                AdManager.loadNativeAd(getActivity(), holder.adContainer, true);
            } else {
                FolderHolder holder = ((FolderHolder) viewHolder);
                holder.nameView.setText(new File(visibleFolders.get(position).path).getName());
                // videoCount counts only real videos, so the ad null inside a folder's list does
                // not add to the text.
                holder.countView.setText(StringUtils.newBuilder("").append(visibleFolders.get(position).videoCount).append(" Videos").toString());
                // audioFolderOnly is read once in onCreateView(...), when the fragment view is built, so
                // every folder row uses the same icon until then.
                if (audioFolderOnly)
                    holder.folderIconView.setImageResource(R.drawable.ic_folder_audio);
                else
                    holder.folderIconView.setImageResource(R.drawable.ic_folder);

                if (selectionMode) {
                    holder.moreButton.setVisibility(View.GONE);
                    if (visibleFolders.get(position).selected) {
                        holder.selectView.setImageResource(R.drawable.ic_selected);
                    } else {
                        holder.selectView.setImageResource(R.drawable.ic_unselected);
                    }
                    holder.selectView.setVisibility(View.VISIBLE);
                } else {
                    holder.selectView.setVisibility(View.GONE);
                    holder.moreButton.setVisibility(View.VISIBLE);
                }

                try {
                    // The position is captured at bind time. Any reload or filter ends in
                    // notifyDataSetChanged, which rebinds the rows and replaces these listeners
                    // with ones for the new positions.
                    holder.itemView.setOnClickListener(new FolderClickListener(this, position));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // A long press enters selection mode and then performs a normal click, so
                    // FolderClickListener selects the pressed folder in the same gesture.
                    // Returning true marks the long press as handled, so no second click follows
                    // on release.
                    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (!selectionMode) {
                                selectionMode = true;
                                try {
                                    ((MainActivity) getActivity()).setSelectionMode(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    try {
                                        ((MusicTabActivity) getActivity()).setSelectionMode(true);
                                    } catch (Exception e2) {
                                        e.printStackTrace();
                                    }
                                }
                                notifyDataSetChanged();
                            }
                            v.performClick();
                            return true;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    holder.moreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Per-folder menu. Each action works on all videos of the folder at
                            // this position, whatever the current selection is.
                            PopupMenu popup = new PopupMenu(getActivity(), holder.moreButton);
                            popup.getMenuInflater().inflate(R.menu.menu_folder, popup.getMenu());
                            try {
                                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        switch (item.getItemId()) {
                                            case R.id.menu_hide:
                                                try {
                                                    new HideOptionsDialog(new HideOptionsDialog.HideOptionListener() {
                                                        @Override
                                                        public void onCancel(View v, Dialog dialog) {
                                                            dialog.dismiss();
                                                        }

                                                        // Hiding runs in the dialog's onDelete callback.
                                                        // Each video is moved with renameTo into
                                                        // .video.player.music/.Videos/<folder name> under
                                                        // external storage, the folder that
                                                        // VaultVideoFolderFragment lists. Two folders with
                                                        // the same directory name share one vault folder
                                                        // there.
                                                        @Override
                                                        public void onDelete(View v, Dialog dialog) {
                                                            try {
                                                                File folder = new File(visibleFolders.get(position).path);
                                                                File parent = new File(Environment.getExternalStorageDirectory(), ".video.player.music");
                                                                File videosDir = new File(parent, ".Videos");
                                                                File destFolder = new File(videosDir, folder.getName());
                                                                if (!destFolder.exists()) {
                                                                    destFolder.mkdirs();
                                                                    destFolder.mkdir();
                                                                }
                                                                boolean needScan = false;
                                                                // The ad null entry throws on .path, and the catch
                                                                // skips it, so only real videos are moved.
                                                                for (int i = 0; i < visibleFolders.get(position).videos.size(); i++) {
                                                                    try {
                                                                        if (visibleFolders.get(position).videos.get(i).path != null) {
                                                                            File sourceVideo = new File(visibleFolders.get(position).videos.get(i).path);
                                                                            if (destFolder.isDirectory()) {
                                                                                File destFile = new File(destFolder, sourceVideo.getName());
                                                                                // A file of the same name already hidden there is not replaced.
                                                                                if (destFile.exists()) {
                                                                                    continue;
                                                                                }
                                                                                if (sourceVideo.renameTo(destFile)) {
                                                                                    // Only the old path is scanned, so MediaStore
                                                                                    // forgets the video. The new hidden path is not
                                                                                    // scanned.
                                                                                    MediaScannerConnection.scanFile(getContext(),
                                                                                            new String[]{sourceVideo.getAbsolutePath()},
                                                                                            new String[]{"video/*"}, new MediaScannerConnection.OnScanCompletedListener() {

                                                                                                @Override
                                                                                                public void onScanCompleted(String path, Uri uri) {

                                                                                                }
                                                                                            });
                                                                                    needScan = true;
                                                                                }
                                                                            }
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                                // A single reload is posted 1000 ms after the moves,
                                                                // if at least one video moved, so loader 1 queries
                                                                // MediaStore after the scans started above have had
                                                                // that time.
                                                                if (needScan) {
                                                                    new Handler().postDelayed(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            LoaderManager.getInstance(VideoFragment.this).restartLoader(1, null, VideoFragment.this);
                                                                            folderAdapter.notifyDataSetChanged();
                                                                        }
                                                                    }, 1000);
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            dialog.dismiss();

                                                        }
                                                    }).show(getFragmentManager(), "");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;

                                            case R.id.menu_share:

                                                try {
                                                    Intent shareIntent = new Intent();
                                                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                                                    shareIntent.setType("video/*");
                                                    ArrayList<Uri> files = new ArrayList<Uri>();

                                                    // Null ad entries are left out by the explicit
                                                    // check. A failure on one file skips only that file.
                                                    for (int i = 0; i < visibleFolders.get(position).videos.size(); i++) {
                                                        try {
                                                            if (visibleFolders.get(position).videos.get(i) != null) {
                                                                try {
                                                                    File file = new File(visibleFolders.get(position).videos.get(i).path);
                                                                    Uri uri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(file) : FileProvider.getUriForFile(getActivity(), "video.player.music.fileProvider", file);
                                                                    files.add(uri);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                                                    VideoFragment.this.startActivity(shareIntent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                break;
                                            case R.id.menu_rename:
                                                try {
                                                    RenameDialog renameDialog = new RenameDialog(new RenameDialog.RenameCallback() {
                                                        // Makes a sibling directory named filename and moves
                                                        // each video into it, skipping names that already
                                                        // exist there. Each moved video has both of its
                                                        // paths scanned and posts its own reload 1000 ms
                                                        // later, so N moved videos post N reloads. Only the
                                                        // listed videos move; the old directory and any
                                                        // other files stay where they were.
                                                        @Override
                                                        public void onRename(View v, Dialog dialog, String filename) {
                                                            try {
                                                                ArrayList<String> paths = new ArrayList<String>();
                                                                ArrayList<String> renamedPaths = new ArrayList<String>();
                                                                File folder = new File(visibleFolders.get(position).path);
                                                                File newFolder = new File(folder.getParentFile(), filename);
                                                                if (!newFolder.exists()) {
                                                                    newFolder.mkdirs();
                                                                    newFolder.mkdir();
                                                                }

                                                                // The ad null entry throws on .path, and the catch
                                                                // skips it.
                                                                for (int i = 0; i < visibleFolders.get(position).videos.size(); i++) {
                                                                    try {
                                                                        File sourceVideo = new File(visibleFolders.get(position).videos.get(i).path);
                                                                        File newVideo = new File(newFolder, sourceVideo.getName());
                                                                        // A file of the same name already in the target folder is not replaced.
                                                                        if (newVideo.exists()) {
                                                                            continue;
                                                                        }
                                                                        if (sourceVideo.renameTo(newVideo)) {
                                                                            renamedPaths.add(visibleFolders.get(position).videos.get(i).path);
                                                                            paths.add(newVideo.getAbsolutePath());

                                                                            MediaScannerConnection.scanFile(getActivity(),
                                                                                    new String[]{newVideo.getAbsolutePath()},
                                                                                    new String[]{"video/*"}, new MediaScannerConnection.OnScanCompletedListener() {

                                                                                        @Override
                                                                                        public void onScanCompleted(String path, Uri uri) {

                                                                                        }
                                                                                    });
                                                                            MediaScannerConnection.scanFile(getActivity(),
                                                                                    new String[]{visibleFolders.get(position).videos.get(i).path},
                                                                                    new String[]{"video/*"}, new MediaScannerConnection.OnScanCompletedListener() {

                                                                                        @Override
                                                                                        public void onScanCompleted(String path, Uri uri) {

                                                                                        }
                                                                                    });

                                                                            new Handler().postDelayed(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    LoaderManager.getInstance(VideoFragment.this).restartLoader(1, null, VideoFragment.this);
                                                                                    folderAdapter.notifyDataSetChanged();
                                                                                }
                                                                            }, 1000);
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                    Bundle bundle = new Bundle();
                                                    // The dialog starts from the current directory name
                                                    // after MiscUtils.stripExtension.
                                                    bundle.putString("filename", MiscUtils.stripExtension(new File(visibleFolders.get(position).path).getName()));
                                                    renameDialog.setArguments(bundle);
                                                    renameDialog.show(getFragmentManager(), "");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                            case R.id.menu_info:

                                                try {
                                                    // Collects every video path of the folder. The ad
                                                    // null throws on .path, and the outer catch skips
                                                    // it.
                                                    ArrayList<String> paths = new ArrayList<String>();
                                                    for (int i = 0; i < visibleFolders.get(position).videos.size(); i++) {
                                                        try {
                                                            if (visibleFolders.get(position).videos.get(i).path != null) {
                                                                try {
                                                                    paths.add(visibleFolders.get(position).videos.get(i).path);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    MultiInfoDialog infoDialog = new MultiInfoDialog(paths);
                                                    Bundle args = new Bundle();
                                                    args.putInt("id", 1);
                                                    infoDialog.setArguments(args);
                                                    infoDialog.show(getFragmentManager(), "");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                break;
                                            case R.id.menu_delete:
                                                try {
                                                    ConfirmDialog confirmDialog = new ConfirmDialog(new ConfirmDialog.ConfirmListener() {
                                                        @Override
                                                        public void onCancel(View v, Dialog dialog) {
                                                            dialog.dismiss();
                                                        }

                                                        // Deletes every existing video file of the folder
                                                        // and scans each path so MediaStore drops it.
                                                        // scan_folder becomes true when any file existed,
                                                        // and then one reload is posted 1000 ms later. The
                                                        // toast appears in every case.
                                                        @Override
                                                        public void onConfirm(View v, Dialog dialog) {
                                                            boolean scan_folder = false;
                                                            try {
                                                                for (int i = 0; i < visibleFolders.get(position).videos.size(); i++) {
                                                                    try {
                                                                        if (visibleFolders.get(position).videos.get(i) != null) {
                                                                            try {
                                                                                File sourceVideo = new File(visibleFolders.get(position).videos.get(i).path);
                                                                                if (sourceVideo.exists()) {
                                                                                    try {
                                                                                        sourceVideo.delete();
                                                                                        sourceVideo.deleteOnExit();
                                                                                        scan_folder = true;
                                                                                        try {
                                                                                            MediaScannerConnection.scanFile(getActivity(),
                                                                                                    new String[]{visibleFolders.get(position).videos.get(i).path},
                                                                                                    new String[]{"video/*"}, new MediaScannerConnection.OnScanCompletedListener() {

                                                                                                        @Override
                                                                                                        public void onScanCompleted(String path, Uri uri) {

                                                                                                        }
                                                                                                    });
                                                                                        } catch (Exception e) {
                                                                                            e.printStackTrace();
                                                                                        }
                                                                                    } catch (Exception e) {
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                }
                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            if (scan_folder) {
                                                                new Handler().postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        LoaderManager.getInstance(VideoFragment.this).restartLoader(1, null, VideoFragment.this);
                                                                        folderAdapter.notifyDataSetChanged();
                                                                    }
                                                                }, 1000);
                                                            }
                                                            Toast.makeText(getActivity(), "Delete", Toast.LENGTH_LONG).show();
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                    Bundle args = new Bundle();
                                                    args.putInt("type", 0);
                                                    confirmDialog.setArguments(args);
                                                    confirmDialog.setCancelable(false);
                                                    confirmDialog.show(getFragmentManager(), "");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                break;
                                        }
                                        // Returning true marks any menu click as handled,
                                        // including ids not listed in the switch.
                                        return true;
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            popup.show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getItemCount() {
            return visibleFolders.size();
        }

        /**
         * Handles a tap on a folder row. In selection mode it toggles that folder's mark.
         * Otherwise it opens the folder in videoList, directly or after an interstitial ad,
         * depending on the ad settings and the free-click count.
         */
        public class FolderClickListener implements View.OnClickListener {
            final FolderAdapter adapter;
            final int position;

            /**
             * Only onAdClosed does any work: it opens the folder once the ad flow reaches it and restarts
             * the free-click count.
             */
            public class AdCloseCallback extends AdListener {
                final FolderClickListener listener;

                public AdCloseCallback(FolderClickListener folderClickListener) {
                    this.listener = folderClickListener;
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdOpened() {
                }

                /**
                 * Resets clickCount to 1, not 0, so after an ad the next clickLimit minus 1 opens
                 * are free before the ad check comes back. The open steps that follow are the same
                 * as in onClick.
                 */
                @Override
                public void onAdClosed() {
                    Application.clickCount = 1;
                    AdManager.showInterstitial(getActivity());
                    folderList.setVisibility(View.GONE);
                    selectedFolderIndex = this.listener.position;
                    folderVideos = new ArrayList<>();
                    for (int i = 0; i < visibleFolders.get(selectedFolderIndex).videos.size(); i++) {
                    	folderVideos.add(visibleFolders.get(selectedFolderIndex).videos.get(i));
                    }
                    videoAdapter = new VideoAdapter(selectedFolderIndex);
                    try {
                        ((MainActivity) getActivity()).hideSearchBar();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    selectedFolderPath = new File(visibleFolders.get(this.listener.position).path).getAbsolutePath();
                    videoList.setAdapter(videoAdapter);
                    videoList.setVisibility(View.VISIBLE);
                }
            }

            public FolderClickListener(FolderAdapter folderAdapter, int i) {
                this.adapter = folderAdapter;
                this.position = i;
            }

            @Override
            public void onClick(View view) {
                // i counts the entries, ad slots included, in all selected folders. It is only
                // compared to 0: when no folder is selected, refreshAdapters leaves selection
                // mode, so unselecting the last folder ends it. Example: selected folders holding
                // 3 and 2 entries give 5.
                int i = 0;
                if (selectionMode) {
                    visibleFolders.get(this.position).selected = !visibleFolders.get(this.position).selected;
                    for (int k = 0; k < visibleFolders.size(); k++) {
                        if (visibleFolders.get(k) != null && visibleFolders.get(k).selected) {
                            for (int j = 0; j < visibleFolders.get(k).videos.size(); j++) {
                                i++;
                            }
                        }
                    }
                    if (i == 0) {
                        refreshAdapters();
                    }
                    this.adapter.notifyDataSetChanged();
                } else if (Application.showAds) {
                    // While clickCount is below clickLimit, each open raises the count and skips
                    // the ad. Example: with limit 3 and count 1, the next two opens are free, and
                    // the third reaches the interstitial check.
                    if (Application.clickCount < Application.clickLimit) {
                        Application.clickCount++;
                        // Opening a folder takes these steps: hide the folder list, remember its
                        // index, copy its videos into folderVideos for filtering, bind a new
                        // VideoAdapter, hide the MainActivity search bar (other hosts throw on the
                        // cast and are only logged), store the path for reloads, and show the
                        // video list. The same steps repeat in the other open branches and in
                        // onAdClosed.
                        folderList.setVisibility(View.GONE);
                        selectedFolderIndex = this.position;
                        folderVideos = new ArrayList<>();
                        for (int j = 0; j < visibleFolders.get(selectedFolderIndex).videos.size(); j++) {
                        	folderVideos.add(visibleFolders.get(selectedFolderIndex).videos.get(j));
                        }
                        videoAdapter = new VideoAdapter(selectedFolderIndex);
                        try {
                            ((MainActivity) getActivity()).hideSearchBar();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        selectedFolderPath = new File(visibleFolders.get(this.position).path).getAbsolutePath();
                        videoList.setAdapter(videoAdapter);
                        videoList.setVisibility(View.VISIBLE);
                        return;
                    }
                    getActivity();
                    InterstitialAd interstitialAd = AdManager.interstitialAd;
                    // With no interstitial held, or when isLoaded() returns false, the folder opens at
                    // once. clickCount is not reset here, so later clicks keep reaching this
                    // check.
                    if (interstitialAd == null || !interstitialAd.isLoaded()) {
                        AdManager.showInterstitial(getActivity());
                        folderList.setVisibility(View.GONE);
                        selectedFolderIndex = this.position;
                        folderVideos = new ArrayList<>();
                        while (i < visibleFolders.get(selectedFolderIndex).videos.size()) {
                        	folderVideos.add(visibleFolders.get(selectedFolderIndex).videos.get(i));
                            i++;
                        }
                        videoAdapter = new VideoAdapter(selectedFolderIndex);
                        try {
                            ((MainActivity) getActivity()).hideSearchBar();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        selectedFolderPath = new File(visibleFolders.get(this.position).path).getAbsolutePath();
                        videoList.setAdapter(videoAdapter);
                        videoList.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Opening is deferred to AdCloseCallback.onAdClosed; the callback is registered before
                    // show is called.
                    interstitialAd.setAdListener(new AdCloseCallback(this));
                    interstitialAd.show();
                } else {
                    // With ads off, the folder opens at once and clickCount is not touched.
                    folderList.setVisibility(View.GONE);
                    selectedFolderIndex = this.position;
                    folderVideos = new ArrayList<>();
                    while (i < visibleFolders.get(selectedFolderIndex).videos.size()) {
                    	folderVideos.add(visibleFolders.get(selectedFolderIndex).videos.get(i));
                        i++;
                    }
                    videoAdapter = new VideoAdapter(selectedFolderIndex);
                    try {
                        ((MainActivity) getActivity()).hideSearchBar();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    selectedFolderPath = new File(visibleFolders.get(this.position).path).getAbsolutePath();
                    videoList.setAdapter(videoAdapter);
                    videoList.setVisibility(View.VISIBLE);
                }
            }
        }

        public class FolderHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public TextView countView;
            public ImageView moreButton;
            public ImageView folderIconView;
            public ImageView selectView;

            public FolderHolder(View v) {
                super(v);
                nameView = v.findViewById(R.id.tv_foldername);
                countView = v.findViewById(R.id.tv_videocount);
                moreButton = v.findViewById(R.id.iv_more);
                folderIconView = v.findViewById(R.id.iv_folder);
                selectView = v.findViewById(R.id.iv_select);

            }
        }

        public class FolderAdHolder extends RecyclerView.ViewHolder {
            public LinearLayout adContainer;

            public FolderAdHolder(View view) {
                super(view);
                adContainer = view.findViewById(R.id.lv_nativeads);
            }
        }

        /**
         * Narrows visibleFolders in place to the folders of allFolders whose directory name
         * contains charText, comparing lowercase text in the default locale. Empty text restores
         * all folders, including the ad row. With text, the null ad row throws on f.path and is
         * dropped by the catch. Example: cam keeps Camera and WebCam. allFolders itself is not
         * changed, because it is a separate list.
         */
        public void filter(String charText) {
            try {
                try {
                    if (visibleFolders == null)
                        return;
                    charText = charText.toLowerCase(Locale.getDefault());
                    visibleFolders.clear();
                    if (charText.length() == 0) {
                        try {
                            visibleFolders.addAll(allFolders);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            for (VideoFolder f : allFolders) {
                                try {
                                    if (new File(f.path).getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                                        visibleFolders.add(f);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    // The empty message follows the filter result. It is shown if anything in this
                    // check throws.
                    if (visibleFolders.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    emptyView.setVisibility(View.VISIBLE);
                }

                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Leaves selection mode for the folder list. It clears the flag, tells the host activity,
         * clears the mark of every folder (ad rows are skipped by the null check) and redraws.
         */
        public void exitSelectionMode() {
            selectionMode = false;
            try {
                ((MainActivity) getActivity()).setSelectionMode(false);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    ((MusicTabActivity) getActivity()).setSelectionMode(false);
                } catch (Exception e2) {
                    e.printStackTrace();
                }
            }
            try {
                for (int i = 0; i < visibleFolders.size(); i++) {
                    try {
                        if (visibleFolders.get(i) != null) {
                            try {
                                visibleFolders.get(i).selected = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            notifyDataSetChanged();
        }

        /**
         * Flattens the selected folders into their video paths and skips ad nulls. Example:
         * selected folders [a, b, null, c] and [d] give a, b, c, d. Unselected folders and ad rows
         * add nothing.
         */
        public ArrayList<String> getSelectedPaths() {
            ArrayList<String> paths = new ArrayList<String>();
            for (int i = 0; i < visibleFolders.size(); i++) {
                if (visibleFolders.get(i) != null) {
                    if (visibleFolders.get(i).selected) {
                        for (int j = 0; j < visibleFolders.get(i).videos.size(); j++) {
                            if (visibleFolders.get(i).videos.get(j) != null) {
                                paths.add(visibleFolders.get(i).videos.get(j).path);
                            }
                        }
                    }
                }
            }
            return paths;
        }
    }

    /**
     * Draws the videos of the opened folder, visibleFolders at selectedFolder, and draws null
     * entries as ad rows. It reads the folder's live list on every call, so a filter or reload
     * shows up after the next notify.
     */
    public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Index into visibleFolders, set when a folder opens and updated by onLoadFinished when a
         * reload moves that folder. Some handlers use the fragment's selectedFolderIndex instead;
         * both are given the same value in every place shown that sets them.
         */
        public int selectedFolder = -1;

        public VideoAdapter(int folder) {
            selectedFolder = folder;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != 1) {
                View v = StringUtils.inflate(parent, R.layout.adepter_video_list, parent, false);
                return new VideoHolder(v);
            } else {
                View v = StringUtils.inflate(parent, R.layout.native_ad_place, parent, false);
                return new VideoAdHolder(v);
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (visibleFolders.get(selectedFolder).videos.get(position) == null) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            if (getItemViewType(position) == 1) {
                VideoAdHolder holder = ((VideoAdHolder) viewHolder);
                try {
                    AdManager.loadNativeAd(getActivity(), holder.adContainer, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                final VideoHolder holder = ((VideoHolder) viewHolder);
                // The title is the file name, and the second line is the name of the video's
                // parent directory.
                holder.titleView.setText(new File(visibleFolders.get(selectedFolder).videos.get(position).path).getName());
                holder.folderNameView.setText(new File(visibleFolders.get(selectedFolder).videos.get(position).path).getParentFile().getName());
                try {
                    Glide.with(getActivity()).load(visibleFolders.get(selectedFolder).videos.get(position).path).into(holder.thumbnailView);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (selectionMode) {
                    holder.moreButton.setVisibility(View.GONE);
                    if (visibleFolders.get(selectedFolderIndex).videos.get(position).isSelected()) {
                        holder.selectView.setImageResource(R.drawable.ic_selected);
                    } else {
                        holder.selectView.setImageResource(R.drawable.ic_unselected);
                    }
                    holder.selectView.setVisibility(View.VISIBLE);
                } else {
                    holder.selectView.setVisibility(View.GONE);
                    holder.moreButton.setVisibility(View.VISIBLE);
                }

                try {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (selectionMode) {
                                try {
                                    // Toggles this video, then counts the selected videos of the
                                    // opened folder. When none remain, refreshAdapters leaves
                                    // selection mode, so unselecting the last video ends it. The
                                    // ad null throws on isSelected inside the try and is not
                                    // counted.
                                    boolean check = visibleFolders.get(selectedFolderIndex).videos.get(position).isSelected();
                                    visibleFolders.get(selectedFolderIndex).videos.get(position).setSelected(!check);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                int selectedCount = 0;
                                for (int i = 0; i < visibleFolders.get(selectedFolderIndex).videos.size(); i++) {
                                    try {
                                        if (visibleFolders.get(selectedFolderIndex).videos.get(i).isSelected()) {
                                            selectedCount++;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                                if (selectedCount == 0) {
                                    refreshAdapters();
                                }
                                notifyDataSetChanged();
                            } else {
                                // Outside selection mode, a tap plays the video. The player
                                // receives this video's path as path and every non-null path of
                                // the folder, in list order, as list.
                                ArrayList<String> paths = new ArrayList<String>();

                                try {
                                    for (int i = 0; i < visibleFolders.get(selectedFolder).videos.size(); i++) {
                                        try {
                                            if (visibleFolders.get(selectedFolder).videos.get(i) != null) {
                                                try {
                                                    paths.add(visibleFolders.get(selectedFolder).videos.get(i).path);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    Intent i = new Intent(getActivity(), ZoomablePlayerScreenActivity2.class);
                                    i.putExtra("path", visibleFolders.get(selectedFolderIndex).videos.get(position).path);
                                    i.putExtra("list", paths);
                                    VideoFragment.this.startActivity(i);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e("Tag", "Ex--" + e.getMessage());
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // As in the folder list, a long press turns selection mode on and then clicks
                    // the row, so the pressed video becomes the first one selected.
                    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (!selectionMode) {
                                selectionMode = true;
                                try {
                                    ((MainActivity) getActivity()).setSelectionMode(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    try {
                                        ((MusicTabActivity) getActivity()).setSelectionMode(true);
                                    } catch (Exception e2) {
                                        e.printStackTrace();
                                    }
                                }
                                notifyDataSetChanged();
                            }
                            v.performClick();
                            return true;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    holder.moreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PopupMenu popup = new PopupMenu(getActivity(), holder.moreButton);
                            // Per-video menu. Every action works on the video at this row's
                            // position, independent of the selection.
                            popup.getMenuInflater().inflate(R.menu.menu_video, popup.getMenu());
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.menu_share:
                                            File file = new File(visibleFolders.get(selectedFolder).videos.get(position).path);
                                            try {
                                                // Single share goes through a chooser. From API 24
                                                // the FileProvider Uri needs
                                                // FLAG_GRANT_READ_URI_PERMISSION so the chosen app
                                                // may read the file. Only a missing receiving
                                                // activity is caught here.
                                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                                    shareIntent.setType("video/*");
                                                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                                    VideoFragment.this.startActivity(Intent.createChooser(shareIntent, "Share Video using"));
                                                } else {
                                                    Uri photoFile = FileProvider.getUriForFile(getActivity(), "video.player.music.fileProvider", file);
                                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                                    shareIntent.setType("video/*");
                                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                    shareIntent.putExtra(Intent.EXTRA_STREAM, photoFile);
                                                    VideoFragment.this.startActivity(Intent.createChooser(shareIntent, "Share Video using"));
                                                }
                                            } catch (ActivityNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        case R.id.menu_rename:
                                            try {
                                                RenameDialog renameDialog = new RenameDialog(new RenameDialog.RenameCallback() {
                                                    @Override
                                                    public void onRename(View v, Dialog dialog, String filename) {
                                                        File file = new File(visibleFolders.get(selectedFolder).videos.get(position).path);
                                                        // The extension is taken from the last "." in the
                                                        // file name, if any, and kept, dot included: for
                                                        // /x/clip.mp4, name is ".mp4". On a successful
                                                        // rename both the new and the old path are scanned,
                                                        // and a reload is posted 1000 ms later.
                                                        String name = file.getName().lastIndexOf(".") < 0 ? "" : file.getName().substring(file.getName().lastIndexOf("."));
                                                        File newFile = new File(file.getParentFile(), filename + "" + name);
                                                        if (file.renameTo(newFile)) {
                                                            MediaScannerConnection.scanFile(getActivity(),
                                                                    new String[]{newFile.getAbsolutePath()},
                                                                    new String[]{"video/*"}, new MediaScannerConnection.OnScanCompletedListener() {

                                                                        @Override
                                                                        public void onScanCompleted(String path, Uri uri) {

                                                                        }
                                                                    });
                                                            MediaScannerConnection.scanFile(getActivity(),
                                                                    new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {

                                                                        @Override
                                                                        public void onScanCompleted(String path, Uri uri) {
                                                                            Log.v("delete file ==>> ", "file " + path + " was scanned seccessfully: " + uri);
                                                                        }
                                                                    });
                                                            new Handler().postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    LoaderManager.getInstance(VideoFragment.this).restartLoader(1, null, VideoFragment.this);
                                                                    videoAdapter.notifyDataSetChanged();
                                                                }
                                                            }, 1000);
                                                        }
                                                        dialog.dismiss();
                                                    }
                                                });
                                                Bundle bundle = new Bundle();
                                                bundle.putString("filename", MiscUtils.stripExtension(new File(visibleFolders.get(selectedFolder).videos.get(position).path).getName()));
                                                renameDialog.setArguments(bundle);
                                                renameDialog.show(getFragmentManager(), "");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        case R.id.menu_move:
                                            try {
                                                FolderPickerDialog pickerDialog = new FolderPickerDialog(new FolderPickerDialog.CopyMoveListener() {
                                                    @Override
                                                    public void onFolderSelected(Dialog dialog, String path, int sort) {
                                                        // The single video becomes the only entry of
                                                        // selectedPaths, which FileTransferTask reads, and
                                                        // mode 2 moves it with renameTo. The task runs in
                                                        // the background, so the one-item check and
                                                        // refreshAdapters run before the move finishes.
                                                        selectedPaths.clear();
                                                        selectedPaths = new ArrayList<String>();
                                                        selectedPaths.add(visibleFolders.get(selectedFolderIndex).videos.get(position).path);
                                                        new FileTransferTask(path, 2).execute(new String[0]);
                                                        if (visibleFolders.get(selectedFolderIndex).videos.size() == 1) {
                                                            try {
                                                                folderAdapter.notifyDataSetChanged();
                                                                videoList.setVisibility(View.GONE);
                                                                folderList.setVisibility(View.VISIBLE);
                                                            } catch (Exception e1) {
                                                                e1.printStackTrace();
                                                            }
                                                        }
                                                        dialog.dismiss();
                                                        refreshAdapters();
                                                    }
                                                });
                                                Bundle args = new Bundle();
                                                args.putInt("type", 1);
                                                pickerDialog.setArguments(args);
                                                pickerDialog.setCancelable(false);
                                                pickerDialog.show(getFragmentManager(), "");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        case R.id.menu_copy:
                                            try {
                                                FolderPickerDialog pickerDialog = new FolderPickerDialog(new FolderPickerDialog.CopyMoveListener() {
                                                    @Override
                                                    public void onFolderSelected(Dialog dialog, String path, int sort) {

                                                        // Same as the move case, but mode 1 copies the file,
                                                        // so the source stays in place.
                                                        selectedPaths.clear();
                                                        selectedPaths = new ArrayList<String>();
                                                        selectedPaths.add(visibleFolders.get(selectedFolderIndex).videos.get(position).path);
                                                        new FileTransferTask(path, 1).execute(new String[0]);
                                                        if (visibleFolders.get(selectedFolderIndex).videos.size() == 1) {
                                                            try {
                                                                folderAdapter.notifyDataSetChanged();
                                                                videoList.setVisibility(View.GONE);
                                                                folderList.setVisibility(View.VISIBLE);
                                                            } catch (Exception e1) {
                                                                e1.printStackTrace();
                                                            }
                                                        }
                                                        refreshAdapters();
                                                        dialog.dismiss();
                                                    }
                                                });
                                                Bundle args = new Bundle();
                                                args.putInt("type", 0);
                                                pickerDialog.setArguments(args);
                                                pickerDialog.setCancelable(false);
                                                pickerDialog.show(getFragmentManager(), "");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        case R.id.menu_info:
                                            try {
                                                new FileInfoDialog(visibleFolders.get(selectedFolder).videos.get(position).path).show(getFragmentManager(), "");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        case R.id.menu_delete:
                                            try {
                                                ConfirmDialog confirmDialog = new ConfirmDialog(new ConfirmDialog.ConfirmListener() {
                                                    @Override
                                                    public void onCancel(View v, Dialog dialog) {
                                                        dialog.dismiss();
                                                    }

                                                    @Override
                                                    public void onConfirm(View v, Dialog dialog) {
                                                        // Same single-path setup, with DeleteTask. The
                                                        // folder view closes at once when this video was the
                                                        // folder's only item.
                                                        selectedPaths.clear();
                                                        selectedPaths = new ArrayList<String>();
                                                        selectedPaths.add(visibleFolders.get(selectedFolderIndex).videos.get(position).path);
                                                        new DeleteTask().execute(new String[0]);
                                                        if (visibleFolders.get(selectedFolderIndex).videos.size() == 1) {
                                                            try {
                                                                folderAdapter.notifyDataSetChanged();
                                                                videoList.setVisibility(View.GONE);
                                                                folderList.setVisibility(View.VISIBLE);
                                                            } catch (Exception e1) {
                                                                e1.printStackTrace();
                                                            }
                                                        }
                                                        dialog.dismiss();
                                                    }
                                                });
                                                Bundle args = new Bundle();
                                                args.putInt("type", 0);
                                                confirmDialog.setArguments(args);
                                                confirmDialog.setCancelable(false);
                                                confirmDialog.show(getFragmentManager(), "");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                    }
                                    return true;
                                }
                            });
                            popup.show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public int getItemCount() {
            // Before a folder is opened, selectedFolder is -1, so get(-1) throws and the count
            // falls back to 0. The same happens when the index is past the end after a reload.
            try {
                return visibleFolders.get(selectedFolder).videos.size();
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        public class VideoHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView folderNameView;
            public ImageView moreButton;
            public ImageView thumbnailView;
            public ImageView selectView;

            public VideoHolder(View v) {
                super(v);
                titleView = v.findViewById(R.id.tv_foldername);
                folderNameView = v.findViewById(R.id.tv_videocount);
                thumbnailView = v.findViewById(R.id.iv_videothumb);
                moreButton = v.findViewById(R.id.iv_more);
                selectView = v.findViewById(R.id.iv_select);
            }
        }

        public class VideoAdHolder extends RecyclerView.ViewHolder {
            public LinearLayout adContainer;

            public VideoAdHolder(View view) {
                super(view);
                adContainer = view.findViewById(R.id.lv_nativeads);
            }
        }


        /**
         * Rebuilds the opened folder's own videos list from the folderVideos snapshot, keeping
         * videos whose file name contains charText (lowercased in the default locale). Empty text
         * restores the snapshot, ad null included. With text, the null entry throws on i.path and
         * is left out. Example: trip over [trip1.mp4, b.mp4, null, Trip2.mp4] leaves trip1.mp4 and
         * Trip2.mp4. The VideoFolder is the same object held in allFolders, so the narrowed list
         * is seen there too until the text is cleared.
         */
        public void filter(String charText) {
            try {
                try {
                    if (visibleFolders.get(selectedFolder) == null)
                        return;
                    charText = charText.toLowerCase(Locale.getDefault());
                    // Clearing before refilling depends on folderVideos being a separate list. It
                    // is one, because it was copied element by element when the folder opened.
                    visibleFolders.get(selectedFolder).videos.clear();
                    if (charText.length() == 0) {
                        try {
                            visibleFolders.get(selectedFolder).videos.addAll(folderVideos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        for (VideoItem i : folderVideos) {
                            try {
                                if (new File(i.path).getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                                    visibleFolders.get(selectedFolder).videos.add(i);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                try {
                    // Checks the narrowed video list, so the empty message shows for a filter that
                    // matches nothing.
                    if (visibleFolders.get(selectedFolder).videos.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    emptyView.setVisibility(View.VISIBLE);
                }

                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Leaves selection mode for the video list. It clears the flag, tells the host, then
         * unmarks every video of the opened folder; the ad null throws on setSelected and is
         * skipped.
         */
        public void exitSelectionMode() {
            selectionMode = false;
            try {
                ((MainActivity) getActivity()).setSelectionMode(false);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    ((MusicTabActivity) getActivity()).setSelectionMode(false);
                } catch (Exception e2) {
                    e.printStackTrace();
                }
            }
            for (int i = 0; i < visibleFolders.get(selectedFolderIndex).videos.size(); i++) {
                try {
                    visibleFolders.get(selectedFolderIndex).videos.get(i).setSelected(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Returns the paths of the selected, non-null videos of the opened folder, in list order.
         * When selectedFolderIndex is out of range, the outer catch returns the list empty.
         */
        public ArrayList<String> getSelectedPaths() {
            ArrayList<String> paths = new ArrayList<String>();
            try {
                for (int j = 0; j < visibleFolders.get(selectedFolderIndex).videos.size(); j++) {
                    try {
                        if (visibleFolders.get(selectedFolderIndex).videos.get(j) != null) {
                            if (visibleFolders.get(selectedFolderIndex).videos.get(j).isSelected()) {
                                try {
                                    paths.add(visibleFolders.get(selectedFolderIndex).videos.get(j).path);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return paths;
        }
    }

    /**
     * Leaves selection mode in both adapters. Before any folder is opened, videoAdapter is null
     * and the second call throws NullPointerException, which is caught and logged. The folder part
     * has already run first by then.
     */
    public void refreshAdapters() {
        try {
            folderAdapter.exitSelectionMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            videoAdapter.exitSelectionMode();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies (mode 1) or moves (mode 2) every path in selectedPaths into newPath on a background
     * thread, behind a ProgressDialog. A file whose target name already exists, or whose copy or
     * move fails, is counted in failed and skipped. New paths go to changedPaths, which is queued
     * to mediaScanner after the loop.
     */
    @SuppressLint("StaticFieldLeak")
    public class FileTransferTask extends AsyncTask<String, Integer, String> {
        public ProgressDialog progressDialog;
        /**
         * Index of the file being handled. It is written by the background loop and read in
         * onProgressUpdate for the dialog.
         */
        public int currentIndex = 0;
        /**
         * 1 copies and 2 moves; any other value handles no file in doInBackground. It is reset to
         * 0 in onPostExecute, after the result toast has used it.
         */
        public int transferMode = 0;
        /**
         * Files that were not copied or moved, told to the user when the task ends.
         */
        public int failed = 0;
        /**
         * Target folder path chosen in the picker. Each file keeps its own name inside it.
         */
        public String newPath;
        public VideoFragment videoFragment = VideoFragment.this;

        public FileTransferTask(String newPath, int transferMode) {
            this.newPath = newPath;
            this.transferMode = transferMode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog();
            Bundle args = new Bundle();
            args.putInt("type", 2);
            progressDialog.setArguments(args);
            progressDialog.show(getFragmentManager(), "");
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Progress arrives as a percentage of the current file. The dialog also gets the file
            // index, the total count of selectedPaths and the mode.
            progressDialog.updateProgress(currentIndex, progress[0], selectedPaths.size(), transferMode);
        }

        @Override
        protected String doInBackground(String... urls) {
            File dest = new File(newPath);
            boolean waitForThread = true;
            ArrayList<String> paths = new ArrayList<String>();
            if (transferMode == 1) {
                for (int i = 0; i < selectedPaths.size(); i++) {
                    File sourcePath = new File(selectedPaths.get(i));
                    File newPath = new File(dest, sourcePath.getName());
                    currentIndex = i;
                    // A file is skipped, without counting as failed, when its path equals the
                    // target folder or the target file, compared ignoring case. Example: copying
                    // /m/a.mp4 into /m gives the target /m/a.mp4, equal to the source, so nothing
                    // is copied.
                    if (!sourcePath.getAbsolutePath().equalsIgnoreCase(dest.getAbsolutePath()) && !sourcePath.getAbsolutePath().equalsIgnoreCase(newPath.getAbsolutePath())) {
                        System.out.println(StringUtils.newBuilder(" Target Location is Copy === >> ").append(newPath.getAbsolutePath()).toString());
                        // A file of the same name already in the target folder is not replaced.
                        if (newPath.exists()) {
                            failed++;
                            continue;
                        }
                        // opened is set only inside the try body, after both streams have opened.
                        // If either stream fails to open, there is no partial file, and nothing is
                        // deleted.
                        boolean opened = false, copied = false;
                        try (InputStream in = new FileInputStream(sourcePath);
                             OutputStream out = new FileOutputStream(newPath)) {
                            opened = true;
                            byte[] buf = new byte[10240];
                            int len;
                            long t = sourcePath.length();
                            long n = 0;
                            while ((len = in.read(buf)) != -1) {
                                n += len;
                                // Percent of this file read so far: bytes read times 100 over the
                                // file's length, computed as a long and then cast. Example: a
                                // 25000-byte file gives 40 after the first 10240-byte read, 81
                                // after the second, and 100 after the last 4520 bytes. An empty
                                // file reads -1 at once, so the division never runs.
                                publishProgress(new Integer[]{(int) ((100 * n) / t)});
                                out.write(buf, 0, len);
                            }
                            in.close();
                            out.flush();
                            out.close();
                            copied = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A destination left part-written is removed.
                            if (opened) {
                                newPath.delete();
                            }
                        }
                        if (!copied) {
                            failed++;
                            continue;
                        }
                        // Only successful copies reach this point. The new file is added to
                        // changedPaths and also scanned at once.
                        changedPaths.add(newPath.getAbsolutePath());
                        MediaScannerConnection.scanFile(getActivity(),
                                new String[]{newPath.getAbsolutePath()},
                                null, new VideoCopiedFileScanLogger(this));
                    }
                    if (i == selectedPaths.size() - 1) {
                        waitForThread = false;
                    }
                }
            } else if (transferMode == 2) {
                // Move loop: same skip rule for a source already at the target, and a rename
                // failure counts in failed.
                for (int j = 0; j < selectedPaths.size(); j++) {
                    File sourcePath = new File(selectedPaths.get(j));
                    File newPath = new File(dest, sourcePath.getName());
                    currentIndex = j;
                    if (!sourcePath.getAbsolutePath().equalsIgnoreCase(dest.getAbsolutePath()) && !sourcePath.getAbsolutePath().equalsIgnoreCase(newPath.getAbsolutePath())) {
                        boolean moved = false;
                        try {
                            // renameTo reports failure by returning false. A file of the same name
                            // already in the target folder is not replaced.
                            moved = !newPath.exists() && sourcePath.renameTo(newPath);
                            System.out.println(" Target Location is Move === >> " + newPath.getAbsolutePath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!moved) {
                            failed++;
                            continue;
                        }
                        // For a move, changedPaths gets only the new path, while paths gathers the
                        // old ones to scan after the queue is handed over.
                        changedPaths.add(newPath.getAbsolutePath());
                        paths.add(sourcePath.getAbsolutePath());
                    }
                    if (j == selectedPaths.size() - 1) {
                        waitForThread = false;
                    }
                }
            }
            // The loops above have ended here, also when selectedPaths was empty and never reached
            // its last index.
            waitForThread = false;
            // busy-waits until the last selected path has been handled
            while (waitForThread) {
            }
            // changedPaths is handed to mediaScanner from the background thread. Its finish
            // callback switches to the main thread itself.
            mediaScanner.enqueue(changedPaths);

            waitForThread = false;
            if (paths.size() != 0) {
                waitForThread = true;
                // Each pass of this loop gives scanFile the whole array of old paths, so 3 moved
                // files make 3 scan requests, each for all 3 paths.
                for (int i = 0; i < paths.size(); i++) {
                    MediaScannerConnection.scanFile(getActivity(),
                            paths.toArray(new String[paths.size()]), null, new VideoTransferScanLogger(this));
                    if (i == paths.size() - 1) {
                        waitForThread = false;
                    }
                }
            }
            while (waitForThread) {
            }

            return null;
        }

        /**
         * Runs on the main thread. The toast is built before transferMode is reset to 0 because
         * its wording depends on the mode. selectedPaths is then emptied, and
         * VideoTransferScanTask and VideoTransferFinishTask, both built from this task, are posted
         * after 500 ms and 1000 ms.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (failed > 0) {
                Toast.makeText(getActivity(), (transferMode == 1 ? "Could not copy " : "Could not move ") + failed + " file(s)", Toast.LENGTH_LONG).show();
            }
            transferMode = 0;
            selectedPaths.clear();
            selectedPaths = new ArrayList<String>();
            new Handler().postDelayed(new VideoTransferScanTask(this), 500);

            try {
                new Handler().postDelayed(new VideoTransferFinishTask(this), 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Deletes every path in selectedPaths on a background thread, behind a ProgressDialog,
     * recording each deleted path in changedPaths. It then queues changedPaths to mediaScanner,
     * and on the main thread closes the dialog and leaves selection mode.
     */
    @SuppressLint("StaticFieldLeak")
    public class DeleteTask extends AsyncTask<String, Integer, String> {
        public ProgressDialog progressDialog;
        public int progressIndex = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog();
            Bundle args = new Bundle();
            args.putInt("type", 1);
            progressDialog.setArguments(args);
            progressDialog.show(getFragmentManager(), "");
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The dialog gets progressIndex, the reported value, the number of selected paths and
            // mode 0.
            progressDialog.updateProgress(progressIndex, progress[0], selectedPaths.size(), 0);
        }

        @Override
        protected String doInBackground(String... urls) {
            boolean waitForThread = true;
            ArrayList<String> paths = new ArrayList<String>();
            for (int k = 0; k < selectedPaths.size(); k++) {
                File sourceVideo = new File(selectedPaths.get(k));
                // Only a delete that returned true records its path, so a file that could not be
                // deleted is not scanned.
                if (sourceVideo.delete()) {
                    sourceVideo.deleteOnExit();
                    changedPaths.add(sourceVideo.getAbsolutePath());
                }
                if (k == selectedPaths.size() - 1) {
                    waitForThread = false;
                }
            }
            // The loop above has ended here, also when selectedPaths was empty and never reached
            // its last index.
            waitForThread = false;
            while (waitForThread) {
            }

            waitForThread = false;
            if (paths.size() != 0) {
                waitForThread = true;
                for (int i = 0; i < paths.size(); i++) {
                    MediaScannerConnection.scanFile(getActivity(),
                            paths.toArray(new String[paths.size()]), null, new VideoDeleteScanLogger(this));
                    if (i == paths.size() - 1) {
                        waitForThread = false;
                    }
                }
            }
            while (waitForThread) {
            }
            // The queue gets changedPaths while this task's onPostExecute is still to run.
            // mediaScanner's finish callback is what reloads the lists.
            mediaScanner.enqueue(changedPaths);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // showComplete runs before selectedPaths is emptied and before the dialog is
                // dismissed. dismiss is called only while the dialog is still added, so a dialog
                // already gone is left alone.
                progressDialog.showComplete();
                selectedPaths.clear();
                selectedPaths = new ArrayList<String>();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaScanner.enqueue(changedPaths);
            try {
                if (progressDialog != null) {
                    if (progressDialog.isAdded()) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Selection mode ends in both adapters and in the host activity, trying
                // MainActivity first and MusicTabActivity when that cast fails.
                selectionMode = false;
                refreshAdapters();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ((MainActivity) getActivity()).setSelectionMode(false);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    ((MusicTabActivity) getActivity()).setSelectionMode(false);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

}
