/*
 * Keeps one shared songs list and a selectionMode flag that the adapter, its row and popup
 * listeners and the bulk actions all read and change. reloadSongs refills that list from
 * FavoriteStore in onResume, after removals and after a media scan finishes, then shows or hides
 * the empty view. Per-row actions pass through a chain of inner listeners (popup click, menu item,
 * delete confirmation), each holding the one before, to reach the row's position at bind time.
 * Bulk copy and move record file paths in scannedPaths and hand them to MediaScanQueue after a
 * short delay; the scan-finished callback empties that list, leaves selection mode and reloads.
 */
package app.media;

import androidx.fragment.app.DialogFragment;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import androidx.appcompat.widget.PopupMenu;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import ads.MediaScanCallback;
import ads.MediaScanQueue;
import ads.MiscUtils;
import app.dialogs.ConfirmDialog;
import app.dialogs.FileInfoDialog;
import app.dialogs.FolderPickerDialog;
import app.dialogs.MultiInfoDialog;
import data.FavoriteStore;
import model.Song;
import player.MusicPlayer;
import video.player.music.Activity.MusicTabActivity;
import video.player.music.R;
import video.player.music.Utils.CircleImageView;

/**
 * Lists the songs returned by FavoriteStore. A long press turns on selection mode, where taps toggle
 * rows; onMenuAction then applies share, delete, info, copy or move to the selected paths.
 */
public class FavoritesFragment extends Fragment {

    /**
     * Integer.MIN_VALUE is Glide's original-size marker, so images are decoded at their source
     * size and then center-cropped into the view; all decoded variants are kept in the disk cache.
     */
    public final RequestOptions thumbnailOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
            .centerCrop();
    public RecyclerView recyclerView;
    public AudioAdapter adapter;
    public TextView emptyView;
    /**
     * Read by the bind code, the row listeners and the scan callback; when true, rows show a check
     * icon and a tap toggles selection instead of playing.
     */
    public boolean selectionMode = false;
    /**
     * reloadSongs replaces this list rather than clearing it; the adapter and every listener read
     * it through this field, so they see the new list after a reload.
     */
    public ArrayList<Song> songs = new ArrayList<>();
    public FavoriteStore musicDao;
    /**
     * Default-album-art request used as the Glide error fallback when a row's album-art URI can't
     * be loaded.
     */
    public RequestBuilder<Drawable> thumbnailRequest;
    public MediaScanQueue mediaScanner;
    /**
     * Collects absolute paths touched by copy and move until a scan finishes; the scan-finished
     * callback replaces it with an empty list.
     */
    public ArrayList<String> scannedPaths=new ArrayList<>();

    /**
     * Inflates the layout, wires the adapter and builds the store, fallback image and scanner; all
     * of these must exist before onResume calls reloadSongs, which uses musicDao, adapter and
     * emptyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio, container, false);
        recyclerView = view.findViewById(R.id.rv_music);
        emptyView = view.findViewById(R.id.tv_empty_data);

        musicDao = new FavoriteStore(getActivity());

        thumbnailRequest = Glide.with(getActivity())
                .load(R.drawable.bg_default_album_art)
                .apply(thumbnailOptions);

        adapter = new AudioAdapter();
        // A fixed size lets RecyclerView skip re-measuring itself when its items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // The per-file callback only logs; onScanFinished is where the cleanup after a copy or
        // move happens.
        mediaScanner = new MediaScanQueue(getActivity(), new MediaScanCallback() {
            @Override
            public void onFileScanned(String path, Uri uri) {
                System.out.println("====>>>> MediaScan ===>>> " + path);
            }

            @Override
            public void onScanFinished(final String[] changedDirs) {
                System.out.println("====>>>> MediaScan ===>>> Complate");
                // Resetting here means the next copy or move starts from an empty path list
                // instead of sending already-scanned paths again.
                scannedPaths = new ArrayList<>();
                selectionMode = false;

                // The reload and the host call touch views, so they are posted to the UI thread; a
                // host that is not MusicTabActivity raises a ClassCastException, which is caught
                // and printed.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                      reloadSongs();
                        try {
                            ((MusicTabActivity) getActivity()).setSelectionMode(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        return view;
    }

    /**
     * Builds a fresh list from FavoriteStore, redraws every row and shows the empty view when the
     * store returns nothing; for example, after the last favourite is removed the size is 0 and
     * tv_empty_data becomes visible.
     */
    public void reloadSongs(){
        songs = new ArrayList<>();
        songs.addAll(musicDao.getFavorites(getActivity()));
        adapter.notifyDataSetChanged();

        if(songs.size()==0)
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.GONE);
    }

    /**
     * Holds no list of its own: each count, bind and listener reads the enclosing fragment's songs
     * and selectionMode.
     */
    public class AudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public class AudioViewHolder extends RecyclerView.ViewHolder {
            public TextView titleText, subtitleText;
            public CircleImageView thumbnail;
            public ImageView moreButton, checkIcon;

            public AudioViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.inflate_allsong_imgSongThumb);
                titleText = itemView.findViewById(R.id.inflate_allsong_textsongname);
                subtitleText = itemView.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                moreButton = itemView.findViewById(R.id.img_moreicon);
                checkIcon = itemView.findViewById(R.id.iv_select);
            }
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AudioViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_audio_list, parent, false));
        }

        /**
         * Opens the per-row popup; it keeps the adapter, the holder, the album-art URI and the
         * position the row had when bound, which the nested listeners reach through clickListener.
         */
        public class MoreMenuClickListener implements View.OnClickListener {
            public final AudioViewHolder holder;
            public final String path;
            public final AudioAdapter adapter;
            public final int position;

           /**
            * Handles popup choices; each branch looks the song up again with songs.get(position)
            * on the current list.
            */
           public class MoreMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
                public final MoreMenuClickListener clickListener;

                 /**
                  * Confirmation for the popup's delete entry; it reaches the row position through
                  * itemListener.clickListener.
                  */
                 public class DeleteConfirmListener implements ConfirmDialog.ConfirmListener {
                    public final MoreMenuItemClickListener itemListener;

                    @Override
                    public void onCancel(View v, Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(View v, Dialog dialog) {
                        // Removes the song from the favourites, then reloads the list.
                        musicDao.removeFavorite(songs.get(itemListener.clickListener.position).path);
                        reloadSongs();
                        dialog.dismiss();
                    }

                    public DeleteConfirmListener(MoreMenuItemClickListener listener) {
                        this.itemListener = listener;
                    }
                }

                public MoreMenuItemClickListener(MoreMenuClickListener clickListener) {
                    this.clickListener = clickListener;
                }

                /**
                 * Returns true for every item, unknown ids included, so the popup treats each
                 * click as handled.
                 */
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    DialogFragment confirmDialog;
                    Bundle args;
                    switch (item.getItemId()) {
                        // Asks first, then removes the favourite through DeleteConfirmListener;
                        // because the dialog is not cancelable, only its own buttons close it.
                        case R.id.menu_delete:
                            confirmDialog = new ConfirmDialog(new DeleteConfirmListener(this));
                            args = new Bundle();
                            args.putInt("type", 2);
                            confirmDialog.setArguments(args);
                            confirmDialog.setCancelable(false);
                            confirmDialog.show(getFragmentManager(), "");
                            break;
                        // Shows FileInfoDialog for the song's file path, not for the album-art URI
                        // held in clickListener.path.
                        case R.id.menu_information:
                            confirmDialog = new FileInfoDialog(songs.get(clickListener.position).path);
                            confirmDialog.show(getFragmentManager(), "");
                            break;
                        // Updates the host's now-playing view with the row's album-art URI, title
                        // and artist before toggling playback; the cast requires a
                        // MusicTabActivity host.
                        case R.id.menu_play:
                            ((MusicTabActivity) FavoritesFragment.this.getActivity()).updateNowPlaying(clickListener.path, songs.get(clickListener.position).title, songs.get(clickListener.position).artist);

                            Song song = songs.get(clickListener.position);
                            if (song != null) {
                                // Tapping the current song while it plays pauses it. Any other
                                // case starts playback of the whole list at this song.
                                if (MusicPlayer.getInstance().isCurrentSong(song) && !MusicPlayer.getInstance().isPaused) {
                                    MusicPlayer.getInstance().pauseAudio(song);
                                } else {
                                    MusicPlayer.getInstance().play(songs, song, 1, -1);
                                }

                            }
                            break;
                        // Same removal as delete but without a dialog; if the store or the list
                        // lookup throws, the exception is printed and reloadSongs is skipped.
                        case R.id.menu_remove:

                            try {

                                musicDao.removeFavorite(songs.get(clickListener.position).path);

                                reloadSongs();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            break;
                        // From API 23, writing the system ringtone needs the WRITE_SETTINGS grant;
                        // without it, the settings screen for this package opens and nothing is
                        // set, so the user has to pick the entry again after granting.
                        case R.id.menu_set_as_ringtone:
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(FavoritesFragment.this.getActivity()))
                                clickListener.adapter.setAsRingtone(songs.get(clickListener.position), FavoritesFragment.this.getActivity());
                            else {
                                Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                                intent.setData(Uri.parse("package:" + FavoritesFragment.this.getActivity().getPackageName()));
                                FavoritesFragment.this.startActivity(intent);
                                return true;
                            }
                            break;
                        case R.id.menu_share:
                            File file = new File(songs.get(clickListener.position).path);
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                try {
                                    Intent shareIntent = new Intent("android.intent.action.SEND");
                                    shareIntent.setType("audio/*");
                                    shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                                    FavoritesFragment.this.startActivity(shareIntent);
                                } catch (ActivityNotFoundException e2) {
                                    e2.printStackTrace();
                                }
                            } else {
                                try {
                                    Uri contentUri = FileProvider.getUriForFile(FavoritesFragment.this.getActivity(), "video.player.music.fileProvider", file);
                                    Intent shareIntent = new Intent("android.intent.action.SEND");
                                    shareIntent.setType("audio/*");
                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    shareIntent.putExtra("android.intent.extra.STREAM", contentUri);
                                    FavoritesFragment.this.startActivity(shareIntent);
                                } catch (ActivityNotFoundException e2) {
                                    e2.printStackTrace();
                                }
                            }
                            break;
                    }
                    return true;
                }
            }

            /**
             * pos is the adapter position at bind time, and path is the album-art content URI
             * built in onBindViewHolder, not the file path.
             */
            public MoreMenuClickListener(AudioAdapter adapter, AudioViewHolder holder, String path, int pos) {
                this.adapter = adapter;
                this.holder = holder;
                this.path = path;
                this.position = pos;
            }

            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(FavoritesFragment.this.getActivity(), this.holder.moreButton);
                popup.getMenuInflater().inflate(R.menu.menu_audio, popup.getMenu());
                // menu_remove is forced visible for this list, whatever its default in menu_audio.
                popup.getMenu().findItem(R.id.menu_remove).setVisible(true);
                popup.setOnMenuItemClickListener(new MoreMenuItemClickListener(this));
                popup.show();
            }
        }

        /**
         * Fills a row from songs.get(pos) and installs new tap, long-press and menu listeners on
         * each bind, so the listeners of a recycled view are replaced.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
            AudioViewHolder holder = (AudioViewHolder) viewHolder;

            // A duration that is null or not a number throws NumberFormatException and leaves
            // durationStr empty; the subtitle then holds only the artist, e.g. "Artist" instead of
            // "<duration> | Artist".
            String durationStr = "";
            try {
                durationStr = MiscUtils.formatDuration(Long.parseLong(songs.get(pos).duration));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }


            holder.subtitleText.setText((durationStr.isEmpty() ? "" : durationStr +" | ")+ songs.get(pos).artist);

            holder.titleText.setText(songs.get(pos).title);
            String path = "content://media/external/audio/media/" + songs.get(pos).id + "/" + "albumart";

            try {
                // If that URI fails to load, Glide shows the default art from thumbnailRequest
                // instead.
                Glide.with(FavoritesFragment.this.getActivity()).load(path).error(thumbnailRequest).into(holder.thumbnail);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The check icon shows each song's selected flag only in selection mode and is hidden
            // otherwise.
            if (selectionMode) {
                if (songs.get(pos).selected)
                    holder.checkIcon.setImageResource(R.drawable.ic_selected);
                else
                    holder.checkIcon.setImageResource(R.drawable.ic_unselected);

                holder.checkIcon.setVisibility(View.VISIBLE);
            } else
                holder.checkIcon.setVisibility(View.GONE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Toggles this row, then counts the selected songs across the whole list; a
                    // count of zero ends selection mode through clearSelection, which also tells
                    // the host.
                    if (selectionMode) {
                        boolean selected = songs.get(pos).selected;
                        songs.get(pos).selected = !selected;
                        int selectedCount = 0;
                        for (int i = 0; i < songs.size(); i++) {
                            if (songs.get(i)!=null&&songs.get(i).selected)
                                selectedCount++;
                        }
                        // leave selection mode once nothing is selected
                        if (selectedCount == 0) {
                            try {
                                adapter.clearSelection();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Redraws every row so the check icons match the flags, and so they
                        // disappear after a clear.
                        AudioAdapter.this.notifyDataSetChanged();
                    } else {
                        ((MusicTabActivity) FavoritesFragment.this.getActivity()).updateNowPlaying(path, songs.get(pos).title, songs.get(pos).artist);

                        // Same play/pause toggle as the popup's play entry: it pauses when this
                        // song is current and playing, and otherwise plays the whole list starting
                        // from it.
                        Song song = songs.get(pos);
                        if (song != null) {
                            if (MusicPlayer.getInstance().isCurrentSong(song) && !MusicPlayer.getInstance().isPaused) {
                                MusicPlayer.getInstance().pauseAudio(song);
                            } else {
                                MusicPlayer.getInstance().play(songs, song, 1, -1);
                            }

                        }
                    }
                }
            });

            // Enters selection mode once, then performs a normal click so the pressed row is
            // toggled too. For example, a long press on an unselected row turns the mode on, and
            // performClick sets selected to true for a count of 1, so the mode stays on. Returning
            // true keeps the release from firing a second tap.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    if (!selectionMode) {
                        selectionMode = true;

                        try {
                            ((MusicTabActivity) FavoritesFragment.this.getActivity()).setSelectionMode(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        AudioAdapter.this.notifyDataSetChanged();
                    }

                    v.performClick();
                    return true;
                }
            });

            // Each bind creates a new popup listener that captures this row's position and
            // album-art URI.
            holder.moreButton.setOnClickListener(new MoreMenuClickListener(AudioAdapter.this, holder, path, pos));
        }

        /**
         * Points the default ringtone at the song's MediaStore entry, built from the external
         * audio content URI plus the song id.
         */
        public void setAsRingtone(Song song, Activity activity) {
            RingtoneManager.setActualDefaultRingtoneUri(activity, 1, Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + song.id));
            Toast.makeText(FavoritesFragment.this.getContext(), "Set ringtone sucessfully.", Toast.LENGTH_SHORT).show();
        }

        /**
         * Returns the paths of selected songs in list order and skips null entries; an empty
         * result means nothing is selected, which every bulk action in onMenuAction checks before
         * acting.
         */
        public ArrayList<String> getSelectedPaths() {

            ArrayList<String> paths = new ArrayList<>();
            for (int i = 0; i < songs.size(); i++) {
                if (songs.get(i)!=null&&songs.get(i).selected) {
                    paths.add(songs.get(i).path);
                    System.out.println("Favorite Path =====>>>> "+songs.get(i).path);
                }
            }
            return paths;
        }

        /**
         * Leaves selection mode, tells the host (a failed cast is caught), clears every song's
         * selected flag and redraws.
         */
        public void clearSelection() {
            selectionMode = false;
            try {
                ((MusicTabActivity) FavoritesFragment.this.getActivity()).setSelectionMode(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (int i = 0; i < songs.size(); i++) {
                if (songs.get(i)!=null)
                    songs.get(i).selected = false;
            }
            notifyDataSetChanged();

        }
    }

    /**
     * Copies oldLocation/fileName into newLocation/fileName, creating the target folder first; the
     * method returns nothing, and a missing source or any other error is only logged.
     */
    public void copyFile(String oldLocation, String fileName, String newLocation) {
        try {
            File folder = new File(newLocation);
            if (!folder.exists())
                folder.mkdirs();


            // Copying a file onto itself would truncate it before it is read, so that copy is already done.
            if (new File(oldLocation, fileName).getCanonicalFile().equals(new File(newLocation, fileName).getCanonicalFile()))
                return;
            // FileOutputStream overwrites any file already at the target path.
            InputStream in = new FileInputStream(oldLocation + "/" + fileName);
            OutputStream out = new FileOutputStream(newLocation + "/" + fileName);

            byte[] buffer = new byte[1024];
            while (true) {
                int read = in.read(buffer);
                // read returns -1 at the end of the stream, and a shorter read writes only the
                // bytes it filled; for example, a 2500-byte file goes out as 1024, 1024 and 452
                // bytes.
                if (read == -1)
                    break;
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
        } catch (FileNotFoundException ex) {
            Log.e("tag", ex.getMessage());
        } catch (Exception e2) {
            Log.e("tag", e2.getMessage());
        }
    }

    /**
     * Reloading on each resume picks up favourites that changed while this fragment was not
     * showing.
     */
    @Override
    public void onResume() {
        super.onResume();
        reloadSongs();
    }

    /**
     * Runs a bulk action requested by the host on the selected rows. Action names are matched
     * ignoring case, and an unknown name does nothing. Each branch first collects the selected
     * paths and stops with a toast when there are none.
     */
    public void onMenuAction(String action) {

        if (action.equalsIgnoreCase("menu_share")) {

            ArrayList<String> paths = adapter.getSelectedPaths();
            if (paths.size() == 0) {
                Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // All selected files go out in one SEND_MULTIPLE intent as a list of URIs under
                // EXTRA_STREAM.
                Intent shareIntent = new Intent();
                shareIntent.setAction("android.intent.action.SEND_MULTIPLE");
                shareIntent.putExtra("android.intent.extra.SUBJECT", "Here are some files.");
                shareIntent.setType("audio/*");
                ArrayList<Uri> files = new ArrayList<>();
                for (int i = 0; i < paths.size(); i++) {
                    File file = new File(paths.get(i));
                    Uri uri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(file) : FileProvider.getUriForFile(getActivity(), "video.player.music.fileProvider", file);
                    files.add(uri);
                }
                shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", files);
                startActivity(shareIntent);
            } catch (Exception e2) {
                e2.printStackTrace();
            }

        } else if (action.equalsIgnoreCase("menu_delete")) {

            // After confirmation, removes each selected path through removeFavorite.
            final ArrayList<String> paths = adapter.getSelectedPaths();
            if (paths.size() == 0) {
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

                        try {
                            // Each removal has its own try, so one failing path does not stop the
                            // rest.
                            for (int i = 0; i < paths.size(); i++) {
                                try {
                                    musicDao.removeFavorite(paths.get(i));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        // The reload and host update run 500 ms later on a Handler bound to the
                        // calling thread's looper.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                reloadSongs();
                                try {
                                    ((MusicTabActivity) getActivity()).setSelectionMode(false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 500);
                        Toast.makeText(getActivity(), "Delete", Toast.LENGTH_LONG).show();
                        dialog.dismiss();

                    }

                });
                Bundle args = new Bundle();
                args.putInt("type", 2);
                confirmDialog.setArguments(args);
                confirmDialog.setCancelable(false);
                confirmDialog.show(getFragmentManager(), "");


            } catch (Exception e2) {
                e2.printStackTrace();
            }

        } else if (action.equalsIgnoreCase("menu_info")) {

            // Shows a single info dialog covering all the selected paths.
            ArrayList<String> paths = adapter.getSelectedPaths();
            if (paths.size() == 0) {
                Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                MultiInfoDialog multiInfoDialog = new MultiInfoDialog(paths);
                Bundle args = new Bundle();
                args.putInt("id", 2);
                multiInfoDialog.setArguments(args);
                multiInfoDialog.show(getFragmentManager(), "");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (action.equalsIgnoreCase("menu_copy")) {

            // Copies each selected file into the folder picked in the dialog, keeping its file
            // name.
            final ArrayList<String> paths = adapter.getSelectedPaths();
            if (paths.size() == 0) {
                Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                return;
            }
            try {

                FolderPickerDialog   pickerDialog = new FolderPickerDialog(new FolderPickerDialog.CopyMoveListener() {
                    @Override
                    public void onFolderSelected(Dialog dialog, String path, int pos) {

                        try {
                            File newDir = new File(path);
                            for (int i = 0; i < paths.size(); i++) {
                                File source = new File(paths.get(i));
                                File copy = new File(newDir, source.getName());

                                // The copy's path is recorded before copying so the scanner later
                                // indexes the new file; a copy into the file's own folder is
                                // skipped by copyFile's same-file check.
                                scannedPaths.add(copy.getAbsolutePath());
                                copyFile(source.getParentFile().getAbsolutePath(), source.getName(), copy.getParentFile().getAbsolutePath());
                            }
                            // The accumulated scannedPaths are queued 500 ms later, and
                            // onScanFinished then leaves selection mode and reloads the list.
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
                pickerDialog.setArguments(args);
                pickerDialog.setCancelable(false);
                pickerDialog.show(getFragmentManager(), "");
            } catch (Exception e2) {
                e2.printStackTrace();
            }

        } else if (action.equalsIgnoreCase("menu_move")) {

            final ArrayList<String> paths = adapter.getSelectedPaths();
            if (paths.size() == 0) {
                Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // Each file is renamed into the picked folder, and its old and new paths are both queued for the scan.
                FolderPickerDialog   pickerDialog = new FolderPickerDialog(new FolderPickerDialog.CopyMoveListener() {
                    @Override
                    public void onFolderSelected(Dialog dialog, String path, int pos) {

                        try {
                            File newDir = new File(path);
                            for (int i = 0; i < paths.size(); i++) {
                                File source = new File(paths.get(i));
                                File dest = new File(newDir, source.getName());

                                // The source path is queued as well, so the media store can drop
                                // the entry for the old location.
                                scannedPaths.add(source.getAbsolutePath());
                                scannedPaths.add(dest.getAbsolutePath());
                                source.renameTo(dest);
                            }
                            // As with copy, the scan is queued 500 ms later, and onScanFinished
                            // leaves selection mode and reloads the list.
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
                pickerDialog.setArguments(args);
                pickerDialog.setCancelable(false);
                pickerDialog.show(getFragmentManager(), "");
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

}
