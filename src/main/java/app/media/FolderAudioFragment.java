/*
 * Lists the device's audio files from MediaStore, grouped by their parent directory. One
 * RecyclerView shows the directories and another shows the songs of the directory the user opened.
 * Loader 8 queries MediaStore in the order the saved sorting setting picks, and onLoadFinished
 * rebuilds the shared folders list. Both inner adapters read that list directly, along with the
 * shared selectedFolder index and selectionMode flag. Long presses start a multi-select mode, in
 * which onMenuAction shares, deletes, describes, copies or moves the selected songs of whichever
 * list is visible. Copy and move hand their paths to a MediaScanQueue whose finish callback
 * reloads the list, while deletes reload after a fixed delay.
 */
package app.media;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import androidx.loader.content.CursorLoader;
import androidx.fragment.app.DialogFragment;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;
import androidx.appcompat.widget.PopupMenu;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import ads.AdManager;
import ads.MediaScanCallback;
import ads.MediaScanQueue;
import ads.MiscUtils;
import app.dialogs.ConfirmDialog;
import app.dialogs.FileInfoDialog;
import app.dialogs.FolderPickerDialog;
import app.dialogs.MultiInfoDialog;
import model.Folder;
import model.Song;
import player.MusicPlayer;
import util.StringUtils;

import video.player.music.Activity.MusicTabActivity;
import video.player.music.Application;
import video.player.music.MainActivity;
import video.player.music.R;
import video.player.music.Utils.CircleImageView;

/**
 * Implements the raw LoaderCallbacks type, so onLoadFinished receives a plain Object and casts it
 * to the Cursor that the CursorLoader from onCreateLoader delivers.
 */
public class FolderAudioFragment extends Fragment implements LoaderManager.LoaderCallbacks {
    public FolderAdapter folderAdapter;
    public RecyclerView folderList;
    /**
     * Fallback Glide request for the bundled default album art; song rows pass it to error() so a
     * song without art still shows an image.
     */
    public RequestBuilder<Drawable> albumArtRequest;
    public RecyclerView songList;
    public FolderSongAdapter songAdapter;
    public TextView emptyView;
    public MediaScanQueue mediaScanner;
    /**
     * Shared model for both adapters: each entry is one parent directory with its songs, and
     * adapter positions are indexes into this list. onLoadFinished replaces it with a new list on
     * every load, so the adapters must be notified afterwards.
     */
    public ArrayList<Folder> folders = new ArrayList<>();
    /**
     * Scratch flag for the grouping loop in onLoadFinished; it is reset at the start of each load
     * and recomputed for each cursor row.
     */
    public boolean folderFound = false;
    /**
     * Index into folders of the directory whose songs the song list shows. It starts at -1, but
     * the FolderSongAdapter constructor sets it to 0. It is kept as a plain index across reloads,
     * and getItemCount reports 0 rows whenever it points outside folders.
     */
    public int selectedFolder = -1;
    /**
     * Shared Glide options: cache both source and transformed images on disk, load at original
     * size (Integer.MIN_VALUE is Glide's original-size marker), and center-crop into the target
     * view.
     */
    public final RequestOptions albumArtOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
            .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
            .centerCrop();

    /**
     * True while multi-select is active; both adapters show check icons and turn taps into toggles
     * while it is set. Long presses set it, and deselectAll, handleBackPress and a finished media
     * scan clear it.
     */
    public boolean selectionMode = false;
    /**
     * Paths gathered by copy and move for the media scanner: the destinations for a copy, and both
     * source and destination for a move. It is only replaced with an empty list when a scan
     * finishes, so paths from operations started before then accumulate.
     */
    public ArrayList<String> scannedPaths = new ArrayList<>();

    /**
     * Wires the two lists to their adapters, prepares the album-art fallback and the media
     * scanner, then starts loader 8. The adapters exist before initLoader runs, so onLoadFinished
     * can notify them whenever the load result arrives.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_folder_audio, viewGroup, false);
        emptyView = view.findViewById(R.id.tv_empty_data);
        folderList = view.findViewById(R.id.rv_folder);
        songList = view.findViewById(R.id.rv_audiolist);
        this.albumArtRequest = Glide.with(getActivity())
                .load(Integer.valueOf(R.drawable.bg_default_album_art))
                .apply(albumArtOptions);

        folderAdapter = new FolderAdapter();
        folderList.setHasFixedSize(true);
        folderList.setLayoutManager(new LinearLayoutManager(getActivity()));
        folderList.setAdapter(folderAdapter);
        // The constructor argument becomes selectedFolder, so the song list starts out pointing at
        // the first directory; while folders is empty its getItemCount returns 0.
        songAdapter = new FolderSongAdapter(0);
        songList.setHasFixedSize(true);
        songList.setLayoutManager(new LinearLayoutManager(getActivity()));
        songList.setAdapter(songAdapter);
        // Copy and move operations feed this queue. When its scan completes, the callback resets
        // the selection state and reloads MediaStore so the new or moved files show up.
        mediaScanner = new MediaScanQueue(getActivity(), new MediaScanCallback() {
            @Override
            public void onScanFinished(String[] paths) {
                System.out.println("====>>>> MediaScan ===>>> Complate");
                // A fresh list means the next copy or move starts without leftover paths.
                scannedPaths = new ArrayList<>();
                selectionMode = false;

                // Loader and adapter calls touch views, so they go through runOnUiThread, which
                // runs them on the main thread whichever thread delivers the scan callback.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Restarting, rather than re-initialising, the loader forces a new
                        // MediaStore query, which onLoadFinished then regroups.
                        LoaderManager.getInstance(FolderAudioFragment.this).restartLoader(8, null, FolderAudioFragment.this);
                        clearSelection();

                        // The host may not be a MusicTabActivity; a failed cast is caught and
                        // logged so it does not escape the runnable.
                        try {
                            ((MusicTabActivity) getActivity()).setSelectionMode(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFileScanned(String path, Uri uri) {
                System.out.println("====>>>> MediaScan ===>>> " + path);
            }
        });
        // initLoader reuses an existing loader with id 8 when there is one, so recreating the view
        // need not start a new query. Otherwise onCreateLoader builds the loader, and
        // onLoadFinished fires when the cursor is ready.
        LoaderManager.getInstance(this).initLoader(8, null, this);

        return view;
    }

    /**
     * The cursor is only read inside onLoadFinished and no reference to it is kept, so there is
     * nothing to release when the loader resets.
     */
    @Override
    public void onLoaderReset(Loader loader) {
    }

    // Groups the loaded audio files by their parent folder.
    @Override
    public void onLoadFinished(Loader loader, Object obj) {
        // Rows are grouped by a linear search over the folders built so far. Songs keep the
        // cursor's order within each directory, and directories appear in order of their first
        // song. Example: rows /m/a/1.mp3, /m/b/2.mp3, /m/a/3.mp3 give directory a with 1 and 3,
        // then b with 2.
        final Cursor cursor = (Cursor) obj;

        // Only the audio loader is handled; results from any other loader id are ignored.
        if (loader.getId() == 8) {
            int visibility = View.VISIBLE;
            // Fresh Folder and Song objects are built, so selection flags held on the previous
            // objects are dropped along with them.
            folders = new ArrayList<>();
            folderFound = false;
            try {
                // A missing _data column throws here and lands in the outer catch, leaving folders
                // empty.
                int columnIndexOrThrow = cursor.getColumnIndexOrThrow("_data");
                // The result of moveToFirst is not checked. On an empty cursor the body runs once,
                // the first read throws inside the per-row catch, moveToNext returns false, and
                // folders stays empty.
                cursor.moveToFirst();
                // Holds the index found by the search below, for use by the append branch.
                int folderIndex = 0;
                do {
                    try {
                        cursor.getString(columnIndexOrThrow);
                        File file = new File(cursor.getString(cursor.getColumnIndexOrThrow("_data")));
                        // The parent directory is the grouping key; matching is exact string
                        // equality on its absolute path.
                        File parentFile = file.getParentFile();

                        // On a match, folderFound becomes true and the loop stops; each miss
                        // resets it to false, so after the loop it reflects only this row. With no
                        // folders yet, the loop does not run and the false set at the start of the
                        // load stands.
                        for (int index = 0; index < folders.size(); index++) {
                            if (folders.get(index).path.equals(parentFile.getAbsolutePath())) {
                                folderFound = true;
                                folderIndex = index;
                                break;
                            }

                            folderFound = false;
                        }

                        // Appending builds a new list from the folder's songs plus this one and
                        // assigns it back, so the folder ends up holding its songs in row order.
                        if (folderFound) {
                            try {
                                ArrayList<Song> temp = new ArrayList<>();
                                int columnIndex = cursor.getColumnIndex("_id");
                                final long id = cursor.getLong(columnIndex);
                                int columnIndex2 = cursor.getColumnIndex("album_id");
                                final long albumId = cursor.getLong(columnIndex2);

                                String artist = cursor.getString(cursor.getColumnIndex("artist"));
                                String title = cursor.getString(cursor.getColumnIndex("title"));
                                String displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
                                String dur = cursor.getString(cursor.getColumnIndex("duration"));
                                String data = cursor.getString(cursor.getColumnIndex("_data"));

                                // Ids are narrowed to int and the duration stays a string, which
                                // the song list parses when a row is bound. A failure reading any
                                // column drops only this row.
                                final Song song = new Song((int) id, (int) albumId, artist, title, data, displayName, dur);

                                temp.addAll(folders.get(folderIndex).songs);
                                temp.add(song);
                                folders.get(folderIndex).songs = temp;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // First song of an unseen directory: a new Folder takes the
                            // directory's absolute path and its last name segment.
                            try {
                                ArrayList<Song> folderSongs = new ArrayList<>();
                                int columnIndex = cursor.getColumnIndex("_id");
                                final long id = cursor.getLong(columnIndex);
                                int columnIndex2 = cursor.getColumnIndex("album_id");
                                final long albumId = cursor.getLong(columnIndex2);

                                String artist = cursor.getString(cursor.getColumnIndex("artist"));
                                String title = cursor.getString(cursor.getColumnIndex("title"));
                                String displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
                                String dur = cursor.getString(cursor.getColumnIndex("duration"));
                                String data = cursor.getString(cursor.getColumnIndex("_data"));
                                final Song song = new Song((int) id, (int) albumId, artist, title, data, displayName, dur);

                                folderSongs.add(song);
                                Folder folder = new Folder();
                                folder.path = parentFile.getAbsolutePath();
                                folder.name = parentFile.getName();
                                folder.songs = folderSongs;
                                folders.add(folder);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The query already ordered the rows. For settings 0 and 1, the directories themselves
            // are then sorted by name, descending for 0 and ascending for 1. For any other setting
            // they keep their order of first appearance, which follows the date or size ordering
            // of the query.
            try {
                int sorting = Application.getSorting(getActivity());
                if (sorting == 0) {
                    Collections.sort(this.folders, Folder.NAME_DESCENDING);
                } else if (sorting == 1) {
                    Collections.sort(this.folders, Folder.NAME_ASCENDING);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            try {
                // Both adapters read folders directly, so notifying them is enough to show the new
                // list. selectedFolder is not reset, so after a reload the song list shows
                // whichever directory now sits at that index.
                this.folderAdapter.notifyDataSetChanged();
                if (this.songAdapter != null) {
                    this.songAdapter.notifyDataSetChanged();
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            TextView textView = this.emptyView;
            // With no folders, visibility stays View.VISIBLE and the empty text is shown.
            if (this.folders.size() != 0) {
                visibility = View.GONE;
            }
            textView.setVisibility(visibility);
        }
    }

    /**
     * Maps the saved sorting setting to the MediaStore ORDER BY clause: 0 and 1 sort by title
     * descending and ascending, 2 and 3 by date added, 4 and 5 by size, and anything else uses the
     * provider's default order. A null projection and a null selection return every column of
     * every audio row, which covers all the columns onLoadFinished reads.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        if (id == 8) {
            switch (Application.getSorting(getActivity())) {
                case 0:
                    return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE + " DESC");
                case 1:
                    return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE + " ASC");
                case 2:
                    return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
                case 3:
                    return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.DATE_ADDED + " ASC");
                case 4:
                    return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.SIZE + " DESC");
                case 5:
                    return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.SIZE + " ASC");
                default:
                    return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
            }
        }
        // Any other loader id gets the same query with no ordering.
        return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
    }

    /**
     * Runs a host menu action on the current selection, choosing targets by which list is visible.
     * When the song list shows, it uses the selected songs of the open directory; otherwise it
     * uses every song of each selected directory. Action names are matched ignoring case, an
     * unknown name does nothing, and an empty selection only shows a toast.
     */
    public void onMenuAction(String action) {
        if (action.equalsIgnoreCase("menu_share")) {
            if (songList.getVisibility() == View.VISIBLE) {
                ArrayList<String> selectedSong = songAdapter.getSelectedPaths();
                if (selectedSong.size() == 0) {
                    Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    Intent intent = new Intent();
                    // SEND_MULTIPLE expects an ArrayList of URIs under EXTRA_STREAM, which is
                    // attached after the loop.
                    intent.setAction("android.intent.action.SEND_MULTIPLE");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                    intent.setType("audio/*");
                    ArrayList<Uri> files = new ArrayList<>();

                    for (int i = 0; i < selectedSong.size(); i++) {
                        File file = new File(selectedSong.get(i));
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            files.add(Uri.fromFile(file));
                        } else {
                            files.add(FileProvider.getUriForFile(getActivity(), "video.player.music.fileProvider", file));
                        }
                    }
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                    // Without a chooser, the system picks or asks for the receiving app; if none
                    // can handle the intent, the exception is caught and logged.
                    startActivity(intent);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

            } else {
                // In the directory list the selection is per directory, so every song of each
                // selected directory is shared.
                ArrayList<String> selectedSong = folderAdapter.getSelectedPaths();
                if (selectedSong.size() == 0) {
                    Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND_MULTIPLE");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                    intent.setType("audio/*");

                    ArrayList<Uri> files = new ArrayList<>();

                    for (int i = 0; i < selectedSong.size(); i++) {
                        File file = new File(selectedSong.get(i));
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            files.add(Uri.fromFile(file));
                        } else {
                            files.add(FileProvider.getUriForFile(getActivity(), "video.player.music.fileProvider", file));
                        }
                    }
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                    startActivity(intent);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        } else if (action.equalsIgnoreCase("menu_delete")) {
            if (songList.getVisibility() == View.VISIBLE) {
                final ArrayList<String> selectedSong = songAdapter.getSelectedPaths();
                if (selectedSong.size() == 0) {
                    Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // Files are only touched after the user confirms. The dialog is not
                    // cancelable, so it closes through one of these two callbacks, each of which
                    // dismisses it.
                    ConfirmDialog dialog = new ConfirmDialog(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onCancel(final View v, Dialog dialog1) {
                            dialog1.dismiss();
                        }

                        @Override
                        public void onConfirm(View v, final Dialog dialog1) {
                            // Becomes true once at least one file has been removed, which decides
                            // whether a reload is scheduled.
                            boolean isDelete = false;
                            for (int i = 0; i < selectedSong.size(); i++) {
                                try {
                                    File file = new File(selectedSong.get(i));
                                    // Missing files and failed deletes are skipped without a
                                    // message; because of the short-circuit, delete is only
                                    // attempted on a file that exists.
                                    if (file.exists() && file.delete()) {
                                        try {
                                            // Scanning a path whose file is gone lets MediaStore
                                            // drop its entry, so the reload no longer lists it.
                                            MediaScannerConnection.scanFile(getActivity(), new String[]{selectedSong.get(i)},
                                                    new String[]{"audio/*"},
                                                    new MediaScannerConnection.OnScanCompletedListener() {
                                                        @Override
                                                        public void onScanCompleted(String path, Uri uri) {
                                                        }
                                                    });
                                            isDelete = true;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // The file is already gone even if the scan request
                                            // throws, so the reload is still needed.
                                            isDelete = true;
                                        }
                                    }
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }

                            if (isDelete) {
                                // The one-second delay gives the asynchronous scans time to update
                                // MediaStore before the loader queries it again.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        LoaderManager.getInstance(FolderAudioFragment.this).restartLoader(8, null, FolderAudioFragment.this);
                                        folderAdapter.notifyDataSetChanged();
                                    }
                                }, 1000);
                            }

                            // This toast appears whether or not any file was removed.
                            Toast.makeText(getActivity(), "Delete", Toast.LENGTH_LONG).show();
                            dialog1.dismiss();
                        }
                    });
                    Bundle args = new Bundle();
                    args.putInt("type", 0);
                    dialog.setArguments(args);
                    dialog.setCancelable(false);
                    dialog.show(getFragmentManager(), "");
                } catch (Exception e3) {
                    e3.printStackTrace();
                }

            } else {
                // In the directory list a delete removes every song file of each selected
                // directory, not the directories themselves.
                final ArrayList<String> selectedSong = folderAdapter.getSelectedPaths();
                if (selectedSong.size() == 0) {
                    Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    ConfirmDialog dialog = new ConfirmDialog(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onCancel(final View v, Dialog dialog1) {
                            dialog1.dismiss();
                        }

                        @Override
                        public void onConfirm(View v, Dialog dialog1) {
                            boolean isDelete = false;
                            for (int i = 0; i < selectedSong.size(); i++) {
                                try {
                                    File video = new File(selectedSong.get(i));
                                    if (video.exists() && video.delete()) {
                                        try {
                                            MediaScannerConnection.scanFile(getActivity(), new String[]{selectedSong.get(i)},
                                                    new String[]{"audio/*"},
                                                    new MediaScannerConnection.OnScanCompletedListener() {
                                                        @Override
                                                        public void onScanCompleted(String path, Uri uri) {
                                                        }
                                                    });
                                            isDelete = true;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            isDelete = true;
                                        }
                                    }
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }

                            if (isDelete) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        LoaderManager.getInstance(FolderAudioFragment.this).restartLoader(8, null, FolderAudioFragment.this);
                                        folderAdapter.notifyDataSetChanged();
                                    }
                                }, 1000);
                            }
                            Toast.makeText(getActivity(), "Delete", Toast.LENGTH_LONG).show();
                            dialog1.dismiss();
                        }
                    });

                    Bundle args = new Bundle();
                    args.putInt("type", 0);
                    dialog.setArguments(args);
                    dialog.setCancelable(false);
                    dialog.show(getFragmentManager(), "");
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        } else if (action.equalsIgnoreCase("menu_info")) {
            if (songList.getVisibility() == View.VISIBLE) {
                ArrayList<String> selectedSong = songAdapter.getSelectedPaths();

                if (selectedSong.size() == 0) {
                    Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    Bundle bundle = new Bundle();
                    // MultiInfoDialog receives the selected paths directly, and the id 2 through
                    // its arguments bundle.
                    MultiInfoDialog multiInfoDialog = new MultiInfoDialog(selectedSong);
                    bundle.putInt("id", 2);
                    multiInfoDialog.setArguments(bundle);
                    multiInfoDialog.show(getFragmentManager(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // For selected directories, the dialog receives every song path they contain.
                ArrayList<String> selectedSong = folderAdapter.getSelectedPaths();

                if (selectedSong.size() == 0) {
                    Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    MultiInfoDialog multiInfoDialog = new MultiInfoDialog(selectedSong);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", 2);
                    multiInfoDialog.setArguments(bundle);
                    multiInfoDialog.show(getFragmentManager(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (action.equalsIgnoreCase("menu_copy")) {
            if (songList.getVisibility() == View.VISIBLE) {
                final ArrayList<String> selectedSong = songAdapter.getSelectedPaths();
                if (selectedSong.size() == 0) {
                    Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    FolderPickerDialog folderPickerDialog = new FolderPickerDialog(new FolderPickerDialog.CopyMoveListener() {
                        @Override
                        public void onFolderSelected(Dialog dialog, String path, int operation) {

                            // Called with the directory the user picked; each selected file is
                            // copied into it under the same name.
                            try {
                                File target = new File(path);

                                for (int i = 0; i < selectedSong.size(); i++) {
                                    File source = new File(selectedSong.get(i));
                                    // Example: copying /m/a/x.mp3 into /m/b gives /m/b/x.mp3, and
                                    // that destination path is queued for scanning.
                                    File copy = new File(target, source.getName());
                                    scannedPaths.add(copy.getAbsolutePath());
                                    // The copy's parent is the picked directory. copyFile creates
                                    // that directory if needed and overwrites any same-named file
                                    // there, and copying a file onto itself returns without
                                    // writing.
                                    copyFile(source.getParentFile().getAbsolutePath(), source.getName(), copy.getParentFile().getAbsolutePath());
                                }

                                // Scanning is enqueued half a second later on this thread's
                                // looper; the queue's finish callback then reloads the list and
                                // ends selection mode.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mediaScanner.enqueue(scannedPaths);
                                    }
                                }, 500);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The picker is dismissed even when copying throws part way; the files
                            // copied so far stay, and no scan is queued.
                            dialog.dismiss();
                        }
                    });

                    Bundle args = new Bundle();
                    args.putInt("type", 0);
                    folderPickerDialog.setArguments(args);
                    folderPickerDialog.setCancelable(false);
                    folderPickerDialog.show(getFragmentManager(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                final ArrayList<String> selectedSong = folderAdapter.getSelectedPaths();
                if (selectedSong.size() == 0) {
                    Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {

                    FolderPickerDialog folderPickerDialog = new FolderPickerDialog(new FolderPickerDialog.CopyMoveListener() {
                        @Override
                        public void onFolderSelected(Dialog dialog,
                                                     String path,
                                                     int operation) {
                            try {
                                File target = new File(path);
                                // Same copy as for the song list, applied to every song of each
                                // selected directory.
                                for (int i = 0; i < selectedSong.size(); i++) {
                                    File source = new File(selectedSong.get(i));
                                    File copy = new File(target, source.getName());
                                    scannedPaths.add(copy.getAbsolutePath());
                                    copyFile(source.getParentFile().getAbsolutePath(), source.getName(), copy.getParentFile().getAbsolutePath());
                                }

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mediaScanner.enqueue(scannedPaths);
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
                    folderPickerDialog.setArguments(args);
                    folderPickerDialog.setCancelable(false);
                    folderPickerDialog.show(getFragmentManager(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (action.equalsIgnoreCase("menu_move")) {
            if (songList.getVisibility() == View.VISIBLE) {
                final ArrayList<String> selectedSong = songAdapter.getSelectedPaths();
                if (selectedSong.size() == 0) {
                    Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    FolderPickerDialog folderPickerDialog = new FolderPickerDialog(new FolderPickerDialog.CopyMoveListener() {

                        @Override
                        public void onFolderSelected(Dialog dialog,
                                                     String path,
                                                     int operation) {
                            // Moves each selected file into the picked directory by renaming it.
                            try {
                                File target = new File(path);
                                for (int i = 0; i < selectedSong.size(); i++) {
                                    File source = new File(selectedSong.get(i));
                                    // Example: moving /m/a/x.mp3 into /m/b renames it to
                                    // /m/b/x.mp3 and queues both paths.
                                    File dest = new File(target, source.getName());
                                    // Both the old and the new path are queued: scanning the old
                                    // one removes its MediaStore entry, and scanning the new one
                                    // adds the moved file.
                                    scannedPaths.add(source.getAbsolutePath());
                                    scannedPaths.add(dest.getAbsolutePath());
                                    // renameTo signals failure by returning false rather than
                                    // throwing, and both paths are queued whatever it returns.
                                    source.renameTo(dest);
                                }

                                // From the song list the scan is enqueued at once, while the
                                // directory-list move below waits half a second, as copy does.
                                mediaScanner.enqueue(scannedPaths);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }
                    });

                    Bundle args = new Bundle();
                    args.putInt("type", 1);
                    folderPickerDialog.setArguments(args);
                    folderPickerDialog.setCancelable(false);
                    folderPickerDialog.show(getFragmentManager(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                final ArrayList<String> selectedSong = folderAdapter.getSelectedPaths();
                if (selectedSong.size() == 0) {
                    Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    FolderPickerDialog folderPickerDialog = new FolderPickerDialog(new FolderPickerDialog.CopyMoveListener() {

                        @Override
                        public void onFolderSelected(Dialog dialog,
                                                     String path,
                                                     int operation) {
                            try {
                                File target = new File(path);

                                for (int i = 0; i < selectedSong.size(); i++) {
                                    File source = new File(selectedSong.get(i));
                                    File destination = new File(target, source.getName());
                                    scannedPaths.add(source.getAbsolutePath());
                                    scannedPaths.add(destination.getAbsolutePath());
                                    source.renameTo(destination);
                                }

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mediaScanner.enqueue(scannedPaths);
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
                    folderPickerDialog.setArguments(args);
                    folderPickerDialog.setCancelable(false);
                    folderPickerDialog.show(getFragmentManager(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Leaves selection mode in both lists. Each call is guarded on its own, so a failure in one
     * does not stop the other; an example is the song adapter looking up
     * folders.get(selectedFolder) while folders is empty.
     */
    public void clearSelection() {
        try {
            folderAdapter.deselectAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            songAdapter.deselectAll();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Returns true when the back press was consumed. It first leaves selection mode, then steps
     * back from the song list to the directory list. It returns false only when the directory list
     * is already showing, so the host can handle the press.
     */
    public boolean handleBackPress() {
        if (selectionMode) {
            selectionMode = false;
            // The host is tried as MainActivity first, and as MusicTabActivity when that cast
            // fails.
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
            clearSelection();
            return true;
        }

        // A false result hands the back press to the host.
        try {
            if (folderList.getVisibility() == View.VISIBLE) {
                return false;
            }

            songList.setVisibility(View.GONE);
            folderList.setVisibility(View.VISIBLE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Rows for the directories in folders; the adapter reads the shared list and selectionMode
     * directly rather than holding a copy.
     */
    public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return folders.size();
        }

        public class FolderViewHolder extends RecyclerView.ViewHolder {

            public TextView countView;
            public ImageView checkIcon;
            public TextView nameView;

            public FolderViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.inflate_allsong_textsongname);
                countView = itemView.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                checkIcon = itemView.findViewById(R.id.iv_select);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = StringUtils.inflate(parent, R.layout.adepter_audio_albums_list, parent, false);
            return new FolderViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final FolderViewHolder vh = (FolderViewHolder) holder;

            // The label is the last segment of the directory path, the same value onLoadFinished
            // stores as the folder name.
            vh.nameView.setText(new File(folders.get(position).path).getName());
            // Shows the song count followed by Music; for example, a directory with 3 songs shows
            // 3 Music.
            vh.countView.setText(StringUtils.newBuilder("").append(folders.get(position).songs.size()).append(" Music").toString());
            // Check icons are shown only in selection mode, with the image reflecting the
            // directory's selected flag.
            if (selectionMode) {
                if (folders.get(position).selected) {
                    vh.checkIcon.setImageResource(R.drawable.ic_selected);
                } else {
                    vh.checkIcon.setImageResource(R.drawable.ic_unselected);
                }
                vh.checkIcon.setVisibility(View.VISIBLE);
            } else {
                vh.checkIcon.setVisibility(View.GONE);
            }

            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In selection mode a tap toggles this directory; otherwise it opens the
                    // directory in the song list.
                    if (selectionMode) {
                        boolean isSelected = folders.get(position).selected;
                        folders.get(position).selected = !isSelected;
                        // i totals the songs of all selected directories. When it is 0, either
                        // nothing is selected or only empty directories are, and clearSelection
                        // leaves selection mode. Example: deselecting the only selected directory,
                        // which holds 3 songs, gives 0.
                        int i = 0;
                        for (int folderIndex = 0; folderIndex < folders.size(); folderIndex++) {
                            int songCount = 0;
                            if (folders.get(folderIndex) != null && folders.get(folderIndex).selected) {
                                for (int j = 0; j < folders.get(folderIndex).songs.size(); j++) {
                                    songCount++;
                                }
                                i += songCount;
                            }
                        }
                        if (i == 0) {
                            clearSelection();
                        }

                        FolderAdapter.this.notifyDataSetChanged();
                        return;
                    }

                    // Opening a directory only changes the shared index and swaps which list is
                    // visible; the song adapter reads the new directory when it is notified.
                    selectedFolder = position;
                    songAdapter.notifyDataSetChanged();
                    folderList.setVisibility(View.GONE);
                    songList.setVisibility(View.VISIBLE);
                }
            });

            vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press enters selection mode and redraws to show check icons. It then
                    // performs a click, so the pressed row becomes the first selection. Example:
                    // long-pressing an empty directory selects it, counts 0 songs, and so leaves
                    // selection mode again.
                    if (!selectionMode) {
                        selectionMode = true;
                        try {
                            ((MusicTabActivity) FolderAudioFragment.this.getActivity()).setSelectionMode(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        FolderAdapter.this.notifyDataSetChanged();
                    }
                    v.performClick();
                    // Returning true consumes the long press, so no separate click is delivered on
                    // release.
                    return true;
                }
            });
        }

        /**
         * Flattens the selection into song paths, in directory order and then song order, skipping
         * null directories and null songs.
         */
        public ArrayList<String> getSelectedPaths() {
            ArrayList<String> selectedSong = new ArrayList<>();

            for (int i = 0; i < folders.size(); ++i) {
                if (folders.get(i) != null && folders.get(i).selected) {
                    for (int j = 0; j < folders.get(i).songs.size(); ++j) {
                        if (folders.get(i).songs.get(j) != null) {
                            selectedSong.add(folders.get(i).songs.get(j).path);
                        }
                    }
                }
            }
            return selectedSong;
        }

        /**
         * Clears the shared selection mode, tells the host, and unselects every directory; song
         * flags are left to the song adapter's own deselectAll.
         */
        public void deselectAll() {
            selectionMode = false;
            try {
                ((MusicTabActivity) FolderAudioFragment.this.getActivity()).setSelectionMode(false);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    ((MusicTabActivity) FolderAudioFragment.this.getActivity()).setSelectionMode(false);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            for (int i = 0; i < folders.size(); i++) {
                if (folders.get(i) != null) {
                    folders.get(i).selected = false;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Rows for the songs of folders.get(selectedFolder); the directory shown changes only through
     * the shared selectedFolder index.
     */
    public class FolderSongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Sets the fragment's shared selectedFolder, not a field of the adapter.
         */
        public FolderSongAdapter(int i) {
            selectedFolder = i;
        }

        @Override
        public int getItemCount() {
            try {
                // An empty folders list, or an index outside it, throws here and is reported as 0
                // rows.
                return folders.get(selectedFolder).songs.size();
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        public class SongViewHolder extends RecyclerView.ViewHolder {
            public CircleImageView albumArt;
            public TextView artistView;
            public ImageView checkIcon;
            public ImageView moreButton;

            public TextView titleView;

            public SongViewHolder(View itemView) {
                super(itemView);

                this.albumArt = itemView.findViewById(R.id.inflate_allsong_imgSongThumb);
                this.titleView = itemView.findViewById(R.id.inflate_allsong_textsongname);
                this.artistView = itemView.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                this.moreButton = itemView.findViewById(R.id.img_moreicon);
                this.checkIcon = itemView.findViewById(R.id.iv_select);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = StringUtils.inflate(parent, R.layout.adepter_audio_list, parent, false);
            return new SongViewHolder(itemView);
        }

        /**
         * Binds the title, a second line of duration and artist, the album art and the selection
         * state. It then installs the tap, long-press and overflow-menu handlers for this
         * position.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final SongViewHolder vh = (SongViewHolder) holder;
            String str = "";
            String time = str;
            try {
                // Duration comes from MediaStore as a string; a null or non-numeric value throws
                // NumberFormatException and leaves time empty.
                time = MiscUtils.formatDuration(Long.parseLong(folders.get(selectedFolder).songs.get(position).duration));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            TextView textView = vh.artistView;
            StringBuilder sb = new StringBuilder();
            // With an empty time the line is just the artist; otherwise the formatted time, passed
            // through StringUtils.concat with a bar separator, comes before the artist.
            sb.append(time.isEmpty() ? str : StringUtils.concat(time, " | "));
            sb.append(folders.get(selectedFolder).songs.get(position).artist);
            textView.setText(sb.toString());

            vh.titleView.setText(folders.get(selectedFolder).songs.get(position).title);

            StringBuilder uriBuilder = new StringBuilder();
            uriBuilder.append("content://media/external/audio/media/");
            String path = StringUtils.concat(uriBuilder, folders.get(selectedFolder).songs.get(position).id, "/albumart");

            try {
                // If that address yields no image, error() falls back to the default album art
                // request.
                Glide.with(FolderAudioFragment.this.getActivity()).load(path).error(albumArtRequest).into(vh.albumArt);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            final String finalPath = path;
            // In selection mode the overflow button is hidden, so taps go to selection instead of
            // the menu.
            if (selectionMode) {
                vh.moreButton.setVisibility(View.GONE);
                if (folders.get(selectedFolder).songs.get(position).selected) {
                    vh.checkIcon.setImageResource(R.drawable.ic_selected);
                } else {
                    vh.checkIcon.setImageResource(R.drawable.ic_unselected);
                }
                vh.checkIcon.setVisibility(View.VISIBLE);
            } else {
                vh.checkIcon.setVisibility(View.GONE);
                vh.moreButton.setVisibility(View.VISIBLE);
            }

            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In selection mode a tap toggles the song and counts the selected songs in
                    // the open directory; when none remain, clearSelection leaves selection mode.
                    if (selectionMode) {
                        boolean isSelected = folders.get(selectedFolder).songs.get(position).selected;
                        folders.get(selectedFolder).songs.get(position).selected = !isSelected;
                        int count = 0;
                        int i = 0;
                        while (i < folders.get(selectedFolder).songs.size()) {
                            try {
                                if (folders.get(selectedFolder).songs.get(i).selected) {
                                    count++;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            i++;
                        }
                        if (count == 0) {
                            clearSelection();
                        }
                        FolderSongAdapter.this.notifyDataSetChanged();
                        return;
                    }
                    FolderAudioFragment.this.getActivity();
                    InterstitialAd interstitialAd = AdManager.interstitialAd;
                    // When an interstitial is present and it is loaded, playback is left
                    // to PlayAfterAdCallback.onAdClosed(). Otherwise playback starts here.
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.setAdListener(new PlayAfterAdCallback());
                        interstitialAd.show();
                    } else {
                        AdManager.showInterstitial(FolderAudioFragment.this.getActivity());
                        ((MusicTabActivity) FolderAudioFragment.this.getActivity()).updateNowPlaying(finalPath, folders.get(selectedFolder).songs.get(position).title, folders.get(selectedFolder).songs.get(position).artist);
                        Song music = folders.get(selectedFolder).songs.get(position);
                        if (music != null) {
                            // Tapping the song that is current and playing pauses it. Any
                            // other tap plays the folder's list starting from this song.
                            if (MusicPlayer.getInstance().isCurrentSong(music) && !MusicPlayer.getInstance().isPaused) {
                                MusicPlayer.getInstance().pauseAudio(music);
                            } else {
                                MusicPlayer.getInstance().play(folders.get(selectedFolder).songs, music, 1, -1);
                            }
                        }
                    }
                }

                // Starts playback once the interstitial ad has been closed.
                class PlayAfterAdCallback extends AdListener {

                    @Override
                    public void onAdClosed() {
                        AdManager.showInterstitial(FolderAudioFragment.this.getActivity());
                        ((MusicTabActivity) FolderAudioFragment.this.getActivity()).updateNowPlaying(finalPath, folders.get(selectedFolder).songs.get(position).title, folders.get(selectedFolder).songs.get(position).artist);
                        Song music = folders.get(selectedFolder).songs.get(position);
                        if (music != null) {
                            if (MusicPlayer.getInstance().isCurrentSong(music) && !MusicPlayer.getInstance().isPaused) {
                                MusicPlayer.getInstance().pauseAudio(music);
                            } else {
                                MusicPlayer.getInstance().play(folders.get(selectedFolder).songs, music, 1, -1);
                            }
                        }
                    }

                    /**
                     * Only closing the ad starts playback; the remaining ad events are ignored.
                     */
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
                }
            });
            vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Same entry into selection mode as in the directory list: set the mode,
                    // redraw, then click so this song is selected first.
                    if (!selectionMode) {
                        selectionMode = true;
                        try {
                            ((MusicTabActivity) FolderAudioFragment.this.getActivity()).setSelectionMode(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        FolderSongAdapter.this.notifyDataSetChanged();
                    }
                    v.performClick();
                    return true;
                }
            });
            vh.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu is anchored to this row's overflow button, and its handler works on
                    // the song at the bound position.
                    PopupMenu popupMenu = new PopupMenu(FolderAudioFragment.this.getActivity(), vh.moreButton);
                    popupMenu.getMenuInflater().inflate(R.menu.menu_audio, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new SongMenuItemListener());
                    popupMenu.show();
                }

                class SongMenuItemListener implements PopupMenu.OnMenuItemClickListener {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Delete and information only build a dialog and break out to the shared
                        // show call after the switch; every other case does its work and returns
                        // directly.
                        DialogFragment dialogFragment;
                        switch (item.getItemId()) {
                            case R.id.menu_delete:
                                // The single-song delete passes type 2 in the dialog arguments,
                                // and it is not cancelable, like the multi-select delete.
                                dialogFragment = new ConfirmDialog(new DeleteConfirmListener());
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", 2);
                                dialogFragment.setArguments(bundle);
                                dialogFragment.setCancelable(false);
                                break;
                            case R.id.menu_information:
                                dialogFragment = new FileInfoDialog(folders.get(selectedFolder).songs.get(position).path);
                                break;
                            case R.id.menu_play:

                                ((MusicTabActivity) FolderAudioFragment.this.getActivity()).updateNowPlaying(finalPath, folders.get(selectedFolder).songs.get(position).title, folders.get(selectedFolder).songs.get(position).artist);

                                Song music = folders.get(selectedFolder).songs.get(position);
                                if (music != null) {
                                    // Same toggle as a tap, written the other way round: play
                                    // unless this song is current and not paused, in which case
                                    // pause it. No ad is shown from the menu.
                                    if ((!MusicPlayer.getInstance().isCurrentSong(music) || MusicPlayer.getInstance().isPaused)) {
                                        MusicPlayer.getInstance().play(folders.get(selectedFolder).songs, music, 1, -1);
                                    } else {
                                        MusicPlayer.getInstance().pauseAudio(music);
                                    }
                                }
                                return true;
                            case R.id.menu_set_as_ringtone:
                                Intent intent;
                                // Before Android M, writing the default ringtone needs no runtime
                                // grant. From M on, the app must hold the write-settings
                                // permission; without it, the system settings page for this
                                // package opens instead, and the user picks the item again
                                // afterwards.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(FolderAudioFragment.this.getActivity())) {
                                    FolderSongAdapter.this.setAsRingtone(folders.get(selectedFolder).songs.get(position), FolderAudioFragment.this.getActivity());
                                } else {
                                    intent =
                                            new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                                    // The data URI package: followed by the package name makes the
                                    // settings screen open for this app.
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("package:");
                                    sb.append(FolderAudioFragment.this.getActivity().getPackageName());
                                    intent.setData(Uri.parse(sb.toString()));
                                    FolderAudioFragment.this.startActivity(intent);
                                }
                                return true;
                            case R.id.menu_share:
                                File file = new File(folders.get(selectedFolder).songs.get(position).path);
                                try {
                                    Intent shareIntent;
                                    // Single-file share follows the same Android N split as the
                                    // multi-share; on N and later it also grants the receiver read
                                    // access to the content URI.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                        Uri uri = Uri.fromFile(file);
                                        shareIntent = new Intent(Intent.ACTION_SEND);
                                        shareIntent.setType("audio/*");
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                    } else {
                                        Uri contentUri = FileProvider.getUriForFile(FolderAudioFragment.this.getActivity(), "video.player.music.fileProvider", file);
                                        shareIntent = new Intent(Intent.ACTION_SEND);
                                        shareIntent.setType("audio/*");
                                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                    }
                                    FolderAudioFragment.this.startActivity(shareIntent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                                return true;
                            default:
                                return true;
                        }
                        dialogFragment.show(FolderAudioFragment.this.getFragmentManager(), "");
                        return true;
                    }

                    /**
                     * Deletes the song at the bound position after confirmation. A missing file
                     * produces no toast, and a failed delete shows a failure toast and triggers no
                     * reload.
                     */
                    class DeleteConfirmListener implements ConfirmDialog.ConfirmListener {

                        @Override
                        public void onCancel(View v, Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(View v, Dialog dialog) {
                            File file = new File(folders.get(selectedFolder).songs.get(position).path);
                            if (file.exists()) {
                                if (file.delete()) {
                                    String[] paths = new String[1];
                                    paths[0] = file.getAbsolutePath();
                                    // The scan after deleting lets MediaStore drop the entry; its
                                    // callback only logs the result.
                                    MediaScannerConnection.scanFile(FolderAudioFragment.this.getActivity(), paths, new String[]{"audio/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                            Log.v("update File ==>> ", "file " + path + " was scanned seccessfully: " + uri);
                                        }
                                    });
                                    // The reload waits one second so the scan can update
                                    // MediaStore first.
                                    new Handler().postDelayed(new RefreshAfterDeleteRunnable(), 1000);
                                    Toast.makeText(FolderAudioFragment.this.getActivity(), "Delete Sucessfully", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(FolderAudioFragment.this.getActivity(), "Delete unsucess", Toast.LENGTH_LONG).show();
                                }
                            }
                            dialog.dismiss();
                        }

                        /**
                         * Queries MediaStore again and redraws the song list; onLoadFinished then
                         * rebuilds folders and notifies both adapters.
                         */
                        class RefreshAfterDeleteRunnable implements Runnable {

                            @Override
                            public void run() {
                                LoaderManager.getInstance(FolderAudioFragment.this).restartLoader(8, null, FolderAudioFragment.this);
                                songAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            });
        }

        public void setAsRingtone(Song video, Activity activity) {
            RingtoneManager.setActualDefaultRingtoneUri(activity, 1, Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + video.id));
            Toast.makeText(FolderAudioFragment.this.getContext(), "Set ringtone sucessfully.", Toast.LENGTH_SHORT).show();
        }

        /**
         * Collects the paths of selected songs in the open directory only, in list order; a song
         * that cannot be read is logged and skipped.
         */
        public ArrayList<String> getSelectedPaths() {
            ArrayList<String> selectedSong = new ArrayList<>();

            for (int i = 0; i < folders.get(selectedFolder).songs.size(); i++) {
                try {
                    if (folders.get(selectedFolder).songs.get(i).selected) {
                        selectedSong.add(folders.get(selectedFolder).songs.get(i).path);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return selectedSong;
        }

        /**
         * Clears the shared selection mode, tells the host, and unselects the songs of the open
         * directory; songs in other directories keep their flags.
         */
        public void deselectAll() {
            selectionMode = false;
            try {
                ((MusicTabActivity) FolderAudioFragment.this.getActivity()).setSelectionMode(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // folders.get(selectedFolder) is evaluated outside the try, so an empty folders list
            // throws out of this method before notifyDataSetChanged; clearSelection catches it.
            for (int i = 0; i < folders.get(selectedFolder).songs.size(); i++) {
                try {
                    folders.get(selectedFolder).songs.get(i).selected = false;
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Copies sourceDir/fileName to targetDir/fileName, creating targetDir first when it is missing. Example: ("/a",
     * "x.mp3", "/b") reads /a/x.mp3 and writes /b/x.mp3. An existing target is truncated and
     * overwritten, and any failure is only logged with its message.
     */
    public void copyFile(String sourceDir, String fileName, String targetDir) {
        // error is only assigned in the catch blocks, and every successful path returns earlier,
        // so the log below runs only after a failure.
        String error;
        try {
            File file = new File(targetDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            // Copying a file onto itself would truncate it before it is read, so that copy is already done.
            if (new File(sourceDir, fileName).getCanonicalFile().equals(new File(targetDir, fileName).getCanonicalFile())) {
                return;
            }
            // The read and write paths are the directory and name joined with a slash, matching
            // the File pair compared above.
            FileInputStream fileInputStream = new FileInputStream(sourceDir + "/" + fileName);
            FileOutputStream fileOutputStream = new FileOutputStream(targetDir + "/" + fileName);
            // Copies in 1 KB chunks. read returns -1 at end of file, and only the count actually
            // read is written, so a short last chunk is copied exactly. Example: a 2500-byte file
            // is written as 1024, 1024 and 452 bytes.
            byte[] buffer = new byte[1024];
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read != -1) {
                    fileOutputStream.write(buffer, 0, read);
                } else {
                    fileInputStream.close();
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    return;
                }
            }
        } catch (FileNotFoundException e) {
            error = e.getMessage();
        } catch (Exception e2) {
            error = e2.getMessage();
        }
        Log.e("tag", error);
    }
}
