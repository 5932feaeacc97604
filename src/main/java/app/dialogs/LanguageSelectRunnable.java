/*
 * Applies the language chosen in AudioLanguageDialog: it switches the player's audio track, saves
 * the choice for the video under its file name, and dismisses the dialog. It reads all of this
 * through the click listener that posted it.
 */
package app.dialogs;

import android.app.Dialog;

import java.io.File;

import app.player.ui.ActivityListener;

import video.player.music.Application;
import video.player.music.videoplayer.view.ZoomableVideoPlayer;

public class LanguageSelectRunnable implements Runnable {
   public final LanguageItemClickListener listener;
   @Override
   public void run() {
      AudioLanguageDialog languageDialog = listener.dialog;
      AudioLanguageDialog.OnLanguageSelectListener selectListener = languageDialog.listener;
      Dialog dialog = languageDialog.dialog;
      int position = listener.position;
      // The dialog's listener must be an ActivityListener; any other type fails here before
      // anything is saved.
      ActivityListener activityListener = (ActivityListener)selectListener;
      // Switch the player to the chosen audio track
      try {
         ZoomableVideoPlayer player = activityListener.activity.videoPlayer;
         // Maps the list position to the player's track number, so with audioTrackIndexes [1, 3],
         // position 1 selects track 3.
         int trackIndex = activityListener.activity.audioTrackIndexes.get(position).intValue();
         try {
            player.selectedAudioTrack = position;
            ZoomableVideoPlayer.mediaPlayer.selectTrack(trackIndex);
         } catch (Exception e) {
            e.printStackTrace();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      Application.setLanguage(activityListener.activity, (new File(activityListener.activity.videoPath)).getName(), position);
      dialog.dismiss();
   }


   public LanguageSelectRunnable(LanguageItemClickListener listener) {
      this.listener = listener;
   }
}
