/*
 * Dialog button handler that writes two info log lines and finishes the activity; unlike the
 * allow, decline and retry handlers, it stores no preference.
 */
package app.fenrivex;

import android.content.DialogInterface;
import android.util.Log;

import video.player.music.Mp3AudioCutter.FenrivexEditActivity;

public class ErrorReportClickListener implements DialogInterface.OnClickListener {

   public final FenrivexEditActivity activity;
   public final CharSequence message;
   public final Exception exception;

   /**
    * @param activity FenrivexEditActivity
    * @param message CharSequence
    * @param exception Exception
    */
   public ErrorReportClickListener(
       FenrivexEditActivity activity,
       CharSequence message,
       Exception exception) {
      this.activity = activity;
      this.message = message;
      this.exception = exception;
   }

   @Override
   public void onClick(DialogInterface dialog,int which) {
      Log.i("Fenrivex", "sendErrToServerAndFinish");
      Log.i("Fenrivex", "sendErrToServerAndFinish calling finish");
      // finish() ends the activity passed in at construction.
      activity.finish();
   }
}
