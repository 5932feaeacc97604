/*
 * Shows a spinner of recovery questions and an answer field; typing switches the Save button on or
 * off. Saving writes the done flag, the chosen question's position and the answer in one
 * preferences edit, then closes the dialog.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import util.StringUtils;
import video.player.music.R;

/**
 * First use of the vault: picks a recovery question and stores it with its answer in the
 * "ForgetPin" preferences that ForgetPinDialog reads; "setpassword" marks it done.
 */
public class PasswordDialog extends DialogFragment {
    public Listener listener;

    public interface Listener {
    }

    public PasswordDialog(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        StringUtils.setWindowBackground(0, dialog.getWindow());
        dialog.setContentView(R.layout.dialog_password);
        // Full width, so the chosen question reads whole.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final Spinner questions = dialog.findViewById(R.id.sp_question);
        final EditText answer = dialog.findViewById(R.id.et_answer);
        final Button save = dialog.findViewById(R.id.btn_save);
        // Spinner positions equal the array indices that recoveryQuetion stores, so reordering the
        // array changes which question a saved index means.
        questions.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.recovery_questions)));
        answer.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }
            // For example "abc" (3 characters) leaves Save off and "abcd" (4) turns it on.
            @Override public void onTextChanged(CharSequence text, int start, int before, int count) {
                // The same rule as the recovery dialog: four characters at least.
                save.setEnabled(text.toString().length() > 3);
            }
            @Override public void afterTextChanged(Editable editable) {
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three values go into one edit, so apply writes them together; the question
                // is stored by position, not by its text, and the answer exactly as typed.
                getActivity().getSharedPreferences("ForgetPin", Context.MODE_PRIVATE).edit()
                        .putBoolean("setpassword", true)
                        .putInt("recoveryQuetion", questions.getSelectedItemPosition())
                        .putString("setAns", answer.getText().toString())
                        .apply();
                dismiss();
            }
        });
        return dialog;
    }
}
