/*
 * Shows the audio languages as a one-column list, with a check icon on the entry at selectedIndex.
 * Each row click goes to a LanguageItemClickListener, which moves selectedIndex and redraws
 * through the adapter. LanguageSelectRunnable later reads listener and dialog from this fragment
 * to switch the track and close the window, so both fields must stay set while the dialog is open.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.StringUtils;
import video.player.music.R;

import java.util.List;

@SuppressLint("ValidFragment")
public class AudioLanguageDialog extends DialogFragment {
   public OnLanguageSelectListener listener;
   public RecyclerView languageList;
   public List<String> languages;
   /**
    * Position in languages that gets the selected icon; the bind compares by equality, so -1 or
    * any index outside the list leaves every row unselected.
    */
   public int selectedIndex;
   public Dialog dialog;
   public LanguageAdapter adapter;
   /**
    * Declares no methods; LanguageSelectRunnable casts the instance to ActivityListener to reach
    * the player, so the object passed in must be one.
    */
   public interface OnLanguageSelectListener {
   }
   @SuppressLint("ValidFragment")
   public AudioLanguageDialog(OnLanguageSelectListener listener, List<String> languages, int selectedIndex) {
      this.listener = listener;
      this.languages = languages;
      this.selectedIndex = selectedIndex;
   }
   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      super.onCreateDialog(savedInstanceState);
      // Builds a plain Dialog instead of using the one from super, so the title bar is removed
      // here, and this reference is the one LanguageSelectRunnable later dismisses.
      this.dialog = new Dialog(this.getActivity());
      this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      StringUtils.setWindowBackground(Color.TRANSPARENT, this.dialog.getWindow());
      this.dialog.setContentView(R.layout.dialog_audio_language);
      this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      this.languageList = this.dialog.findViewById(R.id.rv_recentque);
      this.languageList.setLayoutManager(new GridLayoutManager(this.getActivity(), 1));
      this.adapter = new LanguageAdapter();
      this.languageList.setAdapter(adapter);
      return this.dialog;
   }
   public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
      public LanguageAdapter() {
      }
      @Override public int getItemCount() {
         // A null languages list throws here and is reported as zero rows, so the dialog opens
         // empty instead of failing.
         try {
            return languages.size();
         } catch (Exception e) {
            e.printStackTrace();
            return 0;
         }
      }
      @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
         LanguageViewHolder languageHolder = (LanguageViewHolder)holder;
         languageHolder.nameView.setText(languages.get(position));
         if (position == selectedIndex) {
            languageHolder.selectIcon.setImageResource(R.drawable.ic_selected);
         } else {
            languageHolder.selectIcon.setImageResource(R.drawable.ic_unselect);
         }
         // Each bind creates a new listener that captures this row's position, the adapter and the
         // fragment, which it needs to update the selection and redraw.
         languageHolder.itemView.setOnClickListener(new LanguageItemClickListener(this, AudioLanguageDialog.this, position));
      }
      @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         return new LanguageViewHolder(StringUtils.inflate(parent, R.layout.adepter_audio_language_list, parent, false));
      }
      public class LanguageViewHolder extends RecyclerView.ViewHolder {
         public TextView nameView;
         public ImageView selectIcon;
         public LanguageViewHolder(View view) {
            super(view);
            this.nameView = view.findViewById(R.id.tv_foldername);
            this.selectIcon = view.findViewById(R.id.iv_select);
         }
      }
   }
}
