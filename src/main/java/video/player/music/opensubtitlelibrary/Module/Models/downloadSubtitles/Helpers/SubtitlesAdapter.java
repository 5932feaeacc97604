/*
 * Adapts a list of Subtitle objects to RecyclerView rows, one HolderSubtitle per row.
 * onCreateViewHolder inflates each row and hands it the shared click listener. onBindViewHolder
 * then fills the row's name, language and selection icon from the subtitle at that position.
 */
package video.player.music.opensubtitlelibrary.Module.Models.downloadSubtitles.Helpers;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import video.player.music.R;
import video.player.music.opensubtitlelibrary.Models.UserResult.Subtitle;

public class SubtitlesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<Subtitle> subtitles;
    public final HolderSubtitle.OnItemClick itemClickListener;

    public SubtitlesAdapter(List<Subtitle> subtitles, HolderSubtitle.OnItemClick itemClickListener) {
        this.subtitles = subtitles;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout parameters are resolved.
        return new HolderSubtitle(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_subtitle_info, parent, false), itemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderSubtitle, int position) {
        // The cast holds because onCreateViewHolder creates nothing but HolderSubtitle rows.
        HolderSubtitle holder = (HolderSubtitle) holderSubtitle;
        Subtitle subtitle = subtitles.get(position);
        holder.nameView.setText(subtitle.fileName);
        holder.languageView.setText(subtitle.name);
        // The downloaded flag picks the icon: selected when the subtitle is downloaded, unselected
        // otherwise.
        holder.selectView.setImageResource(subtitle.downloaded ? R.drawable.ic_selected : R.drawable.ic_unselect);
    }

    @Override
    public int getItemCount() {
        return subtitles.size();
    }
}
