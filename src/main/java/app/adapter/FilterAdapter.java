/*
 * Lists image filters as a thumbnail plus a name and marks the selected one by text color. Names
 * and thumbnail drawable names come from two parallel string arrays. A tap records the position,
 * then either restores the host activity's original bitmap or runs the host's applyFilter off the
 * main thread, with loading, result or error shown on the main thread. Each tap clears the host's
 * earlier filter work before starting new work, and then rebinds all rows so the highlight moves.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.Callable;

import fragment.FilterFragment;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import video.player.music.R;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public FilterFragment host;
    /**
     * Position of the highlighted filter; it starts at 0, the entry that restores the original
     * image.
     */
    public int selectedPosition = 0;

    /**
     * Parallel to filterDrawables: entry i names the filter whose thumbnail drawable name is
     * filterDrawables[i].
     */
    public String[] filterNames;
    public String[] filterDrawables;
    public Context context;

    public FilterAdapter(FilterFragment fragment, Context context) {
        host = fragment;
        this.context=context;
        filterNames = host.getResources().getStringArray(R.array.iamutkarshtiwari_github_io_ananas_filters);
        filterDrawables = host.getResources().getStringArray(R.array.iamutkarshtiwari_github_io_ananas_filter_drawable_list);
    }

    @Override
    public int getItemCount() {
        // The count comes from the drawable array, and filterNames is read at the same positions,
        // so it must be at least as long.
        return filterDrawables.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ed_filter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FilterViewHolder filterHolder = (FilterViewHolder) holder;
        String name = filterNames[position];
        filterHolder.nameView.setText(name);
        // Turns the drawable name from the array into a resource id at bind time.
        int id = host.getResources().getIdentifier("drawable/" + filterDrawables[position], "drawable", context.getPackageName());
        filterHolder.imageView.setImageDrawable(host.getResources().getDrawable(id));

        // The selected row's name gets one color and every other row gets another;
        // notifyDataSetChanged after a tap repaints all of them.
        if (selectedPosition == position) {
            filterHolder.nameView.setTextColor(Color.parseColor("#217AEB"));
        } else {
            filterHolder.nameView.setTextColor(Color.parseColor("#9F9F9F"));
        }

        filterHolder.imageView.setTag(position);
        filterHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the final value captured when this row was bound, and each rebind
                // installs a fresh listener with the new value.
                selectedPosition=position;

                // position 0 restores the original image
                if (position == 0) {
                    host.activity.mainImage.setImageBitmap(host.activity.mainBitmap);
                    host.currentBitmap = host.activity.mainBitmap;
                } else {
                    // Disposing earlier subscriptions first stops a slower earlier filter from
                    // overwriting the result of this later tap.
                    host.disposables.clear();
                    // applyFilter is subscribed on Schedulers.computation(), and results are observed on
                    // AndroidSchedulers.mainThread() for the view updates.
                    Disposable disposable  =   Single.fromCallable((Callable<Bitmap>) () -> {

                        return host.applyFilter(position);
                    }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe((Consumer<Disposable>) subscription -> {
                                // Runs at subscription, before applyFilter starts; the
                                // subscription is handed to the host along with the loading call.
                                host.showLoading(subscription);
                            }).doFinally((Action) () -> {
                                // doFinally runs after success, error or disposal, so the loading
                                // state is cleared even when a newer tap clears this work.
                                host.hideLoading();
                            }).subscribe((Consumer<Bitmap>) result -> {
                                host.showResult(result);
                            }, throwable -> {
                                host.showError(throwable);
                            });
                    // Kept in the host's composite so the next tap can dispose it.
                    host.disposables.add(disposable);


                }
                // Rebinds every row so the previous highlight is reset and the row at
                // selectedPosition gets the highlight color.
                notifyDataSetChanged();

            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView imageView;

        public FilterViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.filter_name);
            imageView = v.findViewById(R.id.filter_image);
        }

    }

}
