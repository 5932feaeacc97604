package fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import video.player.music.R;

/**
 * Rotate (each tap turns the image a quarter clockwise) or crop (a centred cut to the tapped
 * aspect ratio).
 */
public class TransformFragment extends BaseEditFragment {
    public static final String ARG_MODE = "mode";
    public static final int ROTATE = 3;
    public static final int CROP = 4;

    public Bitmap preview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ed_fragment_transform, container, false);
        LinearLayout options = view.findViewById(R.id.options);
        preview = activity.mainBitmap;
        String[] labels = getArguments().getInt(ARG_MODE) == ROTATE
                ? new String[]{getString(R.string.editor_rotate)}
                : getResources().getStringArray(R.array.editor_crop_ratios);
        for (String label : labels) {
            Button button = new Button(getContext());
            button.setText(label);
            button.setOnClickListener(v -> {
                preview = label.contains(":") ? crop(activity.mainBitmap, label) : rotate(preview);
                activity.mainImage.setImageBitmap(preview);
            });
            options.addView(button);
        }
        return view;
    }

    public static Bitmap rotate(Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /** ratio is "width:height", e.g. "16:9". */
    public static Bitmap crop(Bitmap source, String ratio) {
        String[] parts = ratio.split(":");
        float aspect = Float.parseFloat(parts[0]) / Float.parseFloat(parts[1]);
        int width = source.getWidth();
        int height = source.getHeight();
        if (width > height * aspect) {
            width = Math.round(height * aspect);
        } else {
            height = Math.round(width / aspect);
        }
        return Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
    }

    @Override
    public void applyChanges() {
        if (preview != activity.mainBitmap) {
            activity.changeMainBitmap(preview);
        }
        activity.closeTool();
    }
}
