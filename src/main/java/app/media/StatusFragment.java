/*
 * Shows the image files found in a fixed statuses folder as a two-column grid. onCreateView sets
 * up the adapter over `statusItems` and resets that list. If the folder exists and can be listed,
 * it starts a StatusScanTask, which fills the list in the background and then toggles the empty
 * message and refreshes the grid. Tapping a tile opens StatusViewrActivity with every path and the
 * tapped position.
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

public class StatusFragment extends Fragment {
    public RecyclerView recyclerView;
    public StatusAdapter statusAdapter;
    public TextView emptyView;
    /**
     * Filled only by StatusScanTask and read by the adapter for counts and binding.
     */
    public ArrayList<StatusItem> statusItems = new ArrayList<>();

    public class StatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new StatusViewHolder(StringUtils.inflate(viewGroup, R.layout.adepter_image_list_status, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return StatusFragment.this.statusItems.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            StatusViewHolder statusViewHolder = (StatusViewHolder) holder;
            try {
                // Loads the image file straight from its path. A Glide failure such as a destroyed
                // activity is only logged.
                Glide.with(StatusFragment.this.getActivity()).load(StatusFragment.this.statusItems.get(position).path).into(statusViewHolder.imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            statusViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int i;
                    // Collects every path at click time, so the viewer gets the full list in its
                    // current order along with the tapped index, e.g. position 3 of 10.
                    ArrayList paths = new ArrayList();
                    for (i = 0; i < StatusFragment.this.statusItems.size(); i++) {
                        paths.add(StatusFragment.this.statusItems.get(i).path);
                    }
                    StatusFragment.this.startActivity(new Intent(StatusFragment.this.getActivity(), StatusViewrActivity.class).putExtra("stringArrayList", paths).putExtra("position", position).putExtra("type", true));
                }
            });
        }

        public class StatusViewHolder extends RecyclerView.ViewHolder {
            public CardView cardView;
            public ImageView imageView;

            public StatusViewHolder(View view) {
                super(view);
                this.imageView = view.findViewById(R.id.iv_image);
                this.cardView = view.findViewById(R.id.cardview);
            }
        }
    }

    public class StatusItem {
        public String path;

        /**
         * Only the path is kept; name and index are accepted but not stored.
         */
        public StatusItem(String path, String name, int index) {
            this.path = path;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        String logTag = "Files";
        View view = layoutInflater.inflate(R.layout.fragment_status_image, viewGroup, false);
        this.emptyView = view.findViewById(R.id.tv_empty_data);
        this.recyclerView = view.findViewById(R.id.rl_images);
        this.statusAdapter = new StatusAdapter();
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        this.recyclerView.setAdapter(this.statusAdapter);
        // Replaces any earlier list before the scan starts, so a recreated view does not show
        // items twice.
        this.statusItems = new ArrayList<>();
        File file = new File("/storage/emulated/0/WhatsApp/Media/.Statuses/");
        if (file.exists()) {
            File[] listFiles = file.listFiles();
            // listFiles() returns null when the folder cannot be read
            if (listFiles != null) {
                Log.d(logTag, StringUtils.newBuilder("Size: ").append(listFiles.length).toString());
                // A one-element slot the task writes each matched path into; the constructor note
                // requires at least one slot.
                String[] pathSlot = new String[]{""};
                new StatusScanTask(this, listFiles, pathSlot).execute(new Void[0]);
            }
        }
        return view;
    }
}
