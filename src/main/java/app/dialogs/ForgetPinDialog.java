/*
 * Asks the recovery question saved earlier and checks the typed answer against the stored one,
 * reporting the outcome to a PinCallback. The question index and the answer are read once from the
 * "ForgetPin" preferences when the dialog is built. The result goes out together with the dialog,
 * so the callback decides whether to close it; Cancel only dismisses.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import td.PinCallback;
import util.StringUtils;
import video.player.music.R;

import java.util.ArrayList;

public class ForgetPinDialog extends DialogFragment {
   public PinCallback listener;
   public TextView questionView;
   public EditText answerInput;
   public Button okButton;
   public Button cancelButton;
   public Dialog dialog;

   public ForgetPinDialog(PinCallback listener) {
      this.listener = listener;
   }

   @Override
   public Dialog onCreateDialog(final Bundle savedInstanceState) {
      dialog = super.onCreateDialog(savedInstanceState);
      StringUtils.setWindowBackground(Color.TRANSPARENT, this.dialog.getWindow());
      dialog.setContentView(R.layout.dialog_forgetpassword);
      this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      // Mode 0 keeps the preferences private to the app.
      final SharedPreferences preferences = getActivity().getSharedPreferences("ForgetPin", 0);
      // The stored index selects from the list built below, so that list's order fixes which
      // question each saved number shows, and only 0 to 3 are valid.
      int questionIndex = preferences.getInt("recoveryQuetion", 0);
      // Read once here, so a change to the stored answer after the dialog opens is not seen.
      final String answer = preferences.getString("setAns", "");
      ArrayList questions = new ArrayList();
      questions.add("Whats your father name ?");
      questions.add("Whats your mother name ?");
      questions.add("Whats your favorite movie ?");
      questions.add("Whats your dream job ?");
      this.answerInput = this.dialog.findViewById(video.player.music.R.id.get_security_key);
      this.questionView = this.dialog.findViewById(R.id.tv);
      this.okButton = this.dialog.findViewById(R.id.done);
      this.cancelButton = this.dialog.findViewById(R.id.cancel);
      this.questionView.setText((CharSequence)questions.get(questionIndex));
      this.answerInput.addTextChangedListener(new TextWatcher() {
         @Override public void afterTextChanged(Editable editable) {
         }
         @Override public void beforeTextChanged(CharSequence text, int start, int count, int after) {
         }
         @Override public void onTextChanged(CharSequence text, int start, int before, int count) {
            // More than 3 characters, meaning four or more, enables OK; deleting back down to
            // three disables it again.
            if (text.toString().length() > 3) {
               ForgetPinDialog.this.okButton.setEnabled(true);
            } else {
               ForgetPinDialog.this.okButton.setEnabled(false);
            }

         }
      });
      this.okButton.setOnClickListener(new View.OnClickListener() {
         @Override public void onClick(View view) {
            // Matching ignores case, so "Rex" and "rex" both pass. The dialog is passed on, not
            // dismissed here.
            if (answer.toString().equalsIgnoreCase(ForgetPinDialog.this.answerInput.getText().toString())) {
               listener.onResult(ForgetPinDialog.this.dialog, true);
            } else {
               listener.onResult(ForgetPinDialog.this.dialog, false);
            }
         }
      });
      this.cancelButton.setOnClickListener(new View.OnClickListener() {
         @Override public void onClick(View view) {
            ForgetPinDialog.this.dialog.dismiss();

         }
      });
      return this.dialog;
   }
}
