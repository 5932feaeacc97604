package he;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when a row's drag handle is touched, so the drag can start.
 */
public interface QueueCallback {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
