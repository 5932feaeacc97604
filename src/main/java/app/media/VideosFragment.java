/*
 * Lists the videos the media store records inside the app's Videos folder, in a two-column
 * staggered grid with the newest first. Each tile can be shared, deleted or played. The flow
 * matches the image list: onCreateView sets the folder and adapter and starts loader 1.
 * onCreateLoader then queries the video table by path, and onLoadFinished filters the rows into
 * items before refreshing the adapter. The adapter, its holders and the delete listeners all read
 * and change the fragment's items field and follow each change with notifyDataSetChanged. A tile
 * click prepares the player through PlayerLaunchHelper and opens ZoomablePlayerScreenActivity2
 * with the clicked path and the whole list.
 */
package app.media;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.app.Dialog;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import app.dialogs.ConfirmDialog;
import app.player.PlayerLaunchHelper;
import app.player.PlayerLauncher;
import video.player.music.Application;
import video.player.music.R;
import video.player.music.videoplayer.view.ZoomablePlayerScreenActivity2;

/**
 * Implements the raw LoaderCallbacks, so the cursor arrives as Object and is cast in
 * onLoadFinished.
 */
public class VideosFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    /**
     * Created in onCreateView before initLoader, so onLoadFinished always has an adapter to
     * notify.
     */
    public VideoAdapter adapter;

    /**
     * A new list is assigned on every load; the adapter reads this field on each call instead of
     * keeping a reference.
     */
    public ArrayList<VideoItem> items = new ArrayList<>();
    /**
     * The app's Videos folder; both the query selection and the direct-child check compare against
     * its absolute path.
     */
    public File folder;

    public VideosFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_mycreation_video, container, false);

        RecyclerView recycler = root.findViewById(R.id.recycleview);
        int columns = 2;

        // Two vertical columns whose tiles may differ in height.
        recycler.setLayoutManager(new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL));
        recycler.setAdapter(adapter = new VideoAdapter());

        // Must be assigned before initLoader, since onCreateLoader reads it to build the
        // selection.
        folder = new File(Application.appFolder,"Videos");

        // Creates the folder if it is missing; with nothing in it the grid stays empty.
        if (!new File(Application.appFolder,"Videos").exists()){
            new File(Application.appFolder,"Videos").mkdirs();
            new File(Application.appFolder,"Videos").mkdir();
        }

        // Id 1 is the id onLoadFinished checks for. An existing loader with this id is reused
        // rather than recreated.
        LoaderManager.getInstance(this).initLoader(1, null, this);
        return root;

    }


    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Loads under any other id are ignored.
        if (loader.getId() == 1) {
            Cursor videoCursor = null;
            try {
                videoCursor = (Cursor) data;
                // Earlier rows are discarded; the fresh list is shown by the notify below.
                items = new ArrayList<>();
                // With no rows, moveToFirst returns false and the first getString throws. The
                // innermost catch absorbs it, and moveToNext ends the loop with an empty list.
                videoCursor.moveToFirst();
                try {
                    do {
                        try {
                            String path = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                            // The LIKE selection also returns files nested below the folder. For
                            // folder /x/Videos, /x/Videos/a.mp4 passes the parent comparison below
                            // but /x/Videos/old/b.mp4 does not; case is ignored.
                            File croppedOutFile = new File(path);
                            // Only files stored directly in the app's Videos folder are listed
                            if (croppedOutFile.getParentFile().getAbsolutePath().equalsIgnoreCase(folder.getAbsolutePath())){
                                // A row whose file was removed from disk is skipped.
                                if(croppedOutFile.exists()) {
                                    try {
                                        int width = videoCursor.getInt(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH));
                                        int height = videoCursor.getInt(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT));

                                        // The title drops the last four characters of the name, so
                                        // clip.mp4 becomes clip. A shorter name throws here and
                                        // only that row is lost.
                                        items.add(new VideoItem(croppedOutFile.getAbsolutePath(),
                                                croppedOutFile.getName().substring(0, croppedOutFile.getName().length() - 4),
                                                height, width));
                                    }catch (Exception e){
                                        // Only this row is skipped; the loop continues with the
                                        // next one.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (videoCursor.moveToNext());
                } catch (Exception e) {
                    // Reached only when moving the cursor fails; rows added so far stay in items.
                    e.printStackTrace();
                }
                try {
                    // Runs after every load, so an emptied folder also empties the grid.
                    adapter.notifyDataSetChanged();

                }catch (Exception e){
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // A null cursor ends up here after items was reset to an empty list, and the
                // adapter is not notified.
                e.printStackTrace();
            }
        }
    }

    /**
     * Only copied paths and titles outlive onLoadFinished, so nothing needs releasing on reset.
     */
    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The % on both sides makes LIKE match the folder path anywhere within _data;
        // onLoadFinished keeps only direct children.
        String[] selectionArgs = {"%" + folder.getAbsolutePath() + "%"};
        // A null projection brings every column, including DATA, WIDTH and HEIGHT, and date_added
        // DESC lists the newest video first.
        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "(_data LIKE ?)", selectionArgs, "date_added DESC");
    }


    /**
     * One grid entry with the absolute path and display title; width and height are passed in but
     * not kept.
     */
    public class VideoItem {
        public String path;
        public String title;
        public VideoItem(String path, String title, int width, int height) {
            this.path = path;
            this.title = title;
        }
    }


    /**
     * Inner class reading the fragment's items field directly, so a reassigned list is picked up
     * on the next notify.
     */
    public class VideoAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public VideoAdapter.VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View root = LayoutInflater.from(VideosFragment.this.getActivity()).inflate(R.layout.resizable_grid_item, null);
            return new VideoAdapter.VideoViewHolder(root);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            VideoAdapter.VideoViewHolder holder = (VideoAdapter.VideoViewHolder) viewHolder;

            VideoItem item = items.get(position);
            holder.positionView.setText(item.title);

            // Glide decodes a frame of the video file for the thumbnail and replaces any earlier
            // request on the recycled view.
            Glide.with(VideosFragment.this.getActivity()).load(item.path).into(holder.thumbnail);

            // position is fixed at bind time; the item is looked up again when the share button is
            // clicked.
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int sdk = android.os.Build.VERSION.SDK_INT;
                    try {
                        if (sdk < Build.VERSION_CODES.N) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("video/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(items.get(position).path)));
                            VideosFragment.this.startActivity(Intent.createChooser(shareIntent, "Share Video using"));
                        } else {
                            // Must match a FileProvider authority declared in the manifest whose
                            // paths cover the Videos folder, or getUriForFile throws
                            // IllegalArgumentException.
                            String FILE_PROVIDER_AUTHORITY = "video.player.music.fileProvider";
                            Uri video = (FileProvider.getUriForFile(VideosFragment.this.getActivity(), FILE_PROVIDER_AUTHORITY, new File(items.get(position).path)));
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("video/*");
                            // Gives the chosen app temporary read access to the content URI.
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, video);
                            VideosFragment.this.startActivity(Intent.createChooser(shareIntent, "Share Video using"));
                        }
                    } catch (ActivityNotFoundException e) {
                        // No app could handle the share, so only the stack trace is printed.
                        e.printStackTrace();
                    }
                }
            });

            // Each bind installs a listener holding the tile's current position.
            holder.deleteButton.setOnClickListener(new VideoAdapter.VideoDeleteClickListener(position));

        }


        /**
         * Asks for confirmation before deleting the video at the captured position; the delete
         * itself happens in the nested listener.
         */
        class VideoDeleteClickListener implements View.OnClickListener {

            final int position;
            VideoDeleteClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // The path is resolved when the button is clicked and passed to the listener,
                // which deletes exactly this file.
                File file = new File(items.get(position).path);

                ConfirmDialog confirmDialog = new ConfirmDialog(new VideoAdapter.VideoDeleteClickListener.VideoDeleteDialogListener(file));
                String SHOW_BUTTONS = "";
                // The dialog cannot be closed by back press or an outside touch; onConfirm and
                // onCancel each dismiss it.
                confirmDialog.setCancelable(false);
                final String KEY_TYPE = "type";
                Bundle args = new Bundle();
                // The dialog gets an int under type: 0 here, 1 from the image list.
                args.putInt(KEY_TYPE, 0);
                confirmDialog.setArguments(args);
                // getFragmentManager needs the fragment attached when the button is clicked.
                confirmDialog.show(getFragmentManager(), SHOW_BUTTONS);

            }

            /**
             * Deletes the captured File once confirmed and drops the entry at the enclosing
             * listener's position.
             */
            class VideoDeleteDialogListener implements ConfirmDialog.ConfirmListener {

                final File file;
                VideoDeleteDialogListener(File file) {
                    this.file = file;
                }

                @Override
                public void onConfirm(View view, Dialog dialog) {
                    // A file that no longer exists leaves the list as it is; the dialog is still
                    // dismissed.
                    if (file.exists()) {

                        if (file.delete()){
                            // The entry is removed only when the delete succeeds.
                            items.remove(position);
                            // The scan lets the media store forget the deleted video so the next
                            // load skips it; its result arrives asynchronously in
                            // VideoScanListener.
                            MediaScannerConnection.scanFile(VideosFragment.this.getActivity(), new String[] { file.getAbsolutePath() },
                                    new String[] { "video/*" }, new VideoScanListener());
                            Toast.makeText(VideosFragment.this.getActivity(),"Delete Sucessfully" , Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(VideosFragment.this.getActivity(),"Delete unsucess" , Toast.LENGTH_LONG).show();
                        }
                        // Refreshes the grid after either outcome, rebinding each tile's listeners
                        // with updated positions.
                        notifyDataSetChanged();
                    }
                    // Dismissed on every path through onConfirm.
                    dialog.dismiss();
                }

                /**
                 * Only logs the scan result; the list has already been updated.
                 */
                class VideoScanListener implements MediaScannerConnection.OnScanCompletedListener {
                    @Override
                    public void onScanCompleted(String paramString, Uri paramUri) {
                        Log.v("update File ==>> ", "file " + paramString + " was scanned seccessfully: " + paramUri);

                    }
                }


                @Override
                public void onCancel(View view, Dialog dialog) {
                    // Cancel leaves the file and list as they were.
                    dialog.dismiss();
                }
            }
        }


        /**
         * Holds one tile's views; the constructor sizes the thumbnail and makes a tile click start
         * playback.
         */
        public class VideoViewHolder extends RecyclerView.ViewHolder {


            public ImageView thumbnail;
            public ImageView shareButton;
            public ImageView deleteButton;
            public TextView positionView;
            public CardView cardView;

            public VideoViewHolder(View view) {
                super(view);

                thumbnail = view.findViewById(R.id.dynamic_height_image_view);
                shareButton = view.findViewById(R.id.iv_share);
                deleteButton = view.findViewById(R.id.iv_delete);
                positionView = view.findViewById(R.id.item_position_view);

                cardView = view.findViewById(R.id.cardview);

                // For example, heightPixels of 2400 makes every thumbnail 800 pixels tall,
                // whatever the video's proportions.
                int deviceHeight = view.getResources().getDisplayMetrics().heightPixels;
                int height = deviceHeight / 3;
                // Thumbnails take a third of the screen height
                int closestRatioHeight = height;
                // The thumbnail's parent in resizable_grid_item must be a FrameLayout for this
                // cast to succeed.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) thumbnail.getLayoutParams();
                params.height= closestRatioHeight;

                thumbnail.setLayoutParams(params);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentActivity activity = VideosFragment.this.getActivity();
                        // PlayerLauncher.getInstance() must return an instance before a tile is
                        // clicked; otherwise throw null raises a NullPointerException.
                        if (PlayerLauncher.getInstance() == null) {
                            throw null;
                        }
                        // Called with defaultMode before the player activity starts.
                        PlayerLaunchHelper.prepare(activity, PlayerLaunchHelper.defaultMode);

                        ArrayList<String> videoPaths = new ArrayList<>();
                        // Collected in grid order, so getAdapterPosition indexes the clicked video
                        // in this list.
                        for(int i=0;i<items.size();i++){

                            videoPaths.add(items.get(i).path);
                        }
                        File parentFile = new File(items.get(getAdapterPosition()).path);
                        try {
                            // The extras carry the clicked video's path under path and every
                            // listed path under list. getAdapterPosition is read at click time,
                            // after any removals.
                            VideosFragment.this.startActivity(new Intent (VideosFragment.this.getActivity(), ZoomablePlayerScreenActivity2.class)
                                    .putExtra("path", videoPaths.get(getAdapterPosition()))
                                    .putExtra("list", videoPaths));
                        }catch (Exception ex){
                            // Any failure to start the player is logged, and the click then does
                            // nothing more.
                            ex.printStackTrace();
                            Log.e("Tag","Ex--"+ex.getMessage());

                        }
                    }
                });
            }
        }
    }

}
