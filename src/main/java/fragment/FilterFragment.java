package fragment;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FilterAdapter;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import video.player.music.R;

/**
 * The filter strip. Each filter of R.array.iamutkarshtiwari_github_io_ananas_filters is a colour
 * matrix, in the same order as that array, applied to every pixel of the main bitmap.
 */
public class FilterFragment extends BaseEditFragment {
    public Bitmap currentBitmap;
    public CompositeDisposable disposables = new CompositeDisposable();
    public View loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ed_fragment_filter, container, false);
        loadingView = view.findViewById(R.id.filter_loading);
        RecyclerView filterList = view.findViewById(R.id.filter_list);
        filterList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        filterList.setAdapter(new FilterAdapter(this, getContext()));
        currentBitmap = activity.mainBitmap;
        return view;
    }

    public Bitmap applyFilter(int index) {
        return applyColorMatrix(activity.mainBitmap, filterMatrix(index));
    }

    /** Index 0 (the original) is the identity. */
    public static ColorMatrix filterMatrix(int index) {
        ColorMatrix matrix = new ColorMatrix();
        switch (index) {
            case 1: // grayscale
                matrix.setSaturation(0);
                break;
            case 2: // sepia
                matrix.setSaturation(0);
                ColorMatrix tint = new ColorMatrix();
                tint.setScale(1f, 0.87f, 0.68f, 1f);
                matrix.postConcat(tint);
                break;
            case 3: // invert
                matrix.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
                break;
            case 4: // warm
                matrix.setScale(1.15f, 1f, 0.8f, 1f);
                break;
            case 5: // cool
                matrix.setScale(0.8f, 1f, 1.2f, 1f);
                break;
            case 6: // vivid
                matrix.setSaturation(1.8f);
                break;
            case 7: // bright
                matrix.set(new float[]{1, 0, 0, 0, 40, 0, 1, 0, 0, 40, 0, 0, 1, 0, 40, 0, 0, 0, 1, 0});
                break;
            case 8: // contrast
                matrix.set(new float[]{1.5f, 0, 0, 0, -64, 0, 1.5f, 0, 0, -64, 0, 0, 1.5f, 0, -64, 0, 0, 0, 1, 0});
                break;
        }
        return matrix;
    }

    /** Returns a new bitmap: each ARGB pixel of source multiplied by the 4x5 colour matrix. */
    public static Bitmap applyColorMatrix(Bitmap source, ColorMatrix colorMatrix) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        float[] m = colorMatrix.getArray();
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            float a = color >>> 24, r = (color >> 16) & 0xff, g = (color >> 8) & 0xff, b = color & 0xff;
            int newR = clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]);
            int newG = clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]);
            int newB = clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
            int newA = clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]);
            pixels[i] = (newA << 24) | (newR << 16) | (newG << 8) | newB;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    public static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    public void showLoading(Disposable disposable) {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public void showResult(Bitmap result) {
        if (currentBitmap != null && currentBitmap != activity.mainBitmap) {
            currentBitmap.recycle();
        }
        currentBitmap = result;
        activity.mainImage.setImageBitmap(result);
    }

    public void showError(Throwable throwable) {
        Toast.makeText(getContext(), throwable.toString(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void applyChanges() {
        disposables.clear();
        if (currentBitmap != activity.mainBitmap) {
            activity.changeMainBitmap(currentBitmap);
        }
        activity.closeTool();
    }

    @Override
    public void backToMain() {
        disposables.clear();
        super.backToMain();
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }
}
