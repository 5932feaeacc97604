/*
 * Callback for progress changes, with a flag telling whether the user caused the change.
 */
package app.callback;

public interface OnProgressListener extends BaseListener
{
    void onProgressChanged(int progress, boolean fromUser);
}
