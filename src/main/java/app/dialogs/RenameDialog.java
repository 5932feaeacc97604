/*
 * Asks the user for a new name in a dialog prefilled with the "filename" argument and hands the
 * typed text to the RenameCallback given at construction. A text watcher keeps the rename button
 * disabled while the field is empty, and the cancel button just closes. The caller must supply an
 * arguments bundle, because onCreateDialog reads the name from it.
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

@SuppressLint({"ValidFragment"})
public class RenameDialog extends DialogFragment implements View.OnClickListener {
    public Dialog dialog;
    public Button cancelButton;
    public Button renameButton;
    public EditText nameInput;
    public RenameCallback callback;

    class NameTextWatcher implements TextWatcher {
        NameTextWatcher() {
        }

        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        public void afterTextChanged(Editable editable) {
        }

        /**
         * Runs on each edit: empty text disables rename, and the first non-empty text after that
         * enables it again; until the first edit, the enabled state comes from the layout.
         */
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            if (text.toString().isEmpty()) {
                RenameDialog.this.renameButton.setEnabled(false);
            } else if (!RenameDialog.this.renameButton.isEnabled()) {
                RenameDialog.this.renameButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (rotation, process restore), the dialog has no callback to
        // hand the name to, so it closes.
        if (this.callback == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.dialog = new Dialog(getActivity());
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        StringUtils.setWindowBackground(Color.TRANSPARENT, this.dialog.getWindow());
        this.dialog.setContentView(R.layout.dialog_rename);
        this.nameInput = this.dialog.findViewById(R.id.editText);
        // The name is set before the watcher is attached, so this prefill does not change the
        // button's state.
        this.nameInput.setText(getArguments().getString("filename"));
        this.renameButton = this.dialog.findViewById(R.id.btn_rename);
        this.cancelButton = this.dialog.findViewById(R.id.btn_cancle);
        this.renameButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.nameInput.addTextChangedListener(new NameTextWatcher());
        return this.dialog;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_cancle) {
            dismiss();
        } else if (view.getId() == R.id.btn_rename) {
            try {
                // The callback also receives the dialog; if it throws, the exception is printed
                // and the dismiss after it is skipped, so the dialog stays open.
                this.callback.onRename(view, this.dialog, this.nameInput.getText().toString());
                this.dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // No-argument form for the fragment framework; it leaves callback null, and onCreate closes
    // the dialog in that case.
    public RenameDialog() {
    }

    @SuppressLint({"ValidFragment"})
    public RenameDialog(RenameCallback callback) {
        this.callback = callback;
    }

    public interface RenameCallback {
        void onRename(View view, Dialog dialog, String name);
    }
}
