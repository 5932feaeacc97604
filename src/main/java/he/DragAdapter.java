package he;

/**
 * An adapter whose rows can be dragged to a new place.
 */
public interface DragAdapter {
    void onItemMove(int fromPosition, int toPosition);
}
