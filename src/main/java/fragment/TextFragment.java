package fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ColorPickerAdapter;
import video.player.music.R;

/**
 * Text tool: the typed text, in the picked colour, centred on the image.
 */
public class TextFragment extends BaseEditFragment implements ColorPickerAdapter.OnColorSelectedListener {
    public EditText textInput;
    public int textColor = Color.WHITE;
    public Bitmap preview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ed_fragment_text, container, false);
        textInput = view.findViewById(R.id.text_input);
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showPreview();
            }
        });
        RecyclerView colorList = view.findViewById(R.id.color_list);
        colorList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        ColorPickerAdapter colorAdapter = new ColorPickerAdapter(getContext());
        colorAdapter.listener = this;
        colorList.setAdapter(colorAdapter);
        return view;
    }

    @Override
    public void onColorSelected(int color) {
        textColor = color;
        showPreview();
    }

    public void showPreview() {
        preview = activity.mainBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(preview.getWidth() / 10f);
        paint.setTextAlign(Paint.Align.CENTER);
        new Canvas(preview).drawText(textInput.getText().toString(), preview.getWidth() / 2f, preview.getHeight() / 2f, paint);
        activity.mainImage.setImageBitmap(preview);
    }

    @Override
    public void applyChanges() {
        if (textInput.getText().length() > 0) {
            showPreview();
            activity.changeMainBitmap(preview);
        }
        activity.closeTool();
    }
}
