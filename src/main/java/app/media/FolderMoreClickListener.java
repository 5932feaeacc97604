/*
 * Opens a folder row's overflow menu: a PopupMenu anchored on the row's more button and inflated
 * from menu_folder, with item clicks going to FolderPopupMenuListener. The row position stored
 * here is the one every later folder action uses.
 */
package app.media;

import android.view.View;
import android.widget.PopupMenu;

import video.player.music.R;

public class FolderMoreClickListener implements View.OnClickListener {
    public final GalleryFragment.GalleryAdapter adapter;
    public final GalleryFragment.GalleryAdapter.FolderViewHolder holder;
    public final int position;
    public FolderMoreClickListener(GalleryFragment.GalleryAdapter adapter, GalleryFragment.GalleryAdapter.FolderViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popupMenu = new PopupMenu(adapter.fragment.getActivity(), holder.moreButton);
        popupMenu.getMenuInflater().inflate(R.menu.menu_folder, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new FolderPopupMenuListener(this));
        popupMenu.show();
    }
}
