/*
 * Lets the user choose a sort field and a direction, both stored as one code from 0 to 5: 0/1
 * name, 2/3 date, 4/5 size, with even meaning ascending and odd descending. onCreateDialog
 * restores the saved code from Application.getSorting, sets sortType and descending from it and
 * highlights the matching options. Option taps then change only those two fields and the
 * highlights. Apply folds them into one code, saves it with Application.setSorting and notifies
 * the listener. The reset methods and onClick use the views that onCreateDialog looks up, so they
 * must not run before it.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import util.StringUtils;
import video.player.music.Application;
import video.player.music.R;

public class SortDialog extends DialogFragment implements View.OnClickListener
{
  public Dialog dialog;
    public RelativeLayout nameLayout;

    /**
     * True exactly when the dese option is selected.
     * Apply relies on this flag to choose the even or odd code.
     */
    public boolean descending = true;
    public RelativeLayout dateLayout;
    public RelativeLayout sizeLayout;
    public RelativeLayout ascLayout;
    public RelativeLayout deseLayout;
    public TextView nameText;
    public TextView dateText;
    public TextView sizeText;
    public TextView ascText;
    public TextView deseText;
    /**
     * Text colour for unselected options, loaded in onCreateDialog; it is 0 until then.
     */
    public int uncheckedColor;
  
   /**
    * Field taps always write an odd code (1, 3 or 5), and Apply lowers it to the even code when
    * the asce option is chosen.
    */
   public int sortType = 0;
    public OnSortListener listener;
 
  /**
   * The listener is not null-checked here; Apply calls it directly.
   */
  public SortDialog(OnSortListener listener)
  {
    this.listener = listener;
  }
  
  /**
   * Clears all three field highlights, so the caller can then highlight only the chosen one and
   * exactly one field appears selected.
   */
  public void resetFieldOptions()
  {
    this.nameLayout.setBackgroundResource(R.drawable.ic_radiobutton_empty);
    this.dateLayout.setBackgroundResource(R.drawable.ic_radiobutton_empty);
    this.sizeLayout.setBackgroundResource(R.drawable.ic_radiobutton_empty);
    this.nameText.setTextColor(this.uncheckedColor);
    this.dateText.setTextColor(this.uncheckedColor);
    this.sizeText.setTextColor(this.uncheckedColor);
  }
  
  /**
   * Clears both direction highlights, which the caller follows by highlighting the chosen
   * direction.
   */
  public void resetDirectionOptions()
  {
    this.ascLayout.setBackgroundResource(R.drawable.ic_radiobutton_empty);
    this.deseLayout.setBackgroundResource(R.drawable.ic_radiobutton_empty);
    this.ascText.setTextColor(this.uncheckedColor);
    this.deseText.setTextColor(this.uncheckedColor);
  }

  @SuppressLint("SetTextI18n")
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    dialog = new Dialog(getActivity());
    // It must be requested before setContentView, or the window throws.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    StringUtils.setWindowBackground(Color.TRANSPARENT, dialog.getWindow());
    dialog.setContentView(R.layout.dialog_sorting1);
    // The window spans the full screen width and is as tall as its content.
    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


    this.uncheckedColor = getResources().getColor(R.color.radiobtn_uncheck_text);


    this.nameLayout = this.dialog.findViewById(R.id.rl_bg_name);
    this.dateLayout = this.dialog.findViewById(R.id.rl_bg_date);
    this.sizeLayout = this.dialog.findViewById(R.id.rl_bg_size);
    this.ascLayout = this.dialog.findViewById(R.id.rl_bg_asce);
    this.deseLayout = this.dialog.findViewById(R.id.rl_bg_dese);
    this.nameText = this.dialog.findViewById(R.id.tv_name);
    this.dateText = this.dialog.findViewById(R.id.tv_date);
    this.sizeText = this.dialog.findViewById(R.id.tv_size);
    this.ascText = this.dialog.findViewById(R.id.tv_asce);
    this.deseText = this.dialog.findViewById(R.id.tv_dese);


    Button cancelButton = this.dialog.findViewById(R.id.btn_cancel);
    Button applyButton = this.dialog.findViewById(R.id.btn_apply);

    // Restores the saved code. A value outside 0..5 highlights nothing and leaves sortType at 0
    // and descending at true.
    int type = Application.getSorting(getActivity());

    // Each branch follows the code table; for example, a saved 3 highlights date and dese and sets
    // descending to true.
    if(type==0) {
      sortType = 0;
      descending = false;

      resetFieldOptions();
      nameLayout.setBackgroundResource(R.drawable.ic_radiobutton_feel);
      nameText.setTextColor(Color.WHITE);

      resetDirectionOptions();
      ascLayout.setBackgroundResource(R.drawable.ic_radiobutton_feel);
      ascText.setTextColor(Color.WHITE);

    }else if(type==1){
      sortType = 1;
      descending = true;

      resetFieldOptions();
      nameLayout.setBackgroundResource(R.drawable.ic_radiobutton_feel);
      nameText.setTextColor(Color.WHITE);

      resetDirectionOptions();
      deseLayout.setBackgroundResource(R.drawable.ic_radiobutton_feel);
      deseText.setTextColor(Color.WHITE);

    }else if(type==2){
      sortType = 2;
      descending = false;

      resetFieldOptions();
      dateLayout.setBackgroundResource(R.drawable.ic_radiobutton_feel);
      dateText.setTextColor(Color.WHITE);

      resetDirectionOptions();
      ascLayout.setBackgroundResource(R.drawable.ic_radiobutton_feel);
      ascText.setTextColor(Color.WHITE);

    }else if(type==3){
      sortType = 3;
      descending = true;

      resetFieldOptions();
      dateLayout.setBackgroundResource(R.drawable.ic_radiobutton_feel);
      dateText.setTextColor(Color.WHITE);

      resetDirectionOptions();
      deseLayout.setBackgroundResource(R.drawable.ic_radiobutton_feel);
      deseText.setTextColor(Color.WHITE);

    }else if(type==4){
      sortType = 4;
      descending = false;

      resetFieldOptions();
      sizeLayout.setBackgroundResource(R.drawable.ic_radiobutton_feel);
      sizeText.setTextColor(Color.WHITE);

      resetDirectionOptions();
      ascLayout.setBackgroundResource(R.drawable.ic_radiobutton_feel);
      ascText.setTextColor(Color.WHITE);

    }else if(type==5){
      sortType = 5;
      descending = true;

      resetFieldOptions();
      sizeLayout.setBackgroundResource(R.drawable.ic_radiobutton_feel);
      sizeText.setTextColor(Color.WHITE);

      resetDirectionOptions();
      deseLayout.setBackgroundResource(R.drawable.ic_radiobutton_feel);
      deseText.setTextColor(Color.WHITE);

    }


    // One listener serves all seven views, and onClick tells them apart by view id.
    this.nameLayout.setOnClickListener(this);
    this.dateLayout.setOnClickListener(this);
    this.sizeLayout.setOnClickListener(this);
    this.ascLayout.setOnClickListener(this);
    this.deseLayout.setOnClickListener(this);
    cancelButton.setOnClickListener(this);
    applyButton.setOnClickListener(this);
    return this.dialog;
  }
  
  @Override
  public void onClick(View view)
  {
    int id = view.getId();
    // Only apply persists the choice. Option taps just update sortType and descending, and cancel
    // discards them.
    if (id != R.id.btn_apply)
    {
      if (id != R.id.btn_cancel)
      {
        // Ids not listed below fall to default and change nothing.
        switch (id)
        {
        default: 
          return;
        // Name always becomes 1, whatever the direction; with asce chosen, Apply later turns it
        // into 0.
        case R.id.rl_bg_name: 
          this.sortType = 1;
          resetFieldOptions();
          this.nameLayout.setBackgroundResource(R.drawable.ic_radiobutton_feel);
          this.nameText.setTextColor(Color.WHITE);
          return;
        case R.id.rl_bg_dese:
        // A dese tap moves an even code to the odd code of the same field (0 to 1, 2 to 3, 4 to
        // 5); an odd code is already descending and stays as it is.
        if (this.sortType == 0) {
          this.sortType = 1;
        } else if (this.sortType == 2) {
          this.sortType = 3;
        } else if (this.sortType == 4) {
          this.sortType = 5;
        }

          this.descending = true;
          resetDirectionOptions();
          this.deseLayout.setBackgroundResource(R.drawable.ic_radiobutton_feel);
          this.deseText.setTextColor(Color.WHITE);
          return;
        case R.id.rl_bg_date: 
          this.sortType = 3;
          resetFieldOptions();
          this.dateLayout.setBackgroundResource(R.drawable.ic_radiobutton_feel);
          this.dateText.setTextColor(Color.WHITE);
          return;
        case R.id.rl_bg_asce:
          // Only the flag changes here, so sortType keeps its odd value until Apply subtracts 1.
          this.descending = false;
          resetDirectionOptions();
          this.ascLayout.setBackgroundResource(R.drawable.ic_radiobutton_feel);
          this.ascText.setTextColor(Color.WHITE);
          return;
        case R.id.rl_bg_size:
        // Size always becomes 5, and Apply turns it into 4 when descending is false.
        this.sortType = 5;
        
          resetFieldOptions();
          this.sizeLayout.setBackgroundResource(R.drawable.ic_radiobutton_feel);
          this.sizeText.setTextColor(Color.WHITE);
          
        }
      }
      else
      {
        // Cancel closes the dialog without saving, so taps made since opening are lost.
        this.dialog.dismiss();
        return;
      }
    }
    else
    {
      // an odd type with the asce option chosen becomes the matching even type
      if(!descending && sortType % 2 == 1)
          sortType=sortType-1;

    // The saved value is the folded code; for example, size with asce gives 5 - 1 = 4.
    Application.setSorting(getActivity(),sortType);


      System.out.println(StringUtils.newBuilder("Sortby Type  ==== >>>> ").append(sortType).toString());
      // The dialog is not dismissed here; the listener receives it and must close it.
      this.listener.onSortApplied(this.dialog);
    }
  }
  
  /**
   * Called only after the new code has been saved.
   */
  public abstract interface OnSortListener
  {
    public abstract void onSortApplied(Dialog dialog);
  }
}
