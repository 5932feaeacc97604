/*
 * Shows the device's audio from MediaStore grouped by parent directory, with a folder list and a
 * song list in one fragment, and runs share, delete, info, copy and move on the selected items. A
 * CursorLoader with id 8 queries all external audio in the saved sort order, and onLoadFinished
 * groups the rows into Folder objects held in both folders and sortedFolders, adding null entries
 * as native ad slots. FolderAdapter and AudioListAdapter both read folders, the shared selectMode
 * flag and currentFolder, which picks the folder whose songs are listed. Delete and transfer
 * snapshot selectedPaths, run an AsyncTask that changes files and collects paths in scannedFiles,
 * and MediaScanQueue then rescans them; its finish callback restarts the loader and ends
 * selection.
 */
package app.media;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

import ads.AdManager;
import ads.MediaScanCallback;
import ads.MediaScanQueue;
import ads.MiscUtils;
import app.dialogs.ConfirmDialog;
import app.dialogs.FolderPickerDialog;
import app.dialogs.MultiInfoDialog;
import app.dialogs.ProgressDialog;
import model.Folder;
import model.Song;
import util.StringUtils;
import video.player.music.Activity.MusicTabActivity;
import video.player.music.Application;
import video.player.music.MainActivity;
import video.player.music.Mp3AudioCutter.FenrivexEditActivity;
import video.player.music.R;
import video.player.music.Utils.CircleImageView;

/**
 * LoaderManager calls onCreateLoader, onLoadFinished and onLoaderReset for the single audio query,
 * which has loader id 8.
 */
public class FolderFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Only one of the two recyclers is visible at a time. onMenuAction uses audioRecycler's
     * visibility to decide whether songs or folders are the source of the selection.
     */
    public RecyclerView audioRecycler;
    public TextView emptyView;
    public FolderAdapter folderAdapter;
    public RecyclerView folderRecycler;
    /**
     * Rows shown by FolderAdapter, where a null entry is a native ad slot; currentFolder indexes
     * into this list.
     */
    public ArrayList<Folder> folders = new ArrayList();
    public AudioListAdapter audioAdapter;
    public RequestBuilder<Drawable> imageRequest;
    /**
     * After each load it holds the same Folder objects as folders, in the same order, because both
     * lists receive the same instances and are sorted with the same comparator. Songs set through
     * either list therefore change both.
     */
    public ArrayList<Folder> sortedFolders = new ArrayList();
    /**
     * Result of the per-row folder search in onLoadFinished, reset to false at the start of each
     * load.
     */
    public boolean foundFolder = false;
    /**
     * Index into folders of the folder that AudioListAdapter shows. It is -1 until the
     * AudioListAdapter constructor sets it to 0.
     */
    public int currentFolder = -1;
    /**
     * Thumbnail options for Glide: every version is cached on disk, Integer.MIN_VALUE as the
     * override width and height asks for the original size, and the image is center-cropped.
     */
    public final RequestOptions artOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(Integer.MIN_VALUE, Integer.MIN_VALUE).centerCrop();
    /**
     * Selection flag shared by both adapters. While it is true, taps toggle selection instead of
     * opening, and binds show check icons.
     */
    public boolean selectMode = false;
    /**
     * Paths that DeleteTask and FileTransferTask collect for MediaScanQueue. The list is replaced
     * by a new one when a queued scan finishes.
     */
    public ArrayList<String> scannedFiles = new ArrayList();
    /**
     * Snapshot of the selection, taken when delete, copy or move is chosen. Each background task
     * copies this field when it is created and reads only its copy, not the adapters.
     */
    public ArrayList<String> selectedPaths = new ArrayList();
    public MediaScanQueue mediaScanner;

    /**
     * Clears the selection in both adapters. Each call has its own try, so a failure in the folder
     * adapter still lets the song adapter clear. AudioListAdapter.clearSelection indexes folders
     * with currentFolder, so it throws, and the exception is caught here, when folders is empty.
     */
    public void resetAdapters() {
        try {
            folderAdapter.clearSelection();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            audioAdapter.clearSelection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_folder_audio, container, false);
        emptyView = v.findViewById(R.id.tv_empty_data);
        folderRecycler = v.findViewById(R.id.rv_folder);
        audioRecycler = v.findViewById(R.id.rv_audiolist);
        // Fallback for every album-art load: the default album drawable with artOptions, passed to
        // Glide's error().
        imageRequest = Glide.with(this.getActivity()).load(Integer.valueOf(R.drawable.bg_default_album_art)).apply(artOptions);
        folderAdapter = new FolderAdapter();
        folderRecycler.setHasFixedSize(true);
        folderRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        folderRecycler.setAdapter(folderAdapter);

        // Constructing AudioListAdapter with 0 also sets the fragment's currentFolder to 0.
        audioAdapter = new AudioListAdapter(0);
        audioRecycler.setHasFixedSize(true);
        audioRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        audioRecycler.setAdapter(audioAdapter);

        // The scan callbacks only log single files. When the whole queue finishes, selection ends
        // and the list reloads, with the view work posted through runOnUiThread because it touches
        // views.
        mediaScanner = new MediaScanQueue(getActivity(), new MediaScanCallback() {
            @Override
            public void onFileScanned(String path, Uri uri) {
                System.out.println("====>>>> MediaScan ===>>> " + path);
            }

            @Override
            public void onScanFinished(String[] paths) {
                System.out.println("====>>>> MediaScan ===>>> Complate");
                // Replacing the list rather than clearing it leaves the list object that was
                // passed to enqueue unchanged; later tasks add to the new one.
                scannedFiles = new ArrayList();
                selectMode = false;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Restarting query 8 makes onLoadFinished rebuild folders from the files
                        // as they are on disk now.
                        LoaderManager.getInstance(FolderFragment.this).restartLoader(8, null, FolderFragment.this);
                        // resetAdapters runs right after the restart is requested, before the new
                        // cursor arrives, so it clears selections on the old lists.
                        resetAdapters();

                        try {
                            ((MainActivity) getActivity()).setSelectionMode(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        });
        // Starts query 8, or reuses its existing loader; onLoadFinished fills the lists when the
        // cursor arrives.
        LoaderManager.getInstance(this).initLoader(8, null, this);
        return v;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == 8) {
            // Both lists are rebuilt from scratch on each load, so entries, selection flags and ad
            // slots from the previous load are dropped.
            folders = new ArrayList();
            sortedFolders = new ArrayList();
            foundFolder = false;

            try {
                // A cursor without a _data column throws here, and the outer catch skips the whole
                // grouping, leaving both lists empty.
                int dataColumn = cursor.getColumnIndexOrThrow("_data");
                // On an empty cursor moveToFirst returns false. The single pass through the body
                // then fails inside the per-row try, moveToNext returns false, and the lists stay
                // empty.
                cursor.moveToFirst();
                int rowCount = 0;

                do {
                    // Falls back to the previous row's folder when no match is found.
                    int folderIndex = rowCount;

                    try {
                        cursor.getString(dataColumn);
                        // The grouping key is the absolute path of the file's parent directory, so
                        // files in /music/a and /music/b land in separate folders.
                        File parentDir = (new File(cursor.getString(cursor.getColumnIndexOrThrow("_data")))).getParentFile();

                        // Linear search over folders. foundFolder is set false after each
                        // non-matching entry and true on a match, where the loop stops. Example:
                        // with folders [/a, /b] and a row under /b, i=0 sets false, then i=1 sets
                        // true and folderIndex 1. For the first row folders is empty, so
                        // foundFolder keeps the false from the reset.
                        for (int i = 0; i < folders.size(); ++i) {
                            if (folders.get(i).path.equals(parentDir.getAbsolutePath())) {
                                foundFolder = true;
                                folderIndex = i;
                                break;
                            }

                            foundFolder = false;
                        }

                        if (foundFolder) {
                            try {
                                // A new list is built from the folder's old songs plus the new
                                // song and then assigned to the Folder object that both lists
                                // share.
                                ArrayList<Song> songs = new ArrayList();
                                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                                long artId = cursor.getLong(cursor.getColumnIndex("album_id"));
                                String artist = cursor.getString(cursor.getColumnIndex("artist"));
                                String title = cursor.getString(cursor.getColumnIndex("title"));
                                String name = cursor.getString(cursor.getColumnIndex("_display_name"));
                                String duration = cursor.getString(cursor.getColumnIndex("duration"));
                                String path = cursor.getString(cursor.getColumnIndex("_data"));
                                // The ids are narrowed to int for Song. Duration stays the
                                // cursor's string and is parsed only when a row is bound.
                                Song song = new Song((int) id, (int) artId, artist, title, path, name, duration);
                                songs.addAll(folders.get(folderIndex).songs);
                                songs.add(song);
                                // A null entry marks a native ad slot.
                                if (songs.size() == 2) {
                                    // The size is 2 only right after the second song is appended,
                                    // so each folder gets at most one null, at index 2. For
                                    // example [s1, s2] becomes [s1, s2, null], and the third song
                                    // lands at index 3.
                                    songs.add(null);
                                }

                                folders.get(folderIndex).songs = songs;
                                sortedFolders.get(folderIndex).songs = songs;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                ArrayList<Song> songs = new ArrayList();
                                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                                long artId = cursor.getLong(cursor.getColumnIndex("album_id"));
                                String artist = cursor.getString(cursor.getColumnIndex("artist"));
                                String title = cursor.getString(cursor.getColumnIndex("title"));
                                String name = cursor.getString(cursor.getColumnIndex("_display_name"));
                                String duration = cursor.getString(cursor.getColumnIndex("duration"));
                                String path = cursor.getString(cursor.getColumnIndex("_data"));
                                songs.add(new Song((int) id, (int) artId, artist, title, path, name, duration));
                                // A directory not seen before gets a new Folder holding this one
                                // song, named after the directory's last path element.
                                Folder folder = new Folder();
                                folder.path = parentDir.getAbsolutePath();
                                folder.name = parentDir.getName();
                                folder.songs = songs;
                                folders.add(folder);
                                // The same Folder instance goes into both lists.
                                sortedFolders.add(folder);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        // A failure on one row skips only that row; the loop goes on with the next
                        // one.
                        e.printStackTrace();
                    }

                    rowCount = folderIndex;
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Folders are re-sorted by name only for sorting choices 0 and 1. For the date and
                // size choices they keep the order in which their first song came from the cursor,
                // which the query already sorted.
                int sorting = Application.getSorting(this.getActivity());
                if (sorting == 0) {
                    Collections.sort(this.folders, Folder.NAME_DESCENDING);
                    Collections.sort(this.sortedFolders, Folder.NAME_DESCENDING);
                } else if (sorting == 1) {
                    Collections.sort(this.folders, Folder.NAME_ASCENDING);
                    Collections.sort(this.sortedFolders, Folder.NAME_ASCENDING);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When Application.enabled is set, a null ad slot is inserted at index 2 of both
            // lists, which shifts the third folder to index 3. With exactly two folders, get(2) is
            // out of range and the catch leaves both lists without a slot.
            if (Application.enabled) {
                try {
                    if (folders.size() >= 2 && folders.get(2) != null) {
                        folders.add(2, null);
                        sortedFolders.add(2, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                folderAdapter.notifyDataSetChanged();
                if (audioAdapter != null) {
                    audioAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The empty view is shown only when no folder was built.
            emptyView.setVisibility(folders.size() == 0 ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Runs a menu action on the current selection. The song list is the source when audioRecycler
     * is visible, otherwise the selected folders are. Actions not matched here do nothing. Delete,
     * copy and move store the selection in selectedPaths before opening a dialog, because each
     * task created later copies that field when it is built. Matching ignores case.
     */
    public void onMenuAction(String action) {
        if (action.equalsIgnoreCase("menu_share")) {
            // A folder selection expands to every non-null song path of each selected folder.
            ArrayList<String> pathsList = audioRecycler.getVisibility() == View.VISIBLE
                    ? audioAdapter.getSelectedPaths() : folderAdapter.getSelectedPaths();
            if (pathsList.size() == 0) {
                Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND_MULTIPLE");
                intent.putExtra("android.intent.extra.SUBJECT", "Here are some files.");
                intent.setType("audio/*");
                ArrayList<Uri> uris = new ArrayList<>();
                for (int i = 0; i < pathsList.size(); i++) {
                    File file = new File(pathsList.get(i));
                    uris.add(Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(file)
                            : FileProvider.getUriForFile(getActivity(), "video.player.music.fileProvider", file));
                }
                intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (action.equalsIgnoreCase("menu_delete")) {
            if (audioRecycler.getVisibility() == View.VISIBLE) {
                // The assignment stores the snapshot and tests its size in one step, so an empty
                // selection shows the toast and starts no dialog.
                if ((selectedPaths = audioAdapter.getSelectedPaths()).size() == 0) {
                    Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    ConfirmDialog confirmDialog = new ConfirmDialog(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(View view, Dialog dialog) {
                            // execute only queues the task, which runs afterwards, so the size
                            // check below sees the song list as it was before deletion. A folder
                            // holding a single song will be empty once that song is deleted, so
                            // the view returns to the folder list.
                            new DeleteTask().execute(new String[0]);
                            if (folders.get(currentFolder).songs.size() == 1) {
                                try {
                                    folderAdapter.notifyDataSetChanged();
                                    audioRecycler.setVisibility(View.GONE);
                                    folderRecycler.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            Toast.makeText(FolderFragment.this.getActivity(), "Delete", Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(View view, Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    Bundle args = new Bundle();
                    args.putInt("type", 0);
                    confirmDialog.setArguments(args);
                    // With setCancelable(false), back presses and outside touches do not close the
                    // dialog; it closes only through onConfirm or onCancel.
                    confirmDialog.setCancelable(false);
                    confirmDialog.show(getFragmentManager(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // No view switch is needed here, because the folder list is already showing.
                if ((selectedPaths = folderAdapter.getSelectedPaths()).size() == 0) {
                    Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    ConfirmDialog confirmDialog = new ConfirmDialog(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onCancel(View view, Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(View view, Dialog dialog) {
                            new DeleteTask().execute(new String[0]);
                            Toast.makeText(FolderFragment.this.getActivity(), "Delete", Toast.LENGTH_LONG).show();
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
            ArrayList<String> pathsList = audioRecycler.getVisibility() == View.VISIBLE
                    ? audioAdapter.getSelectedPaths() : folderAdapter.getSelectedPaths();
            if (pathsList.size() == 0) {
                Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                // The dialog receives the path list itself rather than the selectedPaths field.
                MultiInfoDialog infoDialog = new MultiInfoDialog(pathsList);
                Bundle args = new Bundle();
                args.putInt("id", 2);
                infoDialog.setArguments(args);
                infoDialog.show(getFragmentManager(), "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (action.equalsIgnoreCase("menu_copy")) {
            if (audioRecycler.getVisibility() == View.VISIBLE) {
                if ((selectedPaths = audioAdapter.getSelectedPaths()).size() == 0) {
                    Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    FolderPickerDialog picker = new FolderPickerDialog(new FolderPickerDialog.CopyMoveListener() {
                        @Override
                        public void onFolderSelected(Dialog dialog, String path, int which) {
                            try {
                                // Mode 1 is copy. As with delete, an open folder holding one song
                                // switches the view back to the folder list.
                                new FileTransferTask(path, 1).execute(new String[0]);
                                if (folders.get(currentFolder).songs.size() == 1) {
                                    try {
                                        folderAdapter.notifyDataSetChanged();
                                        audioRecycler.setVisibility(View.GONE);
                                        folderRecycler.setVisibility(View.VISIBLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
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
                    picker.setArguments(args);
                    picker.setCancelable(false);
                    picker.show(getFragmentManager(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if ((selectedPaths = folderAdapter.getSelectedPaths()).size() == 0) {
                    Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    FolderPickerDialog picker = new FolderPickerDialog(new FolderPickerDialog.CopyMoveListener() {
                        @Override
                        public void onFolderSelected(Dialog dialog, String path, int which) {
                            try {
                                // Copy from the folder list starts the task with the folder
                                // selection expanded to song paths.
                                new FileTransferTask(path, 1).execute(new String[0]);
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
                    args.putInt("type", 1);
                    picker.setArguments(args);
                    picker.setCancelable(false);
                    picker.show(getFragmentManager(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (action.equalsIgnoreCase("menu_move")) {
            if (audioRecycler.getVisibility() == View.VISIBLE) {
                // Move uses one picker for both sources; only the selection source depends on
                // which list is visible.
                selectedPaths = audioAdapter.getSelectedPaths();
            } else {
                selectedPaths = folderAdapter.getSelectedPaths();
            }
            if (selectedPaths.size() == 0) {
                Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                FolderPickerDialog picker = new FolderPickerDialog(new FolderPickerDialog.CopyMoveListener() {
                    @Override
                    public void onFolderSelected(Dialog dialog, String path, int which) {
                        try {
                            // Mode 2 is move. An open folder holding one song switches back to the
                            // folder list, as in delete.
                            new FileTransferTask(path, 2).execute(new String[0]);
                            if (folders.get(currentFolder).songs.size() == 1) {
                                try {
                                    folderAdapter.notifyDataSetChanged();
                                    audioRecycler.setVisibility(View.GONE);
                                    folderRecycler.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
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
                args.putInt("type", 1);
                picker.setArguments(args);
                picker.setCancelable(false);
                picker.show(getFragmentManager(), "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Maps the saved sorting choice to a MediaStore sort order: 0 is title DESC, 1 title ASC, 2
     * and 3 date_added DESC and ASC, 4 and 5 _size DESC and ASC. Any other value, and any loader
     * id other than 8, uses the provider's default order. A null projection and selection return
     * every column of all external audio rows, and onLoadFinished reads them by name.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == 8) {
            int sorting = Application.getSorting(this.getActivity());
            if (sorting == 0) {
                return new CursorLoader(this.getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "title DESC");
            } else if (sorting == 1) {
                return new CursorLoader(this.getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "title ASC");
            } else if (sorting == 2) {
                return new CursorLoader(this.getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_added DESC");
            } else if (sorting == 3) {
                return new CursorLoader(this.getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_added ASC");
            } else if (sorting == 4) {
                return new CursorLoader(this.getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "_size DESC");
            } else {
                return sorting == 5 ? new CursorLoader(this.getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "_size ASC") : new CursorLoader(this.getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
            }
        } else {
            return new CursorLoader(this.getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        }
    }

    /**
     * Song list for folders.get(currentFolder), or for items when filtered is true. In the
     * unfiltered case null songs are ad rows of view type 1. Filtered rows are always type 0, get
     * no selection UI and open the editor behind an interstitial.
     */
    public class AudioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Rows used in place of the current folder's songs while filtered is true.
         */
        public ArrayList<Song> items = new ArrayList();
        public boolean filtered = false;

        /**
         * Writes the outer currentFolder, so constructing an adapter changes which folder the song
         * list shows.
         */
        public AudioListAdapter(int folderPosition) {
            currentFolder = folderPosition;
        }

        /**
         * Ends selection mode for the whole fragment but clears the selected flag only on the
         * current folder's songs; other folders keep theirs. Null ad slots throw on the field
         * access and are skipped by the per-item catch.
         */
        public void clearSelection() {
            selectMode = false;

            try {
                ((MainActivity) FolderFragment.this.getActivity()).setSelectionMode(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (int i = 0; i < folders.get(currentFolder).songs.size(); i++) {
                try {
                    folders.get(currentFolder).songs.get(i).selected = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            notifyDataSetChanged();
        }

        /**
         * Returns a new list, each call, of the selected song paths in the current folder in list
         * order. Null slots are skipped by the catch.
         */
        public ArrayList<String> getSelectedPaths() {
            ArrayList<String> pathsList = new ArrayList();

            for (int i = 0; i < folders.get(currentFolder).songs.size(); i++) {
                try {
                    if (folders.get(currentFolder).songs.get(i).selected) {
                        pathsList.add(folders.get(currentFolder).songs.get(i).path);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return pathsList;
        }

        @Override
        public int getItemViewType(int position) {
            if (filtered) {
                return 0;
            } else {
                // A null song gets view type 1, so onCreateViewHolder inflates the native ad
                // layout for it.
                return folders.get(currentFolder).songs.get(position) == null ? 1 : 0;
            }
        }

        @Override
        public int getItemCount() {
            if (filtered) {
                return items.size();
            } else {
                try {
                    // Returns 0 instead of throwing when currentFolder is out of range, for
                    // example after a load that found no folders.
                    return folders.get(currentFolder).songs.size();
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            String dur;
            if (getItemViewType(position) == 1) {
                NativeAdHolder holder = (NativeAdHolder) viewHolder;
                // Every bind of an ad row loads a native ad into that row's container.
                AdManager.loadNativeAd(FolderFragment.this.getActivity(), holder.container, true);
            } else {
                final AudioItemHolder holder = (AudioItemHolder) viewHolder;
                if (filtered) {
                    try {
                        // An unparsable or null duration throws NumberFormatException and leaves
                        // dur empty, so the subtitle then shows the artist alone.
                        dur = MiscUtils.formatDuration(Long.parseLong(items.get(position).duration));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        dur = "";
                    }

                    // The subtitle is the formatted duration, a bar and the artist, or only the
                    // artist when dur is empty.
                    holder.subtitleView.setText(new StringBuilder().append(dur.isEmpty() ? "" : StringUtils.concat(dur, " | ")).append(items.get(position).artist).toString());
                    holder.titleView.setText(items.get(position).title);
                    String artUri = StringUtils.concat(new StringBuilder().append("content://media/external/audio/media/"), items.get(position).id, "/albumart");

                    try {
                        Glide.with(FolderFragment.this.getActivity()).load(artUri).error(imageRequest).into(holder.thumbnail);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FolderFragment.this.getActivity();
                            InterstitialAd interstitialAd = AdManager.interstitialAd;
                            // When the interstitial reports ready, the editor opens only from its
                            // onAdClosed() callback. Otherwise showInterstitial is called and the editor
                            // opens at once.
                            if (interstitialAd != null && interstitialAd.isLoaded()) {
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        // showInterstitial runs before the editor starts, the same
                                        // order as on the path without a loaded ad.
                                        AdManager.showInterstitial(FolderFragment.this.getActivity());

                                        try {
                                            Intent startFenrivexEdit = new Intent(FolderFragment.this.getActivity(), FenrivexEditActivity.class);
                                            // position is the one captured at bind time, and items
                                            // is read only when the ad closes.
                                            startFenrivexEdit.putExtra("inputfile", items.get(position).path);
                                            FolderFragment.this.startActivity(startFenrivexEdit);
                                        } catch (Exception e) {
                                            Log.e("Fenrivex", "Couldn't start editor");
                                        }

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
                                });
                                interstitialAd.show();
                            } else {
                                AdManager.showInterstitial(FolderFragment.this.getActivity());

                                try {
                                    Intent startFenrivexEdit = new Intent(FolderFragment.this.getActivity(), FenrivexEditActivity.class);
                                    startFenrivexEdit.putExtra("inputfile", items.get(position).path);
                                    FolderFragment.this.startActivity(startFenrivexEdit);
                                } catch (Exception e) {
                                    Log.e("Fenrivex", "Couldn't start editor");
                                }
                            }

                        }
                    });
                } else {
                    try {
                        dur = MiscUtils.formatDuration(Long.parseLong(folders.get(currentFolder).songs.get(position).duration));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        dur = "";
                    }

                    holder.subtitleView.setText(new StringBuilder().append(dur.isEmpty() ? "" : StringUtils.concat(dur, " | ")).append(folders.get(currentFolder).songs.get(position).artist).toString());
                    holder.titleView.setText(folders.get(currentFolder).songs.get(position).title);
                    String artUri = StringUtils.concat(new StringBuilder().append("content://media/external/audio/media/"), folders.get(currentFolder).songs.get(position).id, "/albumart");

                    try {
                        Glide.with(FolderFragment.this.getActivity()).load(artUri).error(imageRequest).into(holder.thumbnail);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // In selection mode the check icon replaces the more icon and shows this
                    // song's selected state. notifyDataSetChanged rebinds every row when
                    // selectMode changes, so all rows switch together.
                    if (selectMode) {
                        holder.moreIcon.setVisibility(View.GONE);
                        holder.checkIcon.setImageResource(folders.get(currentFolder).songs.get(position).selected ? R.drawable.ic_selected : R.drawable.ic_unselected);
                        holder.checkIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.checkIcon.setVisibility(View.GONE);
                        holder.moreIcon.setVisibility(View.VISIBLE);
                    }

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (selectMode) {
                                // Toggles this song, then counts the selected songs in the current
                                // folder, skipping null slots through the catch. At zero,
                                // resetAdapters ends selection mode for both adapters. For
                                // example, with one song selected, tapping it again gives 0 and
                                // selection ends.
                                boolean mSelect = folders.get(currentFolder).songs.get(position).selected;
                                folders.get(currentFolder).songs.get(position).selected = !mSelect;
                                int selectedCount = 0;

                                for (int i = 0; i < folders.get(currentFolder).songs.size(); ++i) {
                                    try {
                                        if (folders.get(currentFolder).songs.get(i).selected) {
                                            ++selectedCount;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (selectedCount == 0) {
                                    resetAdapters();
                                }

                                notifyDataSetChanged();
                            } else {
                                try {
                                    // Outside selection mode a tap opens the editor with the
                                    // song's file path as the inputfile extra, with no
                                    // interstitial, unlike the filtered rows.
                                    Intent startFenrivexEdit = new Intent(FolderFragment.this.getActivity(), FenrivexEditActivity.class);
                                    startFenrivexEdit.putExtra("inputfile", folders.get(currentFolder).songs.get(position).path);
                                    FolderFragment.this.startActivity(startFenrivexEdit);
                                } catch (Exception e) {
                                    Log.e("Fenrivex", "Couldn't start editor");
                                }
                            }

                        }
                    });
                    // A long press turns selection mode on if it is off, and performClick then
                    // runs the tap handler above, which toggles this song. Returning true consumes
                    // the long press.
                    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (!selectMode) {
                                selectMode = true;

                                try {
                                    ((MainActivity) FolderFragment.this.getActivity()).setSelectionMode(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                notifyDataSetChanged();
                            }

                            v.performClick();
                            return true;
                        }
                    });
                }
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every view type other than 1 gets the song row layout.
            if (viewType != 1) {
                View v = StringUtils.inflate(parent, R.layout.adepter_audio_list, parent, false);
                return new AudioItemHolder(v);
            } else {
                View view = StringUtils.inflate(parent, R.layout.native_ad_place, parent, false);
                return new NativeAdHolder(view);
            }
        }

        public class AudioItemHolder extends RecyclerView.ViewHolder {
            public CircleImageView thumbnail;
            public ImageView moreIcon;
            public TextView subtitleView;
            public TextView titleView;
            public ImageView checkIcon;

            public AudioItemHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.inflate_allsong_imgSongThumb);
                titleView = view.findViewById(R.id.inflate_allsong_textsongname);
                subtitleView = view.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                moreIcon = view.findViewById(R.id.img_moreicon);
                checkIcon = view.findViewById(R.id.iv_select);
            }
        }

        public class NativeAdHolder extends RecyclerView.ViewHolder {
            public LinearLayout container;

            public NativeAdHolder(View itemView) {
                super(itemView);
                container = itemView.findViewById(R.id.lv_nativeads);
            }
        }
    }

    /**
     * Folder list over folders, where null entries are ad rows. Its fragment field lets
     * CutterFolderClickListener reach the fragment's state from outside this class.
     */
    public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final FolderFragment fragment = FolderFragment.this;

        @Override
        public int getItemViewType(int position) {
            return folders.get(position) == null ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }

        /**
         * Expands every selected folder into its songs' paths, skipping null folders and null ad
         * slots. Deleting or copying a folder therefore acts on its listed files, not on the
         * directory itself.
         */
        public ArrayList<String> getSelectedPaths() {
            ArrayList<String> pathsList = new ArrayList();

            for (int i = 0; i < folders.size(); ++i) {
                if (folders.get(i) != null) {
                    try {
                        if (folders.get(i).selected) {
                            for (int j = 0; j < folders.get(i).songs.size(); ++j) {
                                if (folders.get(i).songs.get(j) != null) {
                                    pathsList.add(folders.get(i).songs.get(j).path);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return pathsList;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (getItemViewType(position) == 1) {
                FolderNativeAdHolder holder = (FolderNativeAdHolder) viewHolder;
                AdManager.loadNativeAd(FolderFragment.this.getActivity(), holder.container, true);
            } else {
                FolderHolder holder = (FolderHolder) viewHolder;
                // The title is the directory's last path element, taken again from the stored
                // path.
                holder.titleView.setText((new File(FolderFragment.this.folders.get(position).path)).getName());
                // The null ad slot in the song list is not a song.
                holder.subtitleView.setText(StringUtils.newBuilder("").append(folders.get(position).songs.size() - (folders.get(position).songs.contains(null) ? 1 : 0)).append(" Music").toString());
                // The check icon reflects the folder's own selected flag, which is separate from
                // its songs' flags.
                if (selectMode) {
                    holder.checkIcon.setImageResource(folders.get(position).selected ? R.drawable.ic_selected : R.drawable.ic_unselected);
                    holder.checkIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.checkIcon.setVisibility(View.GONE);
                }

                // Taps are handled by CutterFolderClickListener, with the position fixed at bind time.
                holder.itemView.setOnClickListener(new CutterFolderClickListener(this, position));
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A long press enters selection mode, and performClick then lets
                        // CutterFolderClickListener check the pressed folder. Returning true keeps the
                        // click from repeating.
                        if (!selectMode) {
                            selectMode = true;

                            try {
                                ((MainActivity) FolderFragment.this.getActivity()).setSelectionMode(true);
                            } catch (Exception e) {
                                e.printStackTrace();

                                try {
                                    ((MainActivity) FolderFragment.this.getActivity()).setSelectionMode(true);
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }

                            notifyDataSetChanged();
                        }

                        v.performClick();
                        return true;
                    }
                });
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != 1) {
                View v = StringUtils.inflate(parent, R.layout.adepter_audio_albums_list, parent, false);
                return new FolderHolder(v);
            } else {
                View view = StringUtils.inflate(parent, R.layout.native_ad_place, parent, false);
                return new FolderNativeAdHolder(view);
            }
        }

        /**
         * Ends selection mode and clears selected on every non-null folder. The songs' own
         * selected flags are left as they are.
         */
        public void clearSelection() {
            selectMode = false;

            try {
                ((MainActivity) FolderFragment.this.getActivity()).setSelectionMode(false);
            } catch (Exception e) {
                e.printStackTrace();

                try {
                    ((MainActivity) FolderFragment.this.getActivity()).setSelectionMode(false);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            for (int i = 0; i < folders.size(); ++i) {
                if (folders.get(i) != null) {
                    folders.get(i).selected = false;
                }
            }

            notifyDataSetChanged();
        }

        public class FolderHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView subtitleView;
            public ImageView checkIcon;

            public FolderHolder(View view) {
                super(view);
                titleView = view.findViewById(R.id.inflate_allsong_textsongname);
                subtitleView = view.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                checkIcon = view.findViewById(R.id.iv_select);
            }
        }

        public class FolderNativeAdHolder extends RecyclerView.ViewHolder {
            public LinearLayout container;

            public FolderNativeAdHolder(View itemView) {
                super(itemView);
                container = itemView.findViewById(R.id.lv_nativeads);
            }
        }
    }

    /**
     * Deletes each path in its snapshot off the UI thread behind a progress dialog. onPostExecute
     * ends selection, and MediaScanQueue's finish callback reloads the folder lists.
     */
    @SuppressLint({"StaticFieldLeak"})
    public class DeleteTask extends AsyncTask<String, Integer, String> {
        // The task keeps its own copy of the selection, so a later action or another task's
        // onPostExecute cannot empty it while the loop below runs.
        public ArrayList<String> selectedPaths = new ArrayList<>(FolderFragment.this.selectedPaths);
        public ProgressDialog progressDialog;
        public int progressIndex = 0;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog();
            Bundle args = new Bundle();
            args.putInt("type", 1);
            progressDialog.setArguments(args);
            // The progress dialog is shown before doInBackground starts and is dismissed in
            // onPostExecute.
            progressDialog.show(getFragmentManager(), "");
        }

        @Override
        public String doInBackground(String... params) {
            // Holds only files whose delete() returned true. Files that could not be deleted stay
            // out of both paths and scannedFiles.
            ArrayList<String> paths = new ArrayList();
            boolean flag = true;

            int i;
            File f;
            for (i = 0; i < selectedPaths.size(); ++i) {
                f = new File(selectedPaths.get(i));
                if (f.delete()) {
                    paths.add(f.getAbsolutePath());
                    scannedFiles.add(f.getAbsolutePath());
                }

                if (i == selectedPaths.size() - 1) {
                    flag = false;
                }
            }

            // Busy-waits until the loop above has reached its last entry.
            while (flag) {
            }

            // No system scan is requested when nothing was deleted.
            if (paths.size() != 0) {
                flag = true;

                for (i = 0; i < paths.size(); ++i) {
                    // Asks the system media scanner to update its entries for the deleted paths;
                    // FolderDeleteScanLogger receives each result.
                    MediaScannerConnection.scanFile(getActivity(), paths.toArray(new String[paths.size()]), null, new FolderDeleteScanLogger(this));
                    if (i == paths.size() - 1) {
                        flag = false;
                    }
                }
            } else {
                flag = false;
            }

            while (flag) {
            }

            // The fragment-wide scannedFiles list goes to MediaScanQueue, whose onScanFinished
            // restarts the loader.
            mediaScanner.enqueue(scannedFiles);
            return null;
        }

        @Override
        public void onProgressUpdate(Integer... params) {
            super.onProgressUpdate(params);
            progressDialog.updateProgress(progressIndex, params[0], selectedPaths.size(), 0);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                progressDialog.showComplete();
                // This clears only the task's own copy. The fragment's selectedPaths field keeps
                // the last snapshot until the next menu action reassigns it.
                selectedPaths.clear();
                selectedPaths = new ArrayList();
            } catch (Exception e) {
                e.printStackTrace();
            }

            mediaScanner.enqueue(scannedFiles);

            try {
                // isAdded keeps dismiss from being called on a dialog that is no longer attached.
                if (progressDialog != null && progressDialog.isAdded()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Ends selection at once. The folder list itself refreshes later, when the scan
                // finishes and the loader restarts.
                selectMode = false;
                resetAdapters();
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

    /**
     * Copies (mode 1) or moves (mode 2) each file in its snapshot into targetPath under the same
     * name, behind a progress dialog. Any other mode changes no files.
     */
    @SuppressLint({"StaticFieldLeak"})
    public class FileTransferTask extends AsyncTask<String, Integer, String> {
        final FolderFragment fragment = FolderFragment.this;
        // Its own copy of the selection, as in DeleteTask.
        public ArrayList<String> selectedPaths = new ArrayList<>(FolderFragment.this.selectedPaths);
        // Folder chosen in FolderPickerDialog; each file keeps its own name inside it.
        public String targetPath;
        public ProgressDialog progressDialog;
        public int progressIndex = 0;
        /**
         * Files that a move left where they were, told to the user when the task ends.
         */
        public int failed = 0;
        public int mode = 0;

        public FileTransferTask(String path, int mod) {
            targetPath = path;
            mode = mod;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog();
            Bundle args = new Bundle();
            args.putInt("type", 2);
            progressDialog.setArguments(args);
            progressDialog.show(getFragmentManager(), "");
        }

        @Override
        public String doInBackground(String... params) {
            // destFolder is not created here. If it does not exist, FileOutputStream throws
            // FileNotFoundException, an IOException, which the copy's catch prints.
            File destFolder = new File(targetPath);
            ArrayList<String> paths = new ArrayList();
            boolean pending = true;
            int i;
            if (mode == 1) {
                for (i = 0; i < selectedPaths.size(); ++i) {
                    File f = new File(selectedPaths.get(i));
                    File target = new File(destFolder, f.getName());
                    // progressIndex is set before the skip check, so the dialog counts skipped
                    // files as well.
                    progressIndex = i;
                    // Skips a file whose path equals the target folder or whose target path equals
                    // itself, ignoring case. Example: copying /m/a.mp3 into /m gives the target
                    // /m/a.mp3, which is skipped, so a file is not copied onto itself.
                    if (!f.getAbsolutePath().equalsIgnoreCase(destFolder.getAbsolutePath()) && !f.getAbsolutePath().equalsIgnoreCase(target.getAbsolutePath())) {
                        System.out.println(StringUtils.newBuilder(" Target Location is Copy === >> ").append(target.getAbsolutePath()).toString());

                        try {
                            InputStream in = new FileInputStream(f);
                            OutputStream out = new FileOutputStream(target);
                            // Copies in 10 KB chunks. Progress is bytes copied as a percent of the
                            // file length: 20480 of 40960 bytes gives 50. For a zero-length file,
                            // read returns -1 at once, so the division is never reached.
                            byte[] buf = new byte[1024 * 10];
                            long len = 0L;
                            long total = f.length();

                            int read;
                            while ((read = in.read(buf)) != -1) {
                                len += read;
                                publishProgress((int) (len * 100L / total));
                                out.write(buf, 0, read);
                            }

                            in.close();
                            out.flush();
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // The target path is queued and scanned after the copy block, whether or
                        // not the copy completed, since the catch only prints.
                        scannedFiles.add(target.getAbsolutePath());
                        MediaScannerConnection.scanFile(FolderFragment.this.getActivity(), new String[]{target.getAbsolutePath()}, null, new FolderCopiedFileScanLogger(this));
                    }

                    if (i == selectedPaths.size() - 1) {
                        pending = false;
                    }
                }
            } else if (mode == 2) {
                for (i = 0; i < selectedPaths.size(); ++i) {
                    File f = new File(selectedPaths.get(i));
                    File target = new File(destFolder, f.getName());
                    progressIndex = i;
                    // Uses the same skip check as the copy branch, so a file already in destFolder
                    // is not renamed onto itself.
                    if (!f.getAbsolutePath().equalsIgnoreCase(destFolder.getAbsolutePath()) && !f.getAbsolutePath().equalsIgnoreCase(target.getAbsolutePath())) {
                        boolean moved = false;
                        try {
                            // A move is a rename into destFolder under the same name. It returns
                            // false when it fails, e.g. to another storage volume.
                            moved = f.renameTo(target);
                            System.out.println(" Target Location is Move === >> " + target.getAbsolutePath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A file that did not move stays where it is, is not scanned and is told.
                        if (!moved) {
                            failed++;
                        } else {
                            scannedFiles.add(target.getAbsolutePath());
                            // paths keeps the old locations of moved files so the scanner can drop
                            // them; scannedFiles gets the new ones.
                            paths.add(f.getAbsolutePath());
                        }
                    }

                    if (i == selectedPaths.size() - 1) {
                        pending = false;
                    }
                }
            }

            // Busy-waits until the loop above has reached its last entry.
            while (pending) {
            }

            // The new locations are queued on MediaScanQueue before the old ones are scanned
            // below.
            mediaScanner.enqueue(scannedFiles);
            if (paths.size() != 0) {
                pending = true;

                for (i = 0; i < paths.size(); ++i) {
                    MediaScannerConnection.scanFile(getActivity(), paths.toArray(new String[paths.size()]), null, new FolderTransferScanLogger(this));
                    if (i == paths.size() - 1) {
                        pending = false;
                    }
                }
            } else {
                pending = false;
            }

            while (pending) {
            }

            return null;
        }

        @Override
        public void onProgressUpdate(Integer... params) {
            super.onProgressUpdate(params);
            // progressIndex is the index of the file being copied, set by doInBackground. The
            // dialog receives it with the percent, the total count and the mode.
            progressDialog.updateProgress(progressIndex, params[0], selectedPaths.size(), mode);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // Clears mode and the selection so a later action cannot reuse them. The refresh runs
            // after 500 ms and FolderTransferFinishTask after 1000 ms, in that order. new Handler() binds to
            // the UI thread here, because onPostExecute runs there.
            if (failed > 0) {
                Toast.makeText(getActivity(), "Could not move " + failed + " file(s)", Toast.LENGTH_LONG).show();
            }
            mode = 0;
            selectedPaths.clear();
            selectedPaths = new ArrayList();
            (new Handler()).postDelayed(new FolderTransferScanTask(this), 500L);

            try {
                (new Handler()).postDelayed(new FolderTransferFinishTask(this), 1000L);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
