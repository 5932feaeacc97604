/*
 * The window spans the full screen width and is as tall as its content. Show passes the handler's
 * activity to ZoomablePlayerScreenActivity2.onShowClicked and then dismisses. Subtitle dismisses
 * first, then opens DownloadSubtitlesActivity for the current video when a network is connected,
 * or shows a toast when none is. Close, the back key and a tap outside all just close the dialog.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import files.FileNames;
import util.StringUtils;

import java.io.File;

import video.player.music.Application;
import video.player.music.R;
import video.player.music.opensubtitlelibrary.Module.Models.CurrentMovie;
import video.player.music.opensubtitlelibrary.Module.Models.downloadSubtitles.DownloadSubtitlesActivity;
import video.player.music.videoplayer.view.ZoomablePlayerScreenActivity2;

/**
 * Menu with show, subtitle and close actions. The listener must be a
 * ZoomablePlayerScreenActivity2.VideoMoreHandler, because both actions cast it and any other type
 * throws ClassCastException on tap.
 */
@SuppressLint("ValidFragment")
public class VideoMoreDialog extends DialogFragment
{
  public Dialog dialog;
  /**
   * Its declared type has no methods, so every use goes through the cast to VideoMoreHandler.
   */
  public VideoMoreListener listener;
  

  public VideoMoreDialog(VideoMoreListener listener)
  {
    this.listener = listener;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    super.onCreateDialog(savedInstanceState);
    this.dialog = new Dialog(getActivity());
    this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    StringUtils.setWindowBackground(Color.TRANSPARENT, this.dialog.getWindow());
    this.dialog.setContentView(R.layout.dialog_videoplayer_more);
    this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    TextView showView = this.dialog.findViewById(R.id.tv_show);
    TextView subtitleView = this.dialog.findViewById(R.id.tv_subtitle);
    RelativeLayout closeLayout = this.dialog.findViewById(R.id.rl_close);

    showView.setOnClickListener(new View.OnClickListener() {




      @Override
      public void onClick(View view) {
        // The dismiss comes after the call, so if the cast throws, the dialog stays open.
        ZoomablePlayerScreenActivity2.onShowClicked(((ZoomablePlayerScreenActivity2.VideoMoreHandler) VideoMoreDialog.this.listener).activity);
        dialog.dismiss();
      }
    });


    subtitleView.setOnClickListener(new View.OnClickListener() {


      @Override
      public void onClick(View view) {
        // the handler's enclosing player activity
        ZoomablePlayerScreenActivity2.VideoMoreHandler handler = (ZoomablePlayerScreenActivity2.VideoMoreHandler) listener;
        // The dialog closes before the network check, so it closes whether or not the download
        // screen opens.
        dialog.dismiss();
        if (Application.isNetworkConnected(handler.activity)) {
          ZoomablePlayerScreenActivity2 activity = handler.activity;
          String name = activity.currentVideo.name;
          // The movie is described by its name, its path and its size in bytes as a Double;
          // File.length() gives 0 when the file does not exist.
          DownloadSubtitlesActivity.start(activity,
                  new CurrentMovie(name, handler.activity.videoPath, Double.valueOf(new File(handler.activity.videoPath).length())),
                  FileNames.toTitle(new File(handler.activity.videoPath).getName()));
        } else {
          // Without a connection, only this toast appears and nothing is retried.
          Toast.makeText(handler.activity, "Please chech internet connection!", Toast.LENGTH_SHORT).show();
        }

      }
    });
    closeLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });
    // These calls let the back key and a tap outside the window close the dialog, as well as the
    // close row.
    this.dialog.setCancelable(true);
    this.dialog.setCanceledOnTouchOutside(true);
    return this.dialog;
  }
  
  /**
   * It declares no methods, so any object can be passed in at compile time.
   */
  public abstract interface VideoMoreListener
  {

  }
}
