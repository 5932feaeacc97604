/*
 * Shows a full-width, content-high dialog with one message taken from the "text" argument. An
 * arguments bundle must be set before the dialog is shown; a missing "text" key gives null, which
 * the TextView shows as blank.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import util.StringUtils;
import video.player.music.R;

@SuppressLint("ValidFragment") public class LoadingDialog extends DialogFragment {
   public Dialog dialog;
   public TextView messageView;
   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      this.dialog = super.onCreateDialog(savedInstanceState);
      StringUtils.setWindowBackground(Color.TRANSPARENT, this.dialog.getWindow());
      this.dialog.setContentView(R.layout.dialog_loading);
      this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      messageView = this.dialog.findViewById(R.id.text);
      messageView.setText(getArguments().getString("text"));
      return this.dialog;
   }
}
