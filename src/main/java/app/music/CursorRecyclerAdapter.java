/*
 * Binds RecyclerView rows straight from a Cursor: the position-based onBindViewHolder moves the
 * cursor to that row and hands it to the subclass's cursor-based overload. Item count and stable
 * ids read the same cursor, and changeCursor swaps it in and closes the one it replaces.
 */
package app.music;

import android.content.Context;
import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerView adapter over a Cursor; each row's id is its "_id" column. */
public abstract class CursorRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public Cursor cursor;
    public int idColumn;

    public CursorRecyclerAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
        this.idColumn = cursor != null ? cursor.getColumnIndex("_id") : -1;
        // Stable ids let RecyclerView match rows across changeCursor refreshes by their _id value
        // rather than by position.
        setHasStableIds(true);
    }

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // If the move fails, for example for a position past the end, binding is skipped and the
        // holder keeps its old content.
        if (cursor != null && cursor.moveToPosition(position)) {
            onBindViewHolder(holder, cursor);
        }
    }

    @Override
    public int getItemCount() {
        return cursor != null ? cursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        if (cursor != null && idColumn >= 0 && cursor.moveToPosition(position)) {
            return cursor.getLong(idColumn);
        }
        // Without an _id column, a null cursor or an unreachable row, the id is 0.
        return 0;
    }

    /** Shows newCursor and closes the old one. */
    public void changeCursor(Cursor newCursor) {
        // Passing the cursor already shown returns early, so it is not closed while still in use.
        if (newCursor == cursor) {
            return;
        }
        Cursor old = cursor;
        cursor = newCursor;
        idColumn = newCursor != null ? newCursor.getColumnIndex("_id") : -1;
        // Rows are redrawn from the new cursor before the old one is closed.
        notifyDataSetChanged();
        if (old != null) {
            old.close();
        }
    }
}
