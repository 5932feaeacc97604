/*
 * Lists each audio row of the device's external MediaStore in a RecyclerView, ordered by the sort
 * value stored in app settings, and runs per-song and bulk file actions on it. A CursorLoader with
 * id 5 queries the store, onLoadFinished turns each row into a Song in the shared songs field, and
 * the inner AudioAdapter binds that list by position. The selectionMode flag and each Song's
 * selected flag are shared by the row listeners, the scan callback and onMenuAction, which shares,
 * deletes, describes, copies or moves the selected paths. Changes to files end in a loader
 * restart, either directly after a delay or through the MediaScanQueue callback once queued paths
 * are scanned.
 */
package app.media;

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

import ads.AdManager;
import ads.MediaScanCallback;
import ads.MediaScanQueue;
import ads.MiscUtils;
import app.dialogs.ConfirmDialog;
import app.dialogs.FileInfoDialog;
import app.dialogs.FolderPickerDialog;
import app.dialogs.MultiInfoDialog;
import player.MusicPlayer;
import model.Song;
import video.player.music.Activity.MusicTabActivity;
import video.player.music.Application;
import video.player.music.R;
import video.player.music.Utils.CircleImageView;

/**
 * Uses the raw LoaderCallbacks type, so onLoadFinished receives the loader result as Object and
 * casts it to Cursor; id 5 is the only loader this class creates.
 */
public class AudioFragment extends Fragment implements LoaderManager.LoaderCallbacks {

public RecyclerView recyclerView;
public AudioAdapter adapter;
public TextView emptyView;
/**
 * Replaced by a new list on every load rather than cleared; the adapter reads this field directly,
 * so adapter positions are indexes into whichever list is current.
 */
public ArrayList<Song> songs = new ArrayList<>();
/**
 * Request for the bundled default art, used as the error fallback when a row's album-art URI
 * fails; it is built in onCreateView and stays null until then.
 */
public RequestBuilder<Drawable> imageRequest;
    // Integer.MIN_VALUE keeps the original image size
    public final RequestOptions thumbnailOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
            .centerCrop();
    /**
     * While true, rows show a select icon and taps toggle Song.selected instead of playing.
     */
    public boolean selectionMode=false;
    /**
     * Collects paths touched by copy or move so they can be handed to the media scanner; it is
     * replaced with an empty list only when a scan finishes.
     */
    public ArrayList<String> scannedPaths = new ArrayList<>();
    /**
     * Created in onCreateView; its callback is what reloads the list after a bulk copy or move.
     */
    public MediaScanQueue mediaScanner;
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_audio,container,false);


        recyclerView = view.findViewById(R.id.rv_music);
        emptyView=view.findViewById(R.id.tv_empty_data);

        // The native ad is preloaded only when Application.enabled is false.
        if(!Application.enabled) {
            AdManager.preloadNativeAd(getActivity());
        }

        // One request for the default art is built here and shared by every bind as its error
        // request, rather than rebuilding it per row.
        imageRequest=Glide.with(getActivity())
                .load(Integer.valueOf(R.drawable.bg_default_album_art))
                .apply(thumbnailOptions);
        adapter=new AudioAdapter();
        // Row sizes do not change the list's own size, so RecyclerView can skip relayout of the
        // list when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // On finish, the queued paths and selection mode are reset at once, while the loader
        // restart and view updates are posted with runOnUiThread, since the thread the callback
        // runs on is not assumed here.
        mediaScanner = new MediaScanQueue(getActivity(), new MediaScanCallback() {
            @Override
            public void onScanFinished(String[] paths) {
                System.out.println("====>>>> MediaScan ===>>> Complate");
                scannedPaths = new ArrayList<>();
                selectionMode = false;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // restartLoader drops the previous result and queries again, so copied or
                        // moved files show up; initLoader would hand back the existing result
                        // instead.
                        LoaderManager.getInstance(AudioFragment.this).restartLoader(5,null,AudioFragment.this);
                        adapter.clearSelection();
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
        // initLoader reuses a live loader with id 5 if one exists and otherwise calls
        // onCreateLoader; either way the rows reach onLoadFinished.
        LoaderManager.getInstance(this).initLoader(5,null,this);

        return view;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
                // Only id 5 is served; any other id falls through to the null return at the end.
                if(id==5){
                // sort order chosen in the app settings
                switch (Application.getSorting(getActivity())){

                // Values 0 to 5 pair a column with a direction, descending first: 0 and 1 sort by
                // title, 2 and 3 by date added, 4 and 5 by size, so 3 gives DATE_ADDED ASC, oldest
                // first.
                case 0:
                // A null projection returns every column, which covers the seven columns read in
                // onLoadFinished.
                return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        null, null, null, MediaStore.Audio.Media.TITLE + " DESC");

                case 1:
                return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        null, null, null, MediaStore.Audio.Media.TITLE + " ASC");

                case 2:
                return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        null, null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC");

                case 3:
                return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        null, null, null, MediaStore.Audio.Media.DATE_ADDED + " ASC");

                case 4:
                return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        null, null, null, MediaStore.Audio.Media.SIZE + " DESC");

                case 5:
                return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        null, null, null, MediaStore.Audio.Media.SIZE + " ASC");

                // Any other settings value passes a null sort order, leaving the order to the
                // provider.
                default:
                return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        null, null, null, null);
        }
        }


        return null;
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
                Cursor cursor = (Cursor) data;
                if(loader.getId()==5){
                // A fresh list is filled and the adapter is notified only after the loop, so the
                // view sees the whole result at once.
                songs=new ArrayList<>();
                // The return value of moveToFirst is not checked; on an empty cursor the first
                // read inside the inner try throws and is caught, moveToNext then returns false,
                // and songs stays empty so the empty view is shown.
                cursor.moveToFirst();
                try {
                do {
                // The inner try drops a single unreadable row and lets the loop go on; the outer
                // try guards the cursor moves themselves.
                try {

                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                // Duration is kept as a string and parsed only when a row is bound.
                String duration = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION));
                String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));


                // The (int) casts keep the low 32 bits of the id and album id.
                Song song = new Song((int) id, (int) albumId, artist, title, filePath, displayName,
                duration);
                songs.add(song);

                } catch (Exception e) {
                e.printStackTrace();
                }
                }while (cursor.moveToNext());

                } catch (Exception e) {
                e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                // The empty message is shown for zero songs and hidden otherwise, so it tracks
                // every reload.
                if(songs.size()==0){
                emptyView.setVisibility(View.VISIBLE);
                }
                else {
                emptyView.setVisibility(View.GONE);
                }

                }

        }

        /**
         * Nothing to release: each Song holds values copied out of the cursor, and the cursor
         * itself is not kept.
         */
        @Override
        public void onLoaderReset(Loader loader) {

        }

        /**
         * Holds no data of its own; it binds the outer songs list by position, so every change to
         * songs or to a selected flag needs a notify call to show.
         */
        public class AudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
                View view =LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adepter_audio_list,viewGroup, false);
                return new SongViewHolder(view);


        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

                final SongViewHolder songViewHolder=(SongViewHolder)viewHolder;

                // Starts empty so a duration that fails to parse, such as null, which makes
                // Long.parseLong throw NumberFormatException, leaves the row showing the artist
                // alone with no separator.
                String durationString ="";

                    try {
                        durationString = MiscUtils.formatDuration(Long.parseLong(songs.get(position).duration));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                // With a parsed duration the line reads as the formatted duration, then " | ",
                // then the artist.
                songViewHolder.artistText.setText((!durationString.isEmpty()
                        ? durationString + " | "
                        : "")
                        + songs.get(position).artist);

                songViewHolder.titleText.setText(songs.get(position).title);


                // The album-art URI is built from the song's media id, not its album id; if it
                // does not load, Glide falls back to imageRequest through error().
                final String albumArtUri = "content://media/external/audio/media/" + songs.get(position).id + "/albumart";

                // A failure starting the image load is caught, so the bind still completes with
                // text and listeners set.
                try {
                    Glide.with(getActivity())
                            .load(albumArtUri)
                            .error(imageRequest)
                            .into(songViewHolder.thumbnail);
                } catch (Exception e) {
                    e.printStackTrace();
                }


               // The select icon is shown only in selection mode, with its image chosen from the
               // song's selected flag.
               if(selectionMode){
                if(songs.get(position).selected){
                songViewHolder.selectIcon.setImageResource(R.drawable.ic_selected);
                }
                else {
                songViewHolder.selectIcon.setImageResource(R.drawable.ic_unselected);
                }
                songViewHolder.selectIcon.setVisibility(View.VISIBLE);
                }
                else {
                songViewHolder.selectIcon.setVisibility(View.GONE);
                }
                // The listener captures the bound position and reads songs at that index when
                // tapped.
                songViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                if(selectionMode){
                // In selection mode a tap toggles this song and then counts selected songs; for
                // example, with one song selected, tapping it gives a total of 0, which leaves
                // selection mode.
                boolean isSelected=songs.get(position).selected;
                songs.get(position).selected=!isSelected;
                int total=0;
                for (int i = 0; i < songs.size(); i++) {
                if(songs.get(i)!=null&&songs.get(i).selected) {
                total++;
                }
                }
                if(total == 0){
                // Goes through the fragment's wrapper, which calls the adapter's clearSelection
                // inside a try.
                AudioFragment.this.clearSelection();
                }
                // Every row is redrawn because entering or leaving selection mode changes the icon
                // on all rows, not just this one.
                adapter.notifyDataSetChanged();
                }
                else {

                        ((MusicTabActivity) getActivity()).updateNowPlaying(albumArtUri, songs.get(position).title, songs.get(position).artist);
                         Song song = songs.get(position);
                        if (song != null) {
                            // Tapping the current song while it plays pauses it. Any other tap starts
                            // the whole list from this song (a paused current song resumes).
                            if (MusicPlayer.getInstance().isCurrentSong(song) && !MusicPlayer.getInstance().isPaused) {
                                MusicPlayer.getInstance().pauseAudio(song);
                            } else {
                                MusicPlayer.getInstance().play(songs, song, 1, -1);
                            }
                        }
                }

                }
                });

                // The first long press turns on selection mode and tells the activity; any long
                // press then performs a click, which in selection mode toggles this row, so a long
                // press both starts selection and selects the pressed song.
                songViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                   if(!selectionMode){
                    selectionMode=true;
                    try {
                        ((MusicTabActivity) getActivity()).setSelectionMode(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adapter.notifyDataSetChanged();
                   }
                    v.performClick();
                // Returning true consumes the long press, so no second click follows from the same
                // touch.
                return true;
                }
                });

                songViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(final View view) {


                        // A new popup is built on each tap, anchored to this row's more button.
                        PopupMenu popup = new PopupMenu(getActivity(), songViewHolder.moreButton);
                        popup.getMenuInflater().inflate(R.menu.menu_audio, popup.getMenu());

                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                        // Stays null for play, share, ringtone and unknown items, which all return
                        // before the show call at the end; only info and delete break out of the
                        // switch to reach it.
                        DialogFragment dialogFragment=null;

                      switch (item.getItemId()){
                      // Same play-or-pause rule as tapping the row outside selection mode.
                      case R.id.menu_play :

                      ((MusicTabActivity) getActivity()).updateNowPlaying(albumArtUri, songs.get(position).title, songs.get(position).artist);
                          Song song = songs.get(position);
                          if (song != null) {
                              if (MusicPlayer.getInstance().isCurrentSong(song) && !MusicPlayer.getInstance().isPaused) {
                                  MusicPlayer.getInstance().pauseAudio(song);
                              } else {
                                  MusicPlayer.getInstance().play(songs, song, 1, -1);
                              }
                          }

                      return true;


                      case R.id.menu_information :
                       dialogFragment=new FileInfoDialog(songs.get(position).path);
                      break;

                      case R.id.menu_delete:
                      // On confirm, the file is deleted, its path is scanned so the media store
                      // can update its entry, and the list is reloaded; cancel only dismisses.
                      dialogFragment=new ConfirmDialog(new ConfirmDialog.ConfirmListener() {
                      @Override
                      public void onCancel(View v, Dialog dialog) {
                      dialog.dismiss();
                      }

                      @Override
                      public void onConfirm(View v, Dialog dialog) {
                      File file =new File(songs.get(position).path);
                      if(file.exists()){
                      if(file.delete()){

                      // Scanning a path that no longer exists lets the media store update its
                      // entry for the deleted file.
                      MediaScannerConnection.scanFile(getActivity(),
                      new String[] {file.getAbsolutePath()}, new String[] {"audio/*"},
                      new MediaScannerConnection.OnScanCompletedListener() {
                      public void onScanCompleted(String path, Uri uri) {
                      Log.v("update File ==>> ", "file " + path + " was scanned seccessfully: " + uri);

                      }
                      });

                      Toast.makeText(getActivity(),"Delete Sucessfully",Toast.LENGTH_LONG).show();
                      }else {
                      Toast.makeText(getActivity(),"Delete unsucess",Toast.LENGTH_LONG).show();
                      }
                      // The reload is posted 1000 ms later so the scan started above has a chance
                      // to update the store first; it runs whether or not the delete succeeded.
                      new Handler().postDelayed(new Runnable() {
                      @Override
                      public void run() {
                      LoaderManager.getInstance(AudioFragment.this).restartLoader(5,null,AudioFragment.this);
                      adapter.notifyDataSetChanged();
                      }
                      },1000);

                      }
                      dialog.dismiss();
                      }

                      });
                      Bundle bundle=new Bundle();
                      bundle.putInt("type",2);
                      dialogFragment.setArguments( bundle);
                      // With cancelable false, back presses and outside taps do not dismiss it;
                      // only the dialog's own buttons close it.
                      dialogFragment.setCancelable(false);

                      break;

                      case R.id.menu_share:
                      File file=new File(songs.get(position).path);
                      int sdkVersion = Build.VERSION.SDK_INT;
                      try {
                      Intent share=null;
                      // Below API 24 a plain file URI is shared; from 24 on, passing a file URI to
                      // another app throws FileUriExposedException, so a FileProvider content URI
                      // with a read grant is used instead.
                      if (sdkVersion < 24) {
                      share = new Intent(Intent.ACTION_SEND);
                      share.setType("audio/*");
                      Uri uri = Uri.fromFile(file);
                      share.putExtra(Intent.EXTRA_STREAM, uri);
                      startActivity(share);
                      } else {
                      Uri data = FileProvider.getUriForFile(
                      getActivity(),
                      "video.player.music.fileProvider",
                      file);

                      share = new Intent(Intent.ACTION_SEND);
                      share.setType("audio/*");
                      share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                      share.putExtra(Intent.EXTRA_STREAM, data);
                      startActivity(share);
                      }


                      } catch (android.content.ActivityNotFoundException e) {
                      e.printStackTrace();
                      }
                      return true;


                    case R.id.menu_set_as_ringtone :

                        // From API 23, writing system settings needs the user's grant; without it
                        // the system settings screen for this package opens and nothing is set, so
                        // the user has to pick the item again after granting.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !android.provider.Settings.System.canWrite(getActivity())) {

                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                            startActivity(intent);
                        } else {

                            setAsRingtone(songs.get(position), getActivity());
                        }
                        return true;
                      default:
                      return true;
                      }
                      // Reached only from the info and delete cases, where dialogFragment was set.
                      dialogFragment.show(getFragmentManager(), "");
                        return true;


                        }
                      });
                        popup.show();
                        }
                });

                }

        /**
         * Builds the song's content URI by appending its media id to the external audio URI, for
         * example id 42 gives that URI followed by /42, and stores it as the default ringtone; the
         * caller checks the write-settings permission first.
         */
        public void setAsRingtone(Song song,Activity activity) {

                Uri uri = Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI+"/" + song.id);

                RingtoneManager.setActualDefaultRingtoneUri(
                activity,
                RingtoneManager.TYPE_RINGTONE ,
                uri
                );

                Toast.makeText(requireActivity(), "Set ringtone sucessfully.", Toast.LENGTH_SHORT).show();

        }

        @Override
        public int getItemCount() {
                // Counts null entries too, matching how bind indexes songs by position.
                return songs.size();
        }

        /**
         * Looks up the row's views once, when the holder is created, so binds only set their
         * contents.
         */
        public class SongViewHolder extends RecyclerView.ViewHolder{


        public CircleImageView thumbnail;
        public ImageView selectIcon;
        public TextView titleText,artistText;
        public ImageView moreButton;
        public SongViewHolder(View itemView) {
        super(itemView);

        thumbnail =  itemView.findViewById(R.id.inflate_allsong_imgSongThumb);
        titleText = itemView.findViewById(R.id.inflate_allsong_textsongname);
        artistText = itemView.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
        moreButton = itemView.findViewById(R.id.img_moreicon);
        selectIcon = itemView.findViewById(R.id.iv_select);

        }
        }

        /**
         * Returns the paths of selected songs in list order, skipping null entries; the result is
         * an empty list when nothing is selected, which every bulk action in onMenuAction checks
         * for.
         */
        public ArrayList<String> getSelectedPaths() {
                ArrayList<String> selectedSongs = new ArrayList<>();
                for (int index = 0; index < songs.size(); index++) {
                if(songs.get(index)!=null&&songs.get(index).selected) {

                String path = songs.get(index).path;
                selectedSongs.add(path);

                }
                }
                return selectedSongs;
        }

        /**
         * Leaves selection mode in both the fragment and the activity, clears every song's flag,
         * and redraws all rows.
         */
        public void clearSelection() {
                selectionMode = false;
                try {
                ((MusicTabActivity) getActivity()).setSelectionMode(false);
                } catch (Exception e) {
                e.printStackTrace();
                }
                for (int index = 0; index < songs.size(); index++) {
                if(songs.get(index)!=null) {
                    songs.get(index).selected = false;
                }
                }
                notifyDataSetChanged();
        }
        }
/**
 * Action names are matched case-insensitively; each branch first needs at least one selected song
 * and otherwise shows a toast and returns, and an action that matches no branch does nothing.
 */
public void onMenuAction(String action) {
        if (action.equalsIgnoreCase("menu_share")) {
                final ArrayList<String> selected = adapter.getSelectedPaths();
                if (selected.size() == 0) {
                Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                return;
                }

                try {
                Intent shareIntent = new Intent();
                // ACTION_SEND_MULTIPLE carries the files as a list of URIs under EXTRA_STREAM.
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                shareIntent.setType("audio/*");
                ArrayList<Uri> imageUris = new ArrayList<Uri>();
                for (int index = 0; index < selected.size(); index++) {
                File file = new File(selected.get(index));
                Uri uri =null;
                 // The same API split as the single-file share: file URIs below API 24,
                 // FileProvider content URIs from 24 on.
                 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

                 uri = Uri.fromFile(file);
                 }

                 else {
                         uri = FileProvider.getUriForFile(
                                getActivity(),
                                "video.player.music.fileProvider",
                                file);
                }
                imageUris.add(uri);
                }
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                startActivity(shareIntent);
                } catch (Exception e) {
                e.printStackTrace();
                }

        } else if (action.equalsIgnoreCase("menu_delete")) {
        // The selection is read once here and captured by the confirm listener, so later taps do
        // not change what gets deleted.
        final ArrayList<String> selected = adapter.getSelectedPaths();
                if (selected.size() == 0) {
                Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                return;
                }

                try {

                final ConfirmDialog dialogFragment=new ConfirmDialog(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onCancel(View v, Dialog dialog) {
                dialog.dismiss();
                }

                @Override
                public void onConfirm(View v, Dialog dialog) {
                        // deletedAny becomes true if at least one file was removed, and only then is
                        // the list reloaded. The "Delete" toast shows regardless.
                        boolean deletedAny=false;
                        for (int index = 0; index < selected.size(); index++) {
                        try {
                                File file = new File(selected.get(index));
                                if(file.exists()){
                                         if( file.delete()){
                                                 deletedAny=true;
                                                // A scan that throws for one file is caught here, so
                                                // the remaining files are still deleted.
                                                try {
                                                        MediaScannerConnection.scanFile(getActivity(),
                                                        new String[]{selected.get(index)}, new String[]{"audio/*"},
                                                        new MediaScannerConnection.OnScanCompletedListener() {
                                                        public void onScanCompleted(String path, Uri uri) {
                                                         
                                                        }
                                                        });

                                                }catch (Exception e){
                                                        e.printStackTrace();
                                                }

                                         }
                                }
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                        }
                        if(deletedAny) {
                                // After 1000 ms the loader rebuilds songs with new Song objects,
                                // and selection mode is turned off in both the fragment and the
                                // activity.
                                new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                LoaderManager.getInstance(AudioFragment.this).restartLoader(5,null,AudioFragment.this);
                                selectionMode = false;
                                adapter.notifyDataSetChanged();
                                try {
                                        ((MusicTabActivity) getActivity()).setSelectionMode(false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                }, 1000);

                        }
                        Toast.makeText(getActivity(),"Delete",Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                }

                });
                Bundle bundle=new Bundle();
                bundle.putInt("type",2);
                dialogFragment.setArguments( bundle);
                dialogFragment.setCancelable(false);
                // Deletion happens only in onConfirm; until then no file is touched.
                dialogFragment.show(getFragmentManager(), "");
                } catch (Exception e) {
                e.printStackTrace();
                }

        } else if (action.equalsIgnoreCase("menu_info")) {
                final ArrayList<String> selected = adapter.getSelectedPaths();
                if (selected.size() == 0) {
                Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                return;
                }

                try {
                // All selected paths go to one dialog rather than one dialog per file.
                MultiInfoDialog infoDialog = new MultiInfoDialog(selected);

                Bundle bundle=new Bundle();
                bundle.putInt("id",2);
                infoDialog.setArguments(bundle);
                infoDialog.show(getFragmentManager(), "");
                } catch (Exception e) {
                e.printStackTrace();
                }

        } else if (action.equalsIgnoreCase("menu_copy")) {
                final ArrayList<String> selected = adapter.getSelectedPaths();
                if (selected.size() == 0) {
                Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                return;
                }

                try {

                // For each selected file the destination is the chosen folder plus the file's own
                // name; the copy runs synchronously in this callback, and the destinations are
                // handed to the scanner 500 ms later.
                final FolderPickerDialog pickerDialog = new FolderPickerDialog(new FolderPickerDialog.CopyMoveListener() {

                @Override
                public void onFolderSelected(Dialog dialog, String folderLocation, int type) {
                try {
                        File dir = new File(folderLocation);
                        for (int index = 0; index < selected.size(); index++) {
                        File toCopy = new File(selected.get(index));
                        File dest = new File(dir, toCopy.getName());
                                        // The destination is recorded before copying, so it is
                                        // queued for scanning even if the copy fails.
                                        scannedPaths.add(dest.getAbsolutePath());
                        // Arguments are the source folder, file name and destination folder, so
                        // the copy keeps its name; for example /a/song.mp3 picked into /b becomes
                        // copyFile with /a, song.mp3 and /b, writing /b/song.mp3.
                        copyFile(toCopy.getParentFile().getAbsolutePath(), toCopy.getName(), dest.getParentFile().getAbsolutePath());
                        }
                        new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        // The scanner's finish callback then resets scannedPaths and selection
                        // mode and restarts the loader.
                        mediaScanner.enqueue(scannedPaths);

                        }
                        },500);

                        } catch (Exception e) {
                        e.printStackTrace();
                        }
                // Dismissed whether or not the copy loop threw.
                dialog.dismiss();
                }
                });


                Bundle bundle=new Bundle();
                bundle.putInt("type",1);
                pickerDialog.setArguments(bundle);
                pickerDialog.setCancelable(false);
                pickerDialog.show(getFragmentManager(), "");

                } catch (Exception e) {
                e.printStackTrace();
                }
        } else if (action.equalsIgnoreCase("menu_move")) {
                final ArrayList<String> selected = adapter.getSelectedPaths();
                if (selected.size() == 0) {
                Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                return;
                }

                try {

                final FolderPickerDialog pickerDialog = new FolderPickerDialog(new FolderPickerDialog.CopyMoveListener() {

                @Override
                public void onFolderSelected(Dialog dialog, String folderLocation, int type) {
                try {
                        File dir = new File(folderLocation);
                        for (int index = 0; index < selected.size(); index++) {
                        File toMove = new File(selected.get(index));
                        File dest = new File(dir, toMove.getName());
                         // Both old and new paths are queued so the store can drop the old entry
                         // and add the new one; they are queued whether or not renameTo succeeds.
                         scannedPaths.add(toMove.getAbsolutePath());
                         scannedPaths.add(dest.getAbsolutePath());
                        toMove.renameTo(dest);
                        }
                        new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                // As with copy, the reload and selection reset come from the
                                // scanner's finish callback.
                                mediaScanner.enqueue(scannedPaths);

                        }
                        },500);
                } catch (Exception e) {
                        e.printStackTrace();
                }
                     dialog.dismiss();
                }
                });


                Bundle bundle=new Bundle();
                bundle.putInt("type",1);
                pickerDialog.setArguments(bundle);
                pickerDialog.setCancelable(false);
                pickerDialog.show(getFragmentManager(), "");

                } catch (Exception e) {
                e.printStackTrace();
                }
        }
        }
/**
 * Catches anything from the adapter call, such as a NullPointerException when adapter is still
 * null before onCreateView has run.
 */
public void clearSelection(){
        try {
        adapter.clearSelection();
        } catch (Exception e) {
        e.printStackTrace();
        }
        }
/**
 * Copies inputPath/inputFile to outputPath/inputFile, creating the output folder first; errors are
 * logged rather than thrown, so callers cannot tell whether a copy succeeded.
 */
public void copyFile(String inputPath, String inputFile, String outputPath) {

        InputStream in = null;
        OutputStream out = null;
        try {

        //create output directory if it doesn't exist
        File dir = new File(outputPath);
        if (!dir.exists())
        {
        dir.mkdirs();
        }


        // Copying a file onto itself would truncate it before it is read, so that copy is already done.
        if (new File(inputPath, inputFile).getCanonicalFile().equals(new File(outputPath, inputFile).getCanonicalFile())) {
        return;
        }
        in = new FileInputStream(inputPath + "/" + inputFile);
        out = new FileOutputStream(outputPath + "/" + inputFile);

        // Copies in 1024-byte chunks; a 2500-byte file is read as 1024, 1024 and 452 bytes, then
        // read returns -1 and the loop ends.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
        out.write(buffer, 0, read);
        }
        in.close();

        // write the output file
        out.flush();
        out.close();



        }  catch (FileNotFoundException e) {
        Log.e("tag", e.getMessage());
        }  catch (Exception e) {
        Log.e("tag", e.getMessage());
        }

        }





        }
