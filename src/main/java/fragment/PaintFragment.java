package fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ColorPickerAdapter;
import video.player.music.R;

/**
 * Paint tool: a finger drawn over the image leaves a line in the picked colour.
 */
public class PaintFragment extends BaseEditFragment implements ColorPickerAdapter.OnColorSelectedListener {
    public Bitmap paintBitmap;
    public Canvas canvas;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float[] lastPoint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ed_fragment_paint, container, false);
        RecyclerView colorList = view.findViewById(R.id.color_list);
        colorList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        ColorPickerAdapter colorAdapter = new ColorPickerAdapter(getContext());
        colorAdapter.listener = this;
        colorList.setAdapter(colorAdapter);
        paintBitmap = activity.mainBitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(paintBitmap);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(Math.max(4, paintBitmap.getWidth() / 100f));
        paint.setStrokeCap(Paint.Cap.ROUND);
        activity.mainImage.setImageBitmap(paintBitmap);
        activity.mainImage.setOnTouchListener(this::onPaintTouch);
        return view;
    }

    public boolean onPaintTouch(View view, MotionEvent event) {
        // Touch points are in view coordinates; the inverse image matrix takes them to the bitmap's.
        Matrix viewToBitmap = new Matrix();
        activity.mainImage.getImageMatrix().invert(viewToBitmap);
        float[] point = {event.getX(), event.getY()};
        viewToBitmap.mapPoints(point);
        if (event.getAction() == MotionEvent.ACTION_MOVE && lastPoint != null) {
            canvas.drawLine(lastPoint[0], lastPoint[1], point[0], point[1], paint);
            activity.mainImage.invalidate();
        }
        lastPoint = event.getAction() == MotionEvent.ACTION_UP ? null : point;
        return true;
    }

    @Override
    public void onColorSelected(int color) {
        paint.setColor(color);
    }

    @Override
    public void applyChanges() {
        activity.mainImage.setOnTouchListener(null);
        activity.changeMainBitmap(paintBitmap);
        activity.closeTool();
    }

    @Override
    public void backToMain() {
        activity.mainImage.setOnTouchListener(null);
        super.backToMain();
    }
}
