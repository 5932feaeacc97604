/*
 * A RecyclerView row for one subtitle: it finds the name, language and select views and reports a
 * tap by passing the row's adapter position to an OnItemClick, which DownloadSubtitlePresenter
 * implements.
 */
package video.player.music.opensubtitlelibrary.Module.Models.downloadSubtitles.Helpers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import video.player.music.R;

public class HolderSubtitle extends RecyclerView.ViewHolder {

    public final TextView nameView;
    public final TextView languageView;
    public final ImageView selectView;
    public final View rootLayout;
    /**
     * Read each time the row is clicked, not when the listener is set, so replacing it changes
     * later clicks.
     */
    public OnItemClick listener;

    public HolderSubtitle(View itemView, OnItemClick listener) {
        super(itemView);
        // Registered before listener is assigned; this works because the click handler reads the
        // field only when a click happens.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns RecyclerView.NO_POSITION (-1) if the row is no longer bound, and that
                // value is passed on unchanged.
                int position = HolderSubtitle.this.getAdapterPosition();
                HolderSubtitle.this.listener.onItemClick(position);
            }
        });
        this.listener = listener;

        itemView.getContext();

        rootLayout = itemView.findViewById(R.id.rootLayout);
        nameView = itemView.findViewById(R.id.subtitleName);
        languageView = itemView.findViewById(R.id.subtitleLanguage);
        selectView = itemView.findViewById(R.id.iv_select);
    }

    /**
     * Implemented by DownloadSubtitlePresenter, which looks the position up in the current
     * adapter's subtitle list.
     */
    public interface OnItemClick {
        void onItemClick(int itemPosition);
    }
}
