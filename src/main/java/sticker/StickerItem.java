/*
 * Positions, transforms and draws one sticker. The bitmap is drawn through matrix, which holds
 * every move, scale and turn. dstRect and helpBox stay axis-aligned around the sticker's centre,
 * and draw() turns the canvas by rotateAngle to show them rotated. updatePos() shifts all shapes
 * together. updateRotateAndScale() rebuilds them from the new size and angle and maps the handle
 * centres so touches can be tested against the turned handles.
 */
package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import video.player.music.R;

/**
 * One sticker on a StickerView: its bitmap drawn through matrix, the unrotated box dstRect, and,
 * while selected, a help box with a delete handle (top left) and a rotate/scale handle (bottom
 * right).
 */
public class StickerItem {
    /**
     * Gap in pixels between the sticker's box and the help box on each side.
     */
    public static final float HELP_BOX_PAD = 25;
    /**
     * Half the side of each square handle, so a handle is 60 by 60 pixels.
     */
    public static final float HANDLE_HALF = 30;
    /**
     * Smallest width allowed as a fraction of initWidth; a step that would go smaller is ignored.
     */
    public static final float MIN_SCALE = 0.15f;
    /**
     * Decoded once and shared by every sticker.
     */
    public static Bitmap controlIcon;

    public Bitmap bitmap;
    public RectF dstRect;
    public Matrix matrix;
    public float initWidth;
    public boolean drawHelpBox;
    public RectF helpBox;
    public Rect iconSrcRect;
    public RectF deleteRect;
    public RectF rotateRect;
    /**
     * The handles' touch areas after rotation; deleteRect and rotateRect are the unrotated places
     * where draw() paints them.
     */
    public RectF detectRotateRect;
    public RectF detectDeleteRect;
    /**
     * Total turn in degrees, summed over every rotate step.
     */
    public float rotateAngle = 0;
    public Paint helpBoxPaint = new Paint();

    public StickerItem(Context context) {
        helpBoxPaint.setColor(Color.WHITE);
        helpBoxPaint.setStyle(Paint.Style.STROKE);
        helpBoxPaint.setStrokeWidth(4);
        if (controlIcon == null) {
            controlIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_sticker_control);
        }
    }

    /**
     * Grows the box by the pad on each call, so it must run only once after helpBox is set to
     * dstRect.
     */
    public void updateHelpBox() {
        helpBox.left -= HELP_BOX_PAD;
        helpBox.top -= HELP_BOX_PAD;
        helpBox.right += HELP_BOX_PAD;
        helpBox.bottom += HELP_BOX_PAD;
    }

    /**
     * Every shape moves by the same offset, so the drawn bitmap, the boxes and the touch areas
     * stay aligned.
     */
    public void updatePos(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        dstRect.offset(dx, dy);
        helpBox.offset(dx, dy);
        deleteRect.offset(dx, dy);
        rotateRect.offset(dx, dy);
        detectDeleteRect.offset(dx, dy);
        detectRotateRect.offset(dx, dy);
    }

    /**
     * Scales and rotates about the box centre so that the rotate handle, grabbed at (x, y), follows
     * the finger to (x + dx, y + dy).
     */
    public void updateRotateAndScale(float x, float y, float dx, float dy) {
        float centerX = dstRect.centerX();
        float centerY = dstRect.centerY();
        // Distances from the centre to the finger before and after the move give the scale factor.
        float oldLength = (float) Math.hypot(x - centerX, y - centerY);
        float newLength = (float) Math.hypot(x + dx - centerX, y + dy - centerY);
        // A grab exactly at the centre has no length to scale from, so the step is skipped.
        if (oldLength == 0) {
            return;
        }
        float scale = newLength / oldLength;
        // Example: initWidth 200, width 40 and scale 0.7 give 28 / 200 = 0.14, below 0.15, so the
        // whole step is dropped, rotation included.
        if (dstRect.width() * scale / initWidth < MIN_SCALE) {
            return;
        }
        // Change in the finger's angle around the centre, from the two atan2 results, in degrees.
        float angle = (float) Math.toDegrees(Math.atan2(y + dy - centerY, x + dx - centerX) - Math.atan2(y - centerY, x - centerX));
        matrix.postScale(scale, scale, centerX, centerY);
        matrix.postRotate(angle, centerX, centerY);
        rotateAngle += angle;
        // dstRect keeps its centre and grows or shrinks by scale but is not turned; the angle
        // lives only in matrix and rotateAngle.
        float halfWidth = dstRect.width() * scale / 2;
        float halfHeight = dstRect.height() * scale / 2;
        dstRect.set(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
        helpBox.set(dstRect);
        updateHelpBox();
        deleteRect.set(helpBox.left - HANDLE_HALF, helpBox.top - HANDLE_HALF, helpBox.left + HANDLE_HALF, helpBox.top + HANDLE_HALF);
        rotateRect.set(helpBox.right - HANDLE_HALF, helpBox.bottom - HANDLE_HALF, helpBox.right + HANDLE_HALF, helpBox.bottom + HANDLE_HALF);
        // The handles turn with the box, so their touch areas follow their rotated centres.
        Matrix turn = new Matrix();
        // Turns by the total angle, since deleteRect and rotateRect were just rebuilt unrotated.
        turn.setRotate(rotateAngle, centerX, centerY);
        float[] points = {deleteRect.centerX(), deleteRect.centerY(), rotateRect.centerX(), rotateRect.centerY()};
        turn.mapPoints(points);
        detectDeleteRect.set(points[0] - HANDLE_HALF, points[1] - HANDLE_HALF, points[0] + HANDLE_HALF, points[1] + HANDLE_HALF);
        detectRotateRect.set(points[2] - HANDLE_HALF, points[3] - HANDLE_HALF, points[2] + HANDLE_HALF, points[3] + HANDLE_HALF);
    }

    public void draw(Canvas canvas) {
        // The matrix already contains the rotation, so the bitmap is drawn before the canvas is
        // turned.
        canvas.drawBitmap(bitmap, matrix, null);
        if (drawHelpBox) {
            // save() and restore() limit the turn to the help box and handles.
            canvas.save();
            canvas.rotate(rotateAngle, helpBox.centerX(), helpBox.centerY());
            canvas.drawRoundRect(helpBox, 10, 10, helpBoxPaint);
            canvas.drawBitmap(controlIcon, iconSrcRect, deleteRect, null);
            canvas.drawBitmap(controlIcon, iconSrcRect, rotateRect, null);
            canvas.restore();
        }
    }
}
