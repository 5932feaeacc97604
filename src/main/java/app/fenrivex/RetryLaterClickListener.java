/*
 * Dialog button handler that raises the err_server_check threshold in preferences, logs the new
 * value, commits it and finishes the activity.
 */
package app.fenrivex;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import video.player.music.Mp3AudioCutter.FenrivexEditActivity;

public class RetryLaterClickListener implements DialogInterface.OnClickListener {

   public final FenrivexEditActivity activity;
   public final SharedPreferences.Editor editor;
   public final int retryCount;

   /**
    * @param activity FenrivexEditActivity
    * @param editor Editor
    * @param retryCount int
    */
   public RetryLaterClickListener(
       FenrivexEditActivity activity,
       SharedPreferences.Editor editor,
       int retryCount) {
      this.activity = activity;
      this.editor = editor;
      this.retryCount = retryCount;
   }

   @Override
   public void onClick(DialogInterface dialog,int which) {
      // The threshold is twice retryCount plus one; for example, retryCount 3 stores 7, which the
      // log line reports as the number of errors before the next check.
      editor.putInt("err_server_check", retryCount * 2 + 1);
      Log.i("Fenrivex",
          "Won't check again until " + (retryCount * 2 + 1) + " errors.");
      editor.commit();
      activity.finish();
   }
}
