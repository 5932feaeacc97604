/*
 * Dialog button handler that records err_server_allowed as 2, commits the change, logs two info
 * lines and finishes the activity.
 */
package app.fenrivex;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import video.player.music.Mp3AudioCutter.FenrivexEditActivity;

public class DeclineErrorReportListener implements
    DialogInterface.OnClickListener {

   public final FenrivexEditActivity activity;
   public final SharedPreferences.Editor editor;
   public final CharSequence message;
   public final Exception exception;

   /**
    * @param activity FenrivexEditActivity
    * @param editor Editor
    * @param message CharSequence
    * @param exception Exception
    */
   public DeclineErrorReportListener(
       FenrivexEditActivity activity,
       SharedPreferences.Editor editor,
       CharSequence message,
       Exception exception) {
      this.activity = activity;
      this.editor = editor;
      this.message = message;
      this.exception = exception;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // The value 2 sets this choice apart from the 1 that AllowErrorReportListener writes under
      // the same key.
      editor.putInt("err_server_allowed", 2);
      // commit() writes synchronously, so the value is stored before the activity finishes.
      editor.commit();
      Log.i("Fenrivex", "sendErrToServerAndFinish");
      Log.i("Fenrivex", "sendErrToServerAndFinish calling finish");
      activity.finish();
   }
}
