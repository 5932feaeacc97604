/*
 * Callback contract that receives a new width and height pair.
 */
package app.player.ui;

public interface SizeChangeListener {
    void onSizeChanged(int width, int height);
}
