/*
 * Builds a yes/no dialog over the dialog_hide layout for a ConfirmListener given in the
 * constructor. onCreateDialog chooses between the exit text and a delete message taken from the
 * arguments.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import util.StringUtils;
import video.player.music.R;

/**
 * Yes/no prompt. Argument "type" 0..4 picks the delete prompt (0 selected items, 1 images,
 * 2 song, 3 vault folder, 4 playlist); without arguments it asks to exit the app. Both buttons
 * pass the click and this dialog to the listener, which dismisses it.
 */
@SuppressLint("ValidFragment")
public class ConfirmDialog extends DialogFragment {
    public Dialog dialog;
    public ConfirmListener listener;

    public interface ConfirmListener {
        void onConfirm(View view, Dialog dialog);

        void onCancel(View view, Dialog dialog);
    }

    public ConfirmDialog(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The framework's dialog is kept in the field so the click handlers can hand it to the
        // listener.
        this.dialog = super.onCreateDialog(savedInstanceState);
        // A transparent window background lets the layout's own shape show; the window then spans
        // the full width and wraps its height.
        StringUtils.setWindowBackground(Color.TRANSPARENT, dialog.getWindow());
        this.dialog.setContentView(R.layout.dialog_hide);
        this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView titleView = this.dialog.findViewById(R.id.tv_title);
        TextView subtextView = this.dialog.findViewById(R.id.tv_subtext);
        final Button confirmButton = this.dialog.findViewById(R.id.btn_delete);
        final Button cancelButton = this.dialog.findViewById(R.id.btn_cancle);
        if (getArguments() == null) {
            titleView.setText(R.string.confirm_exit_title);
            subtextView.setText(R.string.confirm_exit_message);
            // Only the exit case renames the confirm button; the delete case keeps the layout's
            // own label.
            confirmButton.setText(R.string.confirm_exit_title);
        } else {
            titleView.setText(R.string.confirm_delete_title);
            // A missing type reads as 0. For example, type 2 shows the third entry of
            // confirm_delete_messages, and a type past the array's end throws.
            subtextView.setText(getResources().getStringArray(R.array.confirm_delete_messages)[getArguments().getInt("type", 0)]);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The button itself is passed on rather than the clicked view, though both are the
                // same object here.
                listener.onConfirm(confirmButton, dialog);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                listener.onCancel(cancelButton, dialog);
            }
        });
        return this.dialog;
    }
}
