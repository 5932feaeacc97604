/*
 * Displays a full-screen progress panel for bulk file operations that cannot be cancelled, with
 * one of three Lottie animations chosen by the "type" argument. onCreateDialog must run first: it
 * looks up the views that updateProgress and showComplete then write to. Calls made before that
 * hit null fields, and the resulting exceptions are only printed. updateProgress picks a title for
 * each operation code and fills the bar, the percentage and the count, and showComplete sets the
 * finished state.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import androidx.fragment.app.DialogFragment;
import util.StringUtils;
import video.player.music.R;

@SuppressLint("ValidFragment")
public class ProgressDialog extends DialogFragment {

     /**
      * At most one of the three animation views is made visible, chosen by the "type" argument in
      * onCreateDialog.
      */
     public LottieAnimationView deleteAnimation;
     public LottieAnimationView lockAnimation;
     public TextView titleView;
     public TextView subtitleView;
     public TextView countView;
     public ProgressBar progressBar;
     public Dialog dialog;

    public LottieAnimationView copyMoveAnimation;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        StringUtils.setWindowBackground(Color.TRANSPARENT, dialog.getWindow());
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_progress);
        // The window attributes are copied first, so the fullscreen flag and other settings
        // survive when only the width and height are changed to fill the screen.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
            deleteAnimation = dialog.findViewById(R.id.lottie_delete);
          lockAnimation = dialog.findViewById(R.id.lottie_lock);
            copyMoveAnimation = dialog.findViewById(R.id.lottie_copymove);
        // Codes: 0 hides all animations, 1 shows delete, 2 and 3 show copy/move, 4 shows lock; any
        // other value leaves the visibilities from the layout.
        int type = getArguments().getInt("type", 0);

            if (type == 0) {
                this.deleteAnimation.setVisibility(View.GONE);
                this.lockAnimation.setVisibility(View.GONE);
                this.copyMoveAnimation.setVisibility(View.GONE);
            } else {
                if (type == 1) {
                    this.copyMoveAnimation.setVisibility(View.GONE);
                    lockAnimation.setVisibility(View.GONE);
                    deleteAnimation.setVisibility(View.VISIBLE);
                } else {
                    if (type == 2) {
                        deleteAnimation.setVisibility(View.GONE);
                        lockAnimation.setVisibility(View.GONE);
                        copyMoveAnimation.setVisibility(View.VISIBLE);
                    } else {
                        if (type == 3) {
                            lockAnimation.setVisibility(View.GONE);
                            deleteAnimation.setVisibility(View.GONE);
                            copyMoveAnimation.setVisibility(View.VISIBLE);
                        } else if (type == 4) {
                            deleteAnimation.setVisibility(View.GONE);
                            copyMoveAnimation.setVisibility(View.GONE);
                            lockAnimation.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

        titleView = dialog.findViewById(R.id.tv_title);
        subtitleView = dialog.findViewById(R.id.tv_subtitle);
        countView = dialog.findViewById(R.id.tv_count);
        progressBar = dialog.findViewById(R.id.progressbar);
        titleView.findViewById(R.id.tv_title);
        subtitleView.findViewById(R.id.tv_subtitle);
        countView.findViewById(R.id.tv_count);
        progressBar.findViewById(R.id.progressbar);
        // Back presses and outside touches do not close the panel, so the caller must dismiss it
        // when the work ends.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * The progress value is shown directly as the percentage, and the count line is written as
     * total, then a slash, then current; codes 3 and any value not listed change nothing.
     */
    public void updateProgress(int total, int progress, int current, int type) {
        // Type 0 has its own try, and it also passes through the second block without matching any
        // branch there.
        if (type == 0) {
            try {
                titleView.setText("Deleting " + current + " items");
                progressBar.setProgress(progress);
                subtitleView.setText(progress + "%");
                countView.setText(total + "/" + current);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            if (type == 1) {
                titleView.setText("Copy " + current + " items");
                progressBar.setProgress(progress);
                subtitleView.setText(progress + "%");
                countView.setText(total + "/" + current);
            } else if (type == 2) {
                titleView.setText("Move " + current + " items");
                progressBar.setProgress(progress);
                subtitleView.setText(progress + "%");
                countView.setText(total + "/" + current);
            } else if (type == 4) {
                titleView.setText("Hide " + current + " items");
                progressBar.setProgress(progress);
                subtitleView.setText(progress + "%");
                countView.setText(total + "/" + current);
            } else if (type == 5) {
                // Rename derives its percentage from current and total instead of using progress;
                // for example, current 3 and total 4 give 300 / 4 = 75%. A total of 0 throws
                // ArithmeticException after the title is already set, and that exception is caught
                // below.
                titleView.setText("Rename 1 items");
                progressBar.setProgress((current * 100) / total);
                subtitleView.setText(((current * 100) / total) + "%");
                countView.setText("0/1");
            } else if (type == 6) {
                titleView.setText("Recover " + current + " items");
                progressBar.setProgress(progress);
                subtitleView.setText(progress + "%");
                countView.setText(total + "/" + current);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the bar and clears the count; it does not close the dialog.
     */
    public void showComplete() {
        try {
            titleView.setText("Complete");
            progressBar.setProgress(100);
            subtitleView.setText("100%");
            countView.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




}
