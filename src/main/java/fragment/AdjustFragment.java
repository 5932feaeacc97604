package fragment;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import video.player.music.R;

/**
 * Brightness, saturation or beauty (a softening lift of the tones), set with one slider. The
 * slider previews as a colour filter on the image; apply computes the pixels.
 */
public class AdjustFragment extends BaseEditFragment {
    public static final String ARG_MODE = "mode";
    public static final int BRIGHTNESS = 5;
    public static final int SATURATION = 6;
    public static final int BEAUTY = 7;

    public int mode;
    public SeekBar seekBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ed_fragment_adjust, container, false);
        mode = getArguments().getInt(ARG_MODE);
        seekBar = view.findViewById(R.id.seek_bar);
        // Brightness and saturation start in the middle (no change); beauty starts at none.
        seekBar.setProgress(mode == BEAUTY ? 0 : 50);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                activity.mainImage.setColorFilter(new ColorMatrixColorFilter(adjustMatrix(mode, progress)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        return view;
    }

    /** progress runs 0..100. */
    public static ColorMatrix adjustMatrix(int mode, int progress) {
        ColorMatrix matrix = new ColorMatrix();
        if (mode == BRIGHTNESS) {
            float offset = (progress - 50) * 2.55f;
            matrix.set(new float[]{1, 0, 0, 0, offset, 0, 1, 0, 0, offset, 0, 0, 1, 0, offset, 0, 0, 0, 1, 0});
        } else if (mode == SATURATION) {
            matrix.setSaturation(progress / 50f);
        } else {
            float strength = progress / 100f;
            float scale = 1 - 0.25f * strength;
            float offset = 64 * strength;
            matrix.set(new float[]{scale, 0, 0, 0, offset, 0, scale, 0, 0, offset, 0, 0, scale, 0, offset, 0, 0, 0, 1, 0});
        }
        return matrix;
    }

    @Override
    public void applyChanges() {
        activity.mainImage.clearColorFilter();
        activity.changeMainBitmap(FilterFragment.applyColorMatrix(activity.mainBitmap, adjustMatrix(mode, seekBar.getProgress())));
        activity.closeTool();
    }

    @Override
    public void backToMain() {
        activity.mainImage.clearColorFilter();
        super.backToMain();
    }
}
