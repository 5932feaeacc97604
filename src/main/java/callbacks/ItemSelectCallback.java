/*
 * Single callback reporting a selected item as a string plus an int.
 */
package callbacks;

public interface ItemSelectCallback {
    void onItemSelected(String str, int i);
}
