package app.callback;

/**
 * Common parent of the editor's listener interfaces.
 */
public interface BaseListener {
}
