/*
 * Builds a title-less dialog with a transparent background that shows the video's file name and
 * two choices, and hands each tap to the listener together with the dialog itself, so the listener
 * decides whether and when to dismiss it.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import util.StringUtils;
import video.player.music.R;

import java.io.File;

@SuppressLint("ValidFragment")
public class ResumeDialog extends DialogFragment
{
  public ResumeListener listener;
  
  public Dialog dialog;
  public TextView resumeText;
  public TextView startOverText;
  public TextView titleText;
  public String videoPath;

  /**
   * videoPath must not be null, because onCreateDialog passes it to new File, which throws
   * NullPointerException on a null path.
   */
  public ResumeDialog(ResumeListener listener,String videoPath)
  {
    this.listener = listener;
    this.videoPath = videoPath;
  }



  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    super.onCreateDialog(savedInstanceState);
    this.dialog = new Dialog(getActivity());
    this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    StringUtils.setWindowBackground(Color.TRANSPARENT, this.dialog.getWindow());
    this.dialog.setContentView(R.layout.dialog_resume_video);
    this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    
    File videoFile = new File(this.videoPath);
    this.titleText = this.dialog.findViewById(R.id.tv_title);
    this.startOverText = this.dialog.findViewById(R.id.tv_start_over);
    this.resumeText = this.dialog.findViewById(R.id.tv_resume);
    // Only the last path segment is shown, so "/sdcard/Movies/a.mp4" is titled "a.mp4".
    this.titleText.setText(videoFile.getName());
    this.startOverText.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // The dialog is not dismissed here; the listener receives it and must close it.
        ResumeDialog.this.listener.onStartOver(ResumeDialog.this.dialog);
      }
    });
    this.resumeText.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // The second argument is always the constant 500; nothing in this dialog varies it.
        ResumeDialog.this.listener.onResume(ResumeDialog.this.dialog,500);
      }
    });
    return this.dialog;
  }
  
  /**
   * Both callbacks receive the same Dialog instance that onCreateDialog built and returned.
   */
  public abstract interface ResumeListener
  {
    public abstract void onResume(Dialog dialog, int paramInt);
    
    public abstract void onStartOver(Dialog dialog);
  }
}
