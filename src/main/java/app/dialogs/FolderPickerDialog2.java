package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Single-choice list over the given paths. A selectedIndex of -1 means nothing is selected, and
 * each tap reports the result through the listener after a short delay.
 */
@SuppressLint("ValidFragment")
public class FolderPickerDialog2 extends DialogFragment
{
  public FolderPickerDialog2.FolderAdapter adapter;
  public Dialog dialog;
  public RecyclerView folderList;
  public List<String> folders;
  /**
   * Despite its declared type, the item click casts this to SubtitleChooserListener. The passed
   * object must implement that interface, or the delayed callback throws ClassCastException.
   */
  public FolderPickerDialog2.OnFolderSelectedListener listener;
  public int selectedIndex;

  public FolderPickerDialog2(FolderPickerDialog2.OnFolderSelectedListener paramOnFolderSelectedListener,List<String> paramList, int paramInt)
  {
    this.listener = paramOnFolderSelectedListener;
    this.folders = paramList;
    this.selectedIndex = paramInt;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    super.onCreateDialog(savedInstanceState);
    
    this.dialog = new Dialog(getActivity());
    this.dialog.requestWindowFeature(1);
    
    StringUtils.setWindowFlags(0, this.dialog.getWindow());
    
    this.dialog.setContentView(R.layout.dialog_audio_language);
    // Both dimensions wrap the content (-2 is WRAP_CONTENT).
    this.dialog.getWindow().setLayout(-2, -2);
    ((TextView)this.dialog.findViewById(R.id.tv_title)).setText("Select Subtitle");
    
    this.folderList = ((RecyclerView)this.dialog.findViewById(R.id.rv_recentque));
    
    // With one span, the grid lays the items out as a single column.
    this.folderList.setLayoutManager(new GridLayoutManager(getActivity(), 1));

    this.adapter = new FolderPickerDialog2.FolderAdapter();
    this.folderList.setAdapter(this.adapter);

    return this.dialog;
  }
  
  public class FolderAdapter
          extends RecyclerView.Adapter<RecyclerView.ViewHolder>
  {
    public FolderAdapter() {}
    
    @Override
    public int getItemCount()
    {
      try
      {
        // A null list throws here and is reported as zero items.
        return FolderPickerDialog2.this.folders.size();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return 0;
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int paramInt)
    {
      FolderPickerDialog2.FolderAdapter.FolderViewHolder viewHolder = (FolderPickerDialog2.FolderAdapter.FolderViewHolder) holder;
      // Shows only the last path segment, not the full path.
      viewHolder.nameView.setText(new File((String)FolderPickerDialog2.this.folders.get(paramInt)).getName());
      if (paramInt == FolderPickerDialog2.this.selectedIndex) {
        viewHolder.checkIcon.setImageResource(R.drawable.ic_selected);
      }else {
        viewHolder.checkIcon.setImageResource(R.drawable.ic_unselect);
      }

      // The position is captured at bind time and is what the select callback later reports.
      viewHolder.itemView.setOnClickListener(new  ItemClickListener(FolderAdapter.this,paramInt));

    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
    {
      return new FolderViewHolder(StringUtils.inflate(paramViewGroup, R.layout.adepter_audio_language_list, paramViewGroup,false));
    }
    
    public class FolderViewHolder
            extends RecyclerView.ViewHolder
    {
      public ImageView checkIcon;
      public TextView nameView;
      
      public FolderViewHolder(View paramView)
      {
        super(paramView);
        this.nameView = ((TextView)paramView.findViewById(R.id.tv_foldername));
        this.checkIcon = ((ImageView)paramView.findViewById(R.id.iv_select));
      }
    }


    class ItemClickListener implements View.OnClickListener {
      final FolderAdapter adapter;
      final int position;


      @Override
      public void onClick(View paramAnonymousView)
      {


        // tapping the selected item clears the selection
        if (FolderPickerDialog2.this.selectedIndex == position) {
          FolderPickerDialog2.this.selectedIndex = -1;
        } else {
          FolderPickerDialog2.this.selectedIndex = position;
        }
        adapter.notifyDataSetChanged();

        // The callback is chosen from the state right after this tap, and -1 reports a cleared
        // selection.
        if(FolderPickerDialog2.this.selectedIndex == -1){
          // new Handler() binds to the looper of the calling thread, which is the UI thread
          // delivering the click, so the callback runs there 100 ms later.
          new Handler().postDelayed(new DeselectRunnable(this), 100L);
        }else{
          new Handler().postDelayed(new SelectRunnable(this), 100L);
        }



      }



      ItemClickListener(FolderAdapter paramFolderAdapter, int paramInt) {
        this.adapter = paramFolderAdapter;
        this.position = paramInt;
      }

      public class DeselectRunnable implements Runnable {
        final ItemClickListener itemClickListener;

        @Override
        public void run() {

          ((SubtitleChooserListener) FolderPickerDialog2.this.listener).onFolderSelected(FolderPickerDialog2.this.dialog, -1);
        }

        DeselectRunnable(ItemClickListener paramItemClickListener) {
          this.itemClickListener = paramItemClickListener;
        }
      }

      public class SelectRunnable implements Runnable {
        final ItemClickListener itemClickListener;

        @Override
        public void run() {
          ((SubtitleChooserListener) FolderPickerDialog2.this.listener).onFolderSelected(FolderPickerDialog2.this.dialog, itemClickListener.position);
        }

        SelectRunnable(ItemClickListener paramItemClickListener) {
          this.itemClickListener = paramItemClickListener;
        }
      }
    }


  }

  /**
   * Told the chosen index, or -1 when the selection was cleared.
   */
  public interface OnFolderSelectedListener {
    void onFolderSelected(Dialog dialog, int index);
  }

}
