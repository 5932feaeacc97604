/*
 * Keeps stickers in insertion order and draws them oldest first, so newer ones cover older. A
 * press picks the topmost sticker under the finger and a mode, each move applies the step since
 * the last touch to that sticker, and release returns to idle. Selecting a sticker hides the
 * previous one's help box, and handles answer only while a help box shows.
 */
package video.player.music.Editer.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import sticker.StickerItem;

/**
 * Overlay that draws the stickers in items and lets the user drag one, turn and scale it by its
 * bottom-right handle, or remove it by its top-left handle.
 */
public class StickerView extends View {
    public static final int MODE_IDLE = 0;
    public static final int MODE_MOVE = 1;
    public static final int MODE_ROTATE = 2;

    /**
     * Insertion order of this map sets both the drawing order and the hit-test order.
     */
    public LinkedHashMap<Integer, StickerItem> items = new LinkedHashMap<>();
    public int itemCount = 0;
    public StickerItem currentItem;
    public int mode = MODE_IDLE;
    /**
     * Last touch point; moves pass the difference from it, so it is updated after every down and
     * move.
     */
    public float lastX;
    public float lastY;

    public StickerView(Context context) {
        super(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (StickerItem item : items.values()) {
            item.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mode = MODE_IDLE;
                // The newest sticker lies on top, so it is hit first.
                ArrayList<Integer> keys = new ArrayList<>(items.keySet());
                // The copied keys are walked by index from newest to oldest.
                for (int i = keys.size() - 1; i >= 0; i--) {
                    StickerItem item = items.get(keys.get(i));
                    // For each sticker the delete handle is tested before the rotate handle, and
                    // the first sticker matching any test ends the search. A press on no sticker
                    // keeps the selection and leaves the mode idle.
                    if (item.drawHelpBox && item.detectDeleteRect.contains(x, y)) {
                        items.remove(keys.get(i));
                        // Deleting leaves the mode idle, so the rest of this gesture moves
                        // nothing.
                        currentItem = null;
                        break;
                    } else if (item.drawHelpBox && item.detectRotateRect.contains(x, y)) {
                        currentItem = item;
                        mode = MODE_ROTATE;
                        break;
                    } else if (item.helpBox.contains(x, y)) {
                        if (currentItem != null) {
                            currentItem.drawHelpBox = false;
                        }
                        currentItem = item;
                        item.drawHelpBox = true;
                        mode = MODE_MOVE;
                        break;
                    }
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Idle moves change no sticker, but the touch point is still tracked.
                if (mode == MODE_MOVE) {
                    currentItem.updatePos(x - lastX, y - lastY);
                } else if (mode == MODE_ROTATE) {
                    currentItem.updateRotateAndScale(lastX, lastY, x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The selection survives release; only the mode is reset.
                mode = MODE_IDLE;
                return true;
        }
        return super.onTouchEvent(event);
    }

    public void clear() {
        items.clear();
        currentItem = null;
        invalidate();
    }
}
