/*
 * Draws a 0 to 100 seek bar and turns touches into its value. A press or move sets the value and
 * marks a drag, and only the release passes the final value to the listener.
 */
package video.player.music.AudioPlayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar from 0 to 100. Only a drag by the user reports a value; setValue moves the thumb
 * silently and is ignored while the user holds the thumb.
 */
public class Slider extends View {
    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }

    /**
     * Current position, clamped to 0 to 100 by setValue and by every touch path.
     */
    private int value;
    private int color = Color.BLUE;
    private boolean dragging;
    private OnValueChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    /** The accent colour of the played part and the thumb. */
    @Override
    public void setBackgroundColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setValue(int value) {
        if (dragging) {
            return;
        }
        this.value = Math.max(0, Math.min(100, value));
        invalidate();
    }

    public int getValue() {
        return value;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Maps the touch x over the padded width to 0 to 100: padding 10, width 200 and x 110 give
        // (110 - 10) * 100 / 200 = 50. A view with no width maps to 0, and out-of-range results
        // are clamped below.
        int touched = width <= 0 ? 0 : Math.round((event.getX() - getPaddingLeft()) * 100f / width);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                value = Math.max(0, Math.min(100, touched));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                value = Math.max(0, Math.min(100, touched));
                invalidate();
                if (listener != null) {
                    listener.onValueChanged(value);
                }
                return true;
            // A cancelled gesture ends the drag without calling the listener, and the value stays
            // where the drag left it.
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track is inset at each end by the thumb's radius, a quarter of the height. Height 40
        // and width 200 without padding give a track from 10 to 190, and at value 50 the thumb
        // sits at x 100.
        float left = getPaddingLeft() + getHeight() / 4f;
        float right = getWidth() - getPaddingRight() - getHeight() / 4f;
        float y = getHeight() / 2f;
        float x = left + (right - left) * value / 100f;
        paint.setStrokeWidth(getHeight() / 8f);
        // The grey remainder is drawn first, then the played part and the thumb in the accent
        // colour.
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(x, y, right, y, paint);
        paint.setColor(color);
        canvas.drawLine(left, y, x, y, paint);
        canvas.drawCircle(x, y, getHeight() / 4f, paint);
    }
}
