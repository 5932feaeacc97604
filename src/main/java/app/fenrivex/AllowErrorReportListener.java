/*
 * Dialog button handler that stores err_server_allowed as 1 in the given preferences editor,
 * commits it and finishes the activity.
 */
package app.fenrivex;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import video.player.music.Mp3AudioCutter.FenrivexEditActivity;

public class AllowErrorReportListener implements DialogInterface.OnClickListener
{
   public final FenrivexEditActivity activity;
   public final SharedPreferences.Editor editor;

   /**
    * @param activity FenrivexEditActivity
    * @param editor Editor
    */
   public AllowErrorReportListener(FenrivexEditActivity activity, SharedPreferences.Editor editor)
   {
      this.activity = activity;
      this.editor = editor;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      editor.putInt("err_server_allowed", 1);
      // commit() writes synchronously, so the choice is stored before finish() runs.
      editor.commit();
      activity.finish();
   }
}
