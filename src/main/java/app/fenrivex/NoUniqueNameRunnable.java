/*
 * Runnable that shows the no_unique_filename error string through FenrivexEditActivity.showError,
 * for the activity of the given edit listener, with a new Exception.
 */
package app.fenrivex;

import video.player.music.Mp3AudioCutter.FenrivexEditActivity;
import video.player.music.Mp3AudioCutter.FenrivexEditActivity.TrimEditListener;
import video.player.music.R;

public class NoUniqueNameRunnable implements Runnable {

   public final TrimEditListener owner;

   public NoUniqueNameRunnable(TrimEditListener owner)
   {
      this.owner = owner;
   }

   @Override
   public void run() {
      FenrivexEditActivity.showError(owner.activity, new Exception(),
          R.string.no_unique_filename);
   }
}
