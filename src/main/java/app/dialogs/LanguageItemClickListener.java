/*
 * One instance serves each bound row. A click moves the selection and redraws the list, then 100
 * ms later runs LanguageSelectRunnable on the current thread's looper to apply the choice and
 * close the dialog.
 */
package app.dialogs;

import android.os.Handler;
import android.view.View;

public class LanguageItemClickListener implements View.OnClickListener {
   public final AudioLanguageDialog.LanguageAdapter adapter;
   public final AudioLanguageDialog dialog;
   public final int position;
   @Override public void onClick(View view) {
      dialog.selectedIndex = position;
      adapter.notifyDataSetChanged();
      (new Handler()).postDelayed(new LanguageSelectRunnable(this), 100L);
   }
   public LanguageItemClickListener(AudioLanguageDialog.LanguageAdapter adapter, AudioLanguageDialog dialog, int position) {
      this.adapter = adapter;
      this.dialog = dialog;
      this.position = position;
   }
}
