/*
 * Shows the video statuses found in a fixed WhatsApp statuses folder as a two-column grid of
 * thumbnails. onCreateView builds the grid and, when the folder exists and can be listed, hands
 * its files to VideoStatusScanTask. That task fills items off the UI thread, then refreshes the
 * adapter and the empty text. The adapter reads items directly. Tapping a cell opens the viewer
 * activity with every path and the tapped position.
 */
package app.media;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import util.StringUtils;
import video.player.music.Activity.StatusViewrActivity;
import video.player.music.R;

public class StatusVideosFragment extends Fragment {
    public StatusAdapter adapter;
    public TextView emptyView;
    public RecyclerView recyclerView;
    public ArrayList<StatusItem> items = new ArrayList<>();

    /**
     * Holds one status file. Only the path is stored; the name and index arguments are not kept.
     */
    public class StatusItem {
        public String path;

        public StatusItem(String path, String name, int index) {
            this.path = path;
        }
    }

    /**
     * The grid adapter is backed by the fragment's items list and keeps no copy of its own, so
     * changes to items show only after notifyDataSetChanged.
     */
    public class StatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return StatusVideosFragment.this.items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new StatusViewHolder(StringUtils.inflate(viewGroup, R.layout.adepter_image_list_status, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            StatusViewHolder statusViewHolder = (StatusViewHolder) viewHolder;
            try {
                // Glide draws a frame from the video file into the thumbnail. If the load throws,
                // the exception is logged and the rest of the cell still binds.
                Glide.with(StatusVideosFragment.this.getActivity()).load(items.get(position).path).into(statusViewHolder.thumbnail);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The video marker is shown on every cell, because the scan task adds only .mp4 files.
            statusViewHolder.videoThumb.setVisibility(View.VISIBLE);
            statusViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Copies every item's path so the viewer gets the whole list and can page from
                    // the tapped position. For example, with items A, B and C and a tap on B, it
                    // gets [A, B, C] and position 1.
                    ArrayList paths = new ArrayList();
                    for (int i = 0; i < StatusVideosFragment.this.items.size(); i++) {
                        paths.add(items.get(i).path);
                    }
                    StatusVideosFragment.this.startActivity(new Intent(StatusVideosFragment.this.getActivity(), StatusViewrActivity.class).putExtra("stringArrayList", paths).putExtra("position", position).putExtra("type", false));
                }
            });
        }

        public class StatusViewHolder extends RecyclerView.ViewHolder {
            public CardView cardView;
            public ImageView thumbnail;
            public ImageView videoThumb;

            public StatusViewHolder(View view) {
                super(view);
                this.thumbnail = view.findViewById(R.id.iv_image);
                this.videoThumb = view.findViewById(R.id.iv_videothumb);
                this.cardView = view.findViewById(R.id.cardview);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_status_image, viewGroup, false);
        this.emptyView =  view.findViewById(R.id.tv_empty_data);
        this.recyclerView = view.findViewById(R.id.rl_images);
        this.adapter = new StatusAdapter();
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        this.recyclerView.setAdapter(this.adapter);
        // items is replaced before the scan starts, so a recreated view does not append the files
        // a second time to the old list.
        this.items = new ArrayList<>();
        File file = new File("/storage/emulated/0/WhatsApp/Media/.Statuses/");
        if (file.exists()) {
            File[] listFiles = file.listFiles();
            // listFiles() returns null when the folder cannot be read
            if (listFiles != null) {
                Log.d("Files", StringUtils.newBuilder("Size: ").append(listFiles.length).toString());
                // A one-slot array that the scan task overwrites with each video path it builds.
                String[] pathSlot = {""};
                // The scan runs asynchronously, so the view is returned before items is filled.
                new VideoStatusScanTask(this, listFiles, pathSlot).execute(new Void[0]);
            }
        }
        return view;
    }
}
