/*
 * A confirmation dialog whose texts all come from string resources and whose two buttons only
 * forward to HideOptionListener. Each callback receives the pressed button and the dialog; this
 * class never dismisses the dialog itself, so closing it is left to the listener.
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

@SuppressLint("ValidFragment")
public class HideOptionsDialog extends DialogFragment {
   public Dialog dialog;

   public TextView titleView;
   public TextView subtextView;

   public Button deleteButton;
   public Button cancelButton;

   public HideOptionListener listener;

   public interface HideOptionListener {
      void onDelete(View view, Dialog dialog);

      void onCancel(View view, Dialog dialog);
   }

   public HideOptionsDialog(HideOptionListener listener) {
      this.listener = listener;
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      this.dialog = super.onCreateDialog(savedInstanceState);
      StringUtils.setWindowBackground(Color.TRANSPARENT, dialog.getWindow());
      this.dialog.setContentView(R.layout.dialog_hide);
      // Full width, with the height fitted to the content.
      this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      this.titleView = this.dialog.findViewById(R.id.tv_title);
      this.subtextView = this.dialog.findViewById(R.id.tv_subtext);
      this.deleteButton = this.dialog.findViewById(R.id.btn_delete);
      this.cancelButton = this.dialog.findViewById(R.id.btn_cancle);
      // These texts replace whatever the dialog_hide layout sets.
      this.titleView.setText(R.string.hide_title);
      this.subtextView.setText(R.string.hide_message);
      // The delete button gets the hide label, but its callback is still onDelete.
      this.deleteButton.setText(R.string.hide_button);

      this.deleteButton.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
         listener.onDelete(deleteButton, dialog);
      }});
      this.cancelButton.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
         listener.onCancel(cancelButton, dialog);
      }});
      return this.dialog;
   }
}
