/*
 * Builds a plain title-less dialog with one text field and an OK button, and passes the trimmed
 * name to the listener given in the constructor.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import video.player.music.R;

/**
 * Asks for a name. OK hands the name and its input to the listener, which either dismisses the
 * dialog or puts an error on the input.
 */
@SuppressLint("ValidFragment")
public class NamePromptDialog extends DialogFragment {
    public NamePromptDialogListener listener;

    public interface NamePromptDialogListener {
        void onNameEntered(View view, Dialog dialog, String name, EditText input);
    }

    public NamePromptDialog(NamePromptDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_name_prompt);
        final EditText input = dialog.findViewById(R.id.et_name);
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming means surrounding spaces never reach the listener, and a name of only
                // spaces counts as empty.
                String name = input.getText().toString().trim();
                if (name.isEmpty()) {
                    // An empty name keeps the dialog open with an error on the field and never
                    // reaches the listener.
                    input.setError(getString(R.string.music_playlist_name));
                    return;
                }
                // The input is passed along so the listener can set its own error, for example for
                // a name already taken.
                listener.onNameEntered(view, dialog, name, input);
            }
        });
        return dialog;
    }
}
