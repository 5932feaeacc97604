/*
 * Lists subtitle paths as a single column of file names and marks the row at selectedIndex.
 * Tapping a row toggles the selection: the tapped index is chosen, or -1 when that row was already
 * chosen. The whole list is then redrawn, and 100 ms later the new index is posted to the
 * listener. The delayed runnables cast the listener to SubtitleChooserListener, so the object
 * passed in must also implement that type or the callback throws ClassCastException.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.player.ui.SubtitleChooserListener;
import util.StringUtils;
import video.player.music.R;

import java.io.File;
import java.util.List;

@SuppressLint("ValidFragment")
public class SubtitlePickerDialog extends DialogFragment
{
  public SubtitlePickerDialog.SubtitleAdapter adapter;
  public Dialog dialog;
  public RecyclerView subtitleList;
  /**
   * The constructor stores the caller's list reference, and the adapter reads it on each count and
   * bind.
   */
  public List<String> subtitles;
  public SubtitlePickerDialog.OnSubtitleSelectedListener listener;
  /**
   * Row to show as selected; -1 means none, and any value outside the list range marks no row.
   */
  public int selectedIndex;

  public SubtitlePickerDialog(SubtitlePickerDialog.OnSubtitleSelectedListener listener,List<String> subtitles, int selectedIndex)
  {
    this.listener = listener;
    this.subtitles = subtitles;
    this.selectedIndex = selectedIndex;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    super.onCreateDialog(savedInstanceState);
    
    this.dialog = new Dialog(getActivity());
    this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    
    StringUtils.setWindowBackground(Color.TRANSPARENT, this.dialog.getWindow());
    
    this.dialog.setContentView(R.layout.dialog_audio_language);
    // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the window wraps its content in both
    // directions.
    this.dialog.getWindow().setLayout(-2, -2);
    ((TextView)this.dialog.findViewById(R.id.tv_title)).setText("Select Subtitle");
    
    this.subtitleList = this.dialog.findViewById(R.id.rv_recentque);
    
    // A span count of 1 makes the grid a single vertical column.
    this.subtitleList.setLayoutManager(new GridLayoutManager(getActivity(), 1));

    this.adapter = new SubtitlePickerDialog.SubtitleAdapter();
    this.subtitleList.setAdapter(this.adapter);

    return this.dialog;
  }
  
  public class SubtitleAdapter
          extends RecyclerView.Adapter<RecyclerView.ViewHolder>
  {
    public SubtitleAdapter() {}
    
    @Override
    public int getItemCount()
    {
      // When subtitles is null, size() throws, the exception is printed, and the list shows zero
      // rows.
      try
      {
        return SubtitlePickerDialog.this.subtitles.size();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return 0;
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
      SubtitlePickerDialog.SubtitleAdapter.SubtitleViewHolder viewHolder = (SubtitlePickerDialog.SubtitleAdapter.SubtitleViewHolder) holder;
      // Only the file name part of each path is shown.
      viewHolder.nameView.setText(new File(SubtitlePickerDialog.this.subtitles.get(position)).getName());
      // Both branches set the icon because rows are recycled; without the else, a reused row could
      // keep an old check mark.
      if (position == SubtitlePickerDialog.this.selectedIndex) {
        viewHolder.checkIcon.setImageResource(R.drawable.ic_selected);
      }else {
        viewHolder.checkIcon.setImageResource(R.drawable.ic_unselect);
      }

      // A new listener is made on each bind, so it holds the position that this row had at bind
      // time.
      viewHolder.itemView.setOnClickListener(new  ItemClickListener(SubtitleAdapter.this,position));

    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
      return new SubtitleViewHolder(StringUtils.inflate(parent, R.layout.adepter_audio_language_list, parent,false));
    }
    
    public class SubtitleViewHolder
            extends RecyclerView.ViewHolder
    {
      public ImageView checkIcon;
      public TextView nameView;
      
      public SubtitleViewHolder(View view)
      {
        super(view);
        this.nameView = view.findViewById(R.id.tv_foldername);
        this.checkIcon = view.findViewById(R.id.iv_select);
      }
    }


    /**
     * Holds the adapter and the bound position that a tap on the row refers to.
     */
    class ItemClickListener implements View.OnClickListener {
      final SubtitleAdapter adapter;
      final int position;


      @Override
      public void onClick(View view)
      {


        // tapping the selected item clears the selection
        if (SubtitlePickerDialog.this.selectedIndex == position) {
          SubtitlePickerDialog.this.selectedIndex = -1;
        } else {
          SubtitlePickerDialog.this.selectedIndex = position;
        }
        // Every row is redrawn, so the old check mark clears as well as the new one appearing.
        adapter.notifyDataSetChanged();

        if(SubtitlePickerDialog.this.selectedIndex == -1){
          // The report runs 100 ms later on the looper of the thread handling the tap, not inside
          // onClick.
          new Handler().postDelayed(new DeselectRunnable(this), 100L);
        }else{
          new Handler().postDelayed(new SelectRunnable(this), 100L);
        }



      }



      ItemClickListener(SubtitleAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
      }

      /**
       * Tells the listener -1, meaning the selection was cleared.
       */
      public class DeselectRunnable implements Runnable {
        final ItemClickListener itemClickListener;

        @Override
        public void run() {

          ((SubtitleChooserListener) SubtitlePickerDialog.this.listener).onSubtitleSelected(SubtitlePickerDialog.this.dialog, -1);
        }

        DeselectRunnable(ItemClickListener itemClickListener) {
          this.itemClickListener = itemClickListener;
        }
      }

      /**
       * Reports the position held by the listener that posted it.
       */
      public class SelectRunnable implements Runnable {
        final ItemClickListener itemClickListener;

        @Override
        public void run() {
          ((SubtitleChooserListener) SubtitlePickerDialog.this.listener).onSubtitleSelected(SubtitlePickerDialog.this.dialog, itemClickListener.position);
        }

        SelectRunnable(ItemClickListener itemClickListener) {
          this.itemClickListener = itemClickListener;
        }
      }
    }


  }

  /**
   * Told the chosen index, or -1 when the selection was cleared.
   */
  public interface OnSubtitleSelectedListener {
    void onSubtitleSelected(Dialog dialog, int index);
  }

}
