/*
 * Asks for a new folder name in a titleless dialog and hands the typed text to a caller-supplied
 * listener when OK is pressed. The listener comes from the constructor. onCreateDialog wires both
 * buttons to this fragment's onClick, which tells them apart by view id. A text watcher disables
 * OK whenever the field becomes empty and enables it again once text returns.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import util.StringUtils;
import video.player.music.R;

@SuppressLint("ValidFragment")
public class NewFolderDialog extends DialogFragment implements View.OnClickListener {
    public EditText nameEditText;
    public Button okButton, cancelButton;
    /**
     * Set once by the constructor; onClick calls it with no null check, and any exception from it
     * is caught there.
     */
    public OnNameConfirmedListener listener;
    public Dialog dialog;


    public interface OnNameConfirmedListener {
        /**
         * Receives the dialog as well as the name, so the callback can act on the open dialog
         * before it is dismissed.
         */
        void onConfirm(View view, Dialog dialog, String newFolderName);
    }

    @SuppressLint("ValidFragment")
    public NewFolderDialog(OnNameConfirmedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        StringUtils.setWindowBackground(Color.TRANSPARENT, dialog.getWindow());
        dialog.setContentView(R.layout.dialog_newfolder);
        nameEditText = dialog.findViewById(R.id.editText);
        okButton = dialog.findViewById(R.id.btn_ok);
        cancelButton = dialog.findViewById(R.id.btn_cancle);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        nameEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs only on edits, so whether OK is enabled before the first keystroke depends
                // on the layout.
                if (s.toString().isEmpty()) {
                    okButton.setEnabled(false);
                } else if (!okButton.isEnabled()) {
                    okButton.setEnabled(true);
                }
            }

            public void afterTextChanged(Editable title) {
            }
        });
        return dialog;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_cancle) {
            dismiss();
        } else if (view.getId() == R.id.btn_ok) {
            try {
                // The listener runs before the dismiss, so if it throws, the dismiss is skipped
                // and the dialog stays open.
                listener.onConfirm(view, dialog, nameEditText.getText().toString());
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
