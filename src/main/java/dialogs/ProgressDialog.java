/*
 * A framework DialogFragment whose dialog holds only a ProgressBar. When the user cancels it, the
 * framework's own cancel handling runs first and then the ProgressCancelListener receives the same
 * DialogInterface.
 */
package dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ProgressBar;

import subtitleui.ProgressCancelListener;

/**
 * Spinner shown while a subtitle downloads; cancelling it (back) hands on to the listener.
 */
public class ProgressDialog extends DialogFragment {

    public final ProgressCancelListener cancelListener;

    public ProgressDialog(ProgressCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(new ProgressBar(getActivity()));
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // cancelListener must be non-null, or cancelling throws here.
        cancelListener.onCancel(dialog);
    }
}
