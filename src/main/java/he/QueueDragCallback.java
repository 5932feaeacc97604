/*
 * Lets queue rows be reordered by dragging up or down. ItemTouchHelper asks this callback which
 * moves are allowed, and reports each step over another row; that step goes to the DragAdapter as
 * a pair of adapter positions.
 */
package he;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets queue rows be dragged up and down (started from the drag handle only); no swipe.
 */
public class QueueDragCallback extends ItemTouchHelper.Callback {
    public final DragAdapter adapter;

    public QueueDragCallback(DragAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Long-press is off, so a drag begins only when code calls startDrag on the ItemTouchHelper.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Swipe flags are 0, so a row can never be swiped away and onSwiped has nothing to do.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
