/*
 * Shows the sticker images of one category, chosen by selectedIndex, loading each file from the
 * app's Emoji folder with Glide. Each image view carries its file path as a tag. One shared click
 * listener reads that path back, decodes the file and adds it to the host's StickerView as a new
 * item, centered and scaled, with delete and rotate handles. StickerTypeAdapter switches
 * categories by setting selectedIndex and calling notifyDataSetChanged.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import emoji.EmojiCategory;
import fragment.StickerFragment;
import sticker.StickerItem;

import java.io.File;
import java.util.ArrayList;

import video.player.music.Editer.editimage.view.StickerView;
import video.player.music.R;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public StickerFragment host;
    /**
     * A single listener instance serves every row; it needs no per-row state because the path
     * travels in the view's tag.
     */
    public StickerClickListener clickListener = new StickerClickListener();
    public ArrayList<EmojiCategory> stickers = new ArrayList<>();
    /**
     * Index into stickers of the category on show; getItemCount and onBindViewHolder both read it,
     * so it must be a valid index whenever the list is bound.
     */
    public int selectedIndex = 0;

    public StickerAdapter(StickerFragment host, ArrayList<EmojiCategory> stickers) {
        this.host = host;
        this.stickers = stickers;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ed_view_sticker_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StickerViewHolder stickerHolder = ((StickerViewHolder)holder);

        File folder = null;
        // From API 24 the folder is built from getDataDir() plus "/files", and earlier versions
        // use getFilesDir(); both end in an "Emoji" subfolder.
        if( Build.VERSION.SDK_INT  >=  Build.VERSION_CODES.N) {
            File customDir = new File(host.getActivity().getDataDir().getAbsolutePath()+ "/files");
            folder = new File(customDir, "Emoji");
        } else {
            folder = new File(host.getActivity().getFilesDir(), "Emoji");
        }
        // Item paths are relative to the Emoji folder; for example, an item path "a/b.png" becomes
        // the folder's absolute path followed by "/a/b.png".
        String path= folder.getAbsoluteFile() + "/" + stickers.get(selectedIndex).items.get(position).path;
        System.out.println(" ==== >>>>>>>> 111 "+path);
        Glide.with(host.getActivity()).load(path).into(stickerHolder.imageView);
        // The absolute path stored here is what StickerClickListener decodes on tap.
        stickerHolder.imageView.setTag(path);
        stickerHolder.imageView.setOnClickListener(clickListener);

    }


    @Override
    public int getItemCount() {
        // The count depends on selectedIndex, so the adapter must be notified whenever that index
        // changes.
        return stickers.get(selectedIndex).items.size();
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public StickerViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.img);
        }

    }

    public final class StickerClickListener implements View.OnClickListener {

        // Adds the tapped sticker, centered and at most half the view wide, as the selected item
        @Override
        public void onClick(View view) {
            String path = (String) view.getTag();
            Bitmap bitmap = BitmapFactory.decodeFile(path, new BitmapFactory.Options());
            StickerView stickerView = host.stickerView;
            StickerItem item = new StickerItem(stickerView.getContext());
            item.bitmap = bitmap;
            // Width is the bitmap width capped at half the view width, and height keeps the aspect
            // ratio. For an 800x400 bitmap in a 1000x1200 view: width 500, height 400*500/800 =
            // 250, left 500-250 = 250, top 600-125 = 475.
            int width = Math.min(bitmap.getWidth(), stickerView.getWidth() >> 1);
            // Multiplying before dividing keeps integer precision in the scaled height.
            int height = bitmap.getHeight() * width / bitmap.getWidth();
            int left = (stickerView.getWidth() >> 1) - (width >> 1);
            int top = (stickerView.getHeight() >> 1) - (height >> 1);
            item.dstRect = new RectF(left, top, left + width, top + height);
            item.matrix = new Matrix();
            // Translating first and then scaling about the rect's top-left corner places the
            // bitmap origin at dstRect.left/top and makes it width by height on screen.
            item.matrix.postTranslate(item.dstRect.left, item.dstRect.top);
            item.matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight(),
                    item.dstRect.left, item.dstRect.top);
            item.initWidth = item.dstRect.width();
            item.drawHelpBox = true;
            item.helpBox = new RectF(item.dstRect);
            item.updateHelpBox();
            // Covers the whole shared control icon, so the handles draw the full image.
            item.iconSrcRect = new Rect(0, 0, StickerItem.controlIcon.getWidth(), StickerItem.controlIcon.getHeight());
            // The delete handle is a 60-pixel square centered on the help box's top-left corner;
            // the rotate handle below is centered on its bottom-right corner.
            item.deleteRect = new RectF(item.helpBox.left - 30.0F, item.helpBox.top - 30.0F,
                    item.helpBox.left + 30.0F, item.helpBox.top + 30.0F);
            item.rotateRect = new RectF(item.helpBox.right - 30.0F, item.helpBox.bottom - 30.0F,
                    item.helpBox.right + 30.0F, item.helpBox.bottom + 30.0F);
            // The hit-test rectangles start as copies of the drawn handle rectangles.
            item.detectRotateRect = new RectF(item.rotateRect);
            item.detectDeleteRect = new RectF(item.deleteRect);
            // The previous current item stops drawing its help box, so only the new item shows
            // one.
            StickerItem current = stickerView.currentItem;
            if (current != null) {
                current.drawHelpBox = false;
            }
            // Pre-increment gives each new item the next key; for example, itemCount 3 stores the
            // item under key 4 and leaves itemCount at 4.
            stickerView.items.put(++stickerView.itemCount, item);
            stickerView.invalidate();
        }
    }

}
