/*
 * Shows a summary dialog for a group of files: the folder of the first path, how many paths there
 * are with a type label, and their combined size. The list comes in through the constructor and is
 * read once, when onCreateDialog builds the view. The OK button only closes the dialog.
 */
package app.dialogs;

import android.annotation.SuppressLint;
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
import java.util.ArrayList;

/**
 * The fragment takes its data through a constructor argument rather than only through arguments,
 * which is why the ValidFragment lint check is suppressed.
 */
@SuppressLint("ValidFragment")
public class MultiInfoDialog  extends DialogFragment {

     /**
      * Filled by the constructor and read only in onCreateDialog; the first entry alone decides
      * which folder is shown.
      */
     public ArrayList<String> paths=new ArrayList<>();
     public Dialog dialog;
     /**
      * Label for the count line, picked by the "id" argument read in onCreateDialog.
      */
     public String[] typeNames={"Images","Videos","Audios"};
    public Button okButton;

    @Override
    @SuppressLint("SetTextI18n")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Any failure below is printed and the dialog is still returned, showing only the texts
        // set before the failure.
        try {
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_multi_information);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // The "id" argument indexes typeNames, so it must be 0, 1 or 2; any other value throws
            // and the remaining texts stay unset.
            int typeIndex = getArguments().getInt("id",0);
            okButton = dialog.findViewById(R.id.btn_ok);
            okButton.setOnClickListener( new View.OnClickListener() {
                public void onClick(View view) {
                    dismiss();
                }
            });

            TextView countView = dialog.findViewById(R.id.tv_count);
            TextView pathView = dialog.findViewById(R.id.tv_path);
            TextView nameView = dialog.findViewById(R.id.tv_name);
            TextView sizeView = dialog.findViewById(R.id.tv_size);

            // An empty list throws here, so no text is set; a path with no parent folder makes
            // getParentFile return null and also ends the setup.
            File file = new File(paths.get(0));
            pathView.setText(file.getParentFile().getAbsolutePath());
            nameView.setText(file.getParentFile().getName());
            countView.setText(paths.size() +" " +typeNames[typeIndex]);
            double size = 0.0d;
            for (int i = 0; i < paths.size(); i++) {
                File item = new File(paths.get(i));
                // File.length gives 0 for a path that does not exist, so missing files add nothing
                // to the total.
                size += Double.parseDouble(String.valueOf(item.length()));
            }
            // The size is shown in the largest unit whose whole count exceeds 1024 of the next
            // smaller unit; for example, a total that is 1025 KB units moves to the MB branch,
            // while exactly 1024 KB units still shows as KB.
            if (((int) (size / ByteUnit.KB.bytes)) > 1024) {
                if (((int) (size / ByteUnit.MB.bytes)) > 1024) {
                    sizeView.setText(((int) (size / ByteUnit.GB.bytes)) + "GB");
                } else {
                    sizeView.setText(((int) (size / ByteUnit.MB.bytes)) + "MB");
                }
            } else {
                sizeView.setText(((int) (size / ByteUnit.KB.bytes)) + "KB");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }
    @SuppressLint("ValidFragment")
    public MultiInfoDialog(ArrayList<String> paths) {
        this.paths=paths;
    }
}
