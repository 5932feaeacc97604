/*
 * Shows the name, absolute path, size and last-modified time of one file in a full-width dialog
 * whose single OK button dismisses it. The path comes only through the one-argument constructor; a
 * fragment built with the empty constructor has no path and closes itself in onCreate.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import ads.ByteUnit;
import androidx.fragment.app.DialogFragment;
import video.player.music.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileInfoDialog extends DialogFragment {

   public Dialog dialog;
   public Button okButton;
   public Activity activity;
   public String filePath;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Recreated by the system (rotation, process restore), the dialog has no file to show, so
      // it closes.
      if (this.filePath == null) {
         dismissAllowingStateLoss();
      }
   }

   @Override
   @SuppressLint("SetTextI18n")
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      // Any failure while building the view is printed, and the dialog is still returned in
      // whatever state it reached.
      try {
         activity = getActivity();
         this.dialog = new Dialog(getActivity());
         this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
            Color.TRANSPARENT));
         dialog.setContentView(R.layout.dialog_information);
         this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
         this.okButton = this.dialog
            .findViewById(R.id.btn_ok);
         this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               dialog.dismiss();
            }
         });
         TextView nameView = this.dialog.findViewById(R.id.tv_name);
         TextView pathView = this.dialog.findViewById(R.id.tv_path);
         TextView sizeView = this.dialog.findViewById(R.id.tv_size);
         TextView dateView = this.dialog.findViewById(R.id.tv_date);


         // Only the path is read; for a missing file the name and path still show, and File.length
         // and lastModified report 0.
         File file = new File(filePath);

         try {
            nameView.setText(file.getName());
            pathView.setText(file.getAbsolutePath());

            // The unit is picked by thresholds: more than 1024 kilobytes switches to megabytes,
            // and more than 1024 megabytes switches to gigabytes. Each step divides the raw byte
            // count again, and integer division drops the fraction, so the text is a whole number
            // followed by its unit.
            int size = (int)(file.length() / ByteUnit.KB.bytes);
            String sizeText;
            if (size > 1024) {
               size = (int)(file.length() / ByteUnit.MB.bytes);
               if (size > 1024) {
                  size = (int)(file.length() / ByteUnit.GB.bytes);
                  sizeText = size + "gb";
               } else {
                  size = (int)(file.length() / ByteUnit.MB.bytes);
                  sizeText = size + "mb";
               }
            } else {
               sizeText = (int)(file.length() / ByteUnit.KB.bytes) + "kb";
            }

            sizeView.setText(sizeText);
            // Day without padding, short month name, four-digit year, then 12-hour time with an
            // AM/PM marker, in the default locale.
            dateView.setText((new SimpleDateFormat("d MMM yyyy,hh:mm a")).format(new Date(file.lastModified())));
         } catch (Exception e) {
            return this.dialog;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return this.dialog;
   }

   public FileInfoDialog() {
   }

   @SuppressLint("ValidFragment")
   public FileInfoDialog(String path) {
      this.filePath = path;
   }
}
