/*
 * Supplies a fixed palette of colors, read from resources, to a RecyclerView: each cell's
 * background is painted with its color and a tap passes that color to the registered listener. The
 * constructor builds the list once, and binding and clicks both index into it by position.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import video.player.music.R;

public class ColorPickerAdapter extends RecyclerView.Adapter  {
    public List<Integer> colors;
    public LayoutInflater inflater;
    public OnColorSelectedListener listener;

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        public View colorView;
        public ColorViewHolder(View view) {
            super(view);
            colorView = view.findViewById(R.id.color_picker_view);
            view.setOnClickListener(clickedView -> {
                if (listener != null) {
                    // getAdapterPosition() is read at click time, so the color reported matches
                    // the row this holder shows now, not the row it was first created for.
                    listener.onColorSelected(colors.get(getAdapterPosition()));
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((ColorViewHolder)viewHolder).colorView.setBackgroundColor(colors.get(position));
    }

    public ColorPickerAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        Resources resources = context.getResources();
        List<Integer> colorList = new ArrayList<>();
        // colors are named kelly_1 .. kelly_22
        for (int i = 0; i <= 21; i++) {
            // Index i maps to resource name i+1, so list position 0 holds kelly_1 and the list
            // order is the order shown on screen.
            int colorId = resources.getIdentifier("kelly_" + (i+1), "color", context.getPackageName());
            colorList.add(resources.getColor(colorId));
        }
        this.colors = colorList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemViewType) {
        View view = inflater.inflate(R.layout.ed_color_picker_item_list,
        viewGroup, false);
        return new ColorViewHolder(view);
    }
    @Override
    public int getItemCount() {
        return colors.size();
    }
}
