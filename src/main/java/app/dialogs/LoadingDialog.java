package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import video.player.music.R;

/**
 * Full-width message dialog. Its text is looked up under the key "text".
 */
@SuppressLint("ValidFragment") public class LoadingDialog extends b1.c {
   public Dialog dialog;
   public TextView messageView;
   @Override
   public Dialog f(Bundle savedInstanceState) {
      this.dialog = super.f(savedInstanceState);
      d3.a.a(0, this.dialog.getWindow());
      this.dialog.setContentView(R.layout.dialog_loading);
      this.dialog.getWindow().setLayout(-1, -2);
      messageView = this.dialog.findViewById(R.id.text);
      messageView.setText(h.getString("text"));
      return this.dialog;
   }
}
