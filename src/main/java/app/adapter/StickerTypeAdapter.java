/*
 * Lists sticker categories as icons, loaded with Glide from the Emoji folder under the app's data
 * directory. Tapping an icon points the host's StickerAdapter at that category, refreshes it and
 * advances the host's view flipper to its next child.
 */
package app.adapter;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import emoji.EmojiCategory;
import fragment.StickerFragment;

import java.io.File;
import java.util.ArrayList;

import video.player.music.R;

public class StickerTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public StickerFragment host;
    public ArrayList<EmojiCategory> types = new ArrayList<>();

    public StickerTypeAdapter(StickerFragment host, ArrayList<EmojiCategory> types) {
        this.host = host;
        this.types = types;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TypeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ed_view_sticker_type_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TypeViewHolder typeHolder = (TypeViewHolder) holder;

        // Rows show only the icon; the title view is hidden.
        typeHolder.iconView.setVisibility(View.VISIBLE);
        typeHolder.titleView.setVisibility(View.GONE);
        typeHolder.iconView.setTag(R.id.iamutkarshtiwari_github_io_ananas_TAG_STICKERS_PATH, types.get(position));
        typeHolder.iconView.setTag(R.id.iamutkarshtiwari_github_io_ananas_TAG_STICKERS_COUNT, types.get(position));

        if( Build.VERSION.SDK_INT  >=  Build.VERSION_CODES.N)
        {

            File customDir = new File(host.getActivity().getDataDir().getAbsolutePath() + "/files");
            File folder = new File(customDir, "Emoji");
            // The category's path is relative to the Emoji folder, so the full path is that
            // folder's absolute path, a slash, then the category path.
            String path = folder.getAbsoluteFile() + "/" + types.get(position).path;
            System.out.println(" ==== >>>>>>>> 111 " + path);
            Glide.with(host.getActivity()).load(path).into(typeHolder.iconView);
        }



        typeHolder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show the stickers of the chosen type
                StickerAdapter stickerAdapter = host.stickerAdapter;
                System.out.println(" ==== >>>>>>>> " + position);
                // Setting selectedIndex changes what StickerAdapter's getItemCount and
                // onBindViewHolder read, so the notifyDataSetChanged call must follow it.
                stickerAdapter.selectedIndex = position;
                stickerAdapter.notifyDataSetChanged();
                // The flipper advances only after the sticker list has been told to rebind.
                host.flipper.showNext();
            }
        });
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    public class TypeViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleView;

        public TypeViewHolder(View v) {
            super(v);
            iconView = v.findViewById(R.id.icon);
            titleView = v.findViewById(R.id.text);
        }

    }

}
