/*
 * A circular dial view that draws a base ring, a clipped "active" arc and an indicator, and turns
 * touch drags into a progress value from 0 to 1. onMeasure fits the ring in the smaller side of
 * the view and centres it. onDraw moves the canvas origin to that centre and draws each layer in a
 * fixed order. onTouchEvent turns the touch position into sweepAngle, clamps it to
 * 0..maxSweepAngle, redraws, and reports sweepAngle / maxSweepAngle to the listener.
 * setProgressValue sets the same sweepAngle from code, so drawing and reporting share that one
 * field.
 */
package video.player.music.Equalizer.Extera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import listeners.CircleBarRotatingListener;

public class CircleBar extends View {

    public int radius = 0;
    public float centerX = 0;
    public float centerY = 0;
    public Rect ringBounds = new Rect();
    public RectF ringRect = new RectF();
    public Rect indicatorBounds = new Rect();
    public int indicatorPadding = 0;
    public boolean isDragging = false;
    public Path clipPath = new Path();
    public Drawable progressRingNormalDrawable = null;
    public Drawable progressRingActiveDrawable = null;
    public Drawable progressBackgroundDrawable = null;
    public Drawable selectedActiveIndDrawable = null;
    public Drawable selectedNormalIndDrawable = null;
    public Drawable selectedPressedIndDrawable = null;
    public CircleBarRotatingListener listener = null;
    /**
     * Canvas angles are measured clockwise from the 3 o'clock direction, so the arc starts at 130°
     * and, with the default maximum of 290°, ends at 420° (60°), leaving a 70° gap at the bottom.
     */
    public int startAngle = 130;
    public int maxSweepAngle = 290;
    /**
     * Starts above maxSweepAngle; a drag or setProgressValue brings it into range.
     */
    public float sweepAngle = 360.0f;
    public float currentAngle = 0;
    public boolean isPositionOne =  false;
    public boolean isPositionTwo = false;


    public CircleBar(Context context) {
        this(context, null);
    }

    public CircleBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Uses a software layer so the path clip in onDraw works, since hardware-accelerated
        // canvases did not support clipPath with a path on older releases.
        if (Integer.parseInt(Build.VERSION.SDK) > 13) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
    }

    // Angle in degrees between the horizontal axis and the line from the center to the touch point
    public final float computeAngle(float touchX, float touchY) {
        final float verticalDistance = Math.abs(touchY - centerY);
        final float distanceFromCenter = distanceFromCenter(touchX, touchY);
        return (float) Math.toDegrees(Math.asin(verticalDistance / distanceFromCenter));
    }

    /**
     * The point is relative to the centre, which is the canvas origin after the translate in
     * onDraw, with y pointing down so that positive degrees turn clockwise as Canvas arcs do.
     */
    public final PointF pointOnCircle(double degrees) {
        final double angle = Math.toRadians(degrees);
        final double x = radius * Math.cos(angle);
        final double y = radius * Math.sin(angle);
        return new PointF((float) x, (float) y);
    }

    public final float distanceFromCenter(float x, float y) {
        final double deltaXSquared = Math.pow(x - centerX, 2);
        final double deltaYSquared = Math.pow(y - centerY, 2);
        return (float) Math.sqrt(deltaXSquared + deltaYSquared);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Every bounds rectangle is built around (0,0), so this translate is what centres all the
        // layers.
        canvas.translate(centerX, centerY);

        if (progressRingNormalDrawable != null && !ringBounds.isEmpty()) {
            canvas.save();
            {
                progressRingNormalDrawable.setBounds(ringBounds);
                progressRingNormalDrawable.draw(canvas);
            }
            canvas.restore();
        }

        if (progressRingActiveDrawable != null && !ringBounds.isEmpty()) {
            progressRingActiveDrawable.setBounds(ringBounds);
            canvas.save();
            {
                clipPath.reset();
                // The arc plus the two lines from the centre to its ends form a pie slice, so the
                // active ring shows only over the swept part; for example, start 130 and sweep 145
                // reveal the ring from 130° to 275°.
                clipPath.addArc(ringRect, startAngle, sweepAngle);
                clipPath.moveTo(0, 0);
                PointF point = pointOnCircle(startAngle);
                clipPath.lineTo(point.x, point.y);
                point = pointOnCircle(startAngle + sweepAngle);
                clipPath.lineTo(point.x, point.y);
                clipPath.close();
                canvas.clipPath(clipPath);
                progressRingActiveDrawable.setBounds(ringBounds);
                progressRingActiveDrawable.draw(canvas);
            }
            canvas.restore();
        }

        if (progressBackgroundDrawable != null && !indicatorBounds.isEmpty()) {
            canvas.save();
            {
                progressBackgroundDrawable.setBounds(indicatorBounds);
                progressBackgroundDrawable.draw(canvas);
            }
            canvas.restore();
        }

        if (selectedNormalIndDrawable != null && !indicatorBounds.isEmpty()) {
            canvas.save();
            {
                selectedNormalIndDrawable.setBounds(indicatorBounds);
                // Rotates about the centre by the sweep less 8 degrees, so the indicator follows
                // progress; a sweep of 100 turns it by 92°.
                canvas.rotate(sweepAngle - 8);
                selectedNormalIndDrawable.draw(canvas);
            }
            canvas.restore();
        }

        // The active and pressed layers are drawn on top only while a drag is in progress.
        if (isDragging) {
            if (selectedActiveIndDrawable != null && !indicatorBounds.isEmpty()) {
                canvas.save();
                {
                    selectedActiveIndDrawable.setBounds(indicatorBounds);
                    selectedActiveIndDrawable.draw(canvas);
                }
                canvas.restore();
            }

            if (selectedPressedIndDrawable != null && !indicatorBounds.isEmpty()) {
                canvas.save();
                {
                    selectedPressedIndDrawable.setBounds(indicatorBounds);
                    canvas.rotate(sweepAngle - 8);
                    selectedPressedIndDrawable.draw(canvas);
                }
                canvas.restore();
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // The smaller side sets the radius so the circle fits; a 400×300 view gives radius 150 and
        // centre (200,150).
        final int min = Math.min(width, height);

        setMeasuredDimension(width, height);

        radius = min / 2;
        centerX = width / 2;
        centerY = height / 2;

        ringBounds.set(-radius, -radius, radius, radius);
        ringRect.set(ringBounds);
        // The indicator is inset from the ring by indicatorPadding on every side.
        indicatorBounds.set(-radius + indicatorPadding,
                -radius + indicatorPadding,
                radius - indicatorPadding,
                radius - indicatorPadding);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A drag starts only inside the inner circle of radius radius − indicatorPadding;
                // returning true keeps the following move and up events coming to this view.
                if (distanceFromCenter(x, y) < radius - indicatorPadding) {
                    isDragging = true;
                }
            }
            return true;
            case MotionEvent.ACTION_MOVE: {
                if (isDragging) {
                    // Leaving the inner circle ends the drag; a touch exactly on its edge matches
                    // neither branch and changes nothing.
                    if (distanceFromCenter(x, y) > radius - indicatorPadding) {
                        isDragging = false;
                        System.out.println("555  ======>>>>>>>>> " + currentAngle);
                    } else if (distanceFromCenter(x, y) < radius - indicatorPadding) {
                        isDragging = true;
                        // y grows downward, so y < centerY is the upper half. Each branch turns
                        // the 0–90° angle into a clockwise offset from startAngle. With start 130:
                        // upper-right at 45° gives 360−130−45 = 185, upper-left at 45° gives 50+45
                        // = 95, lower-right at 30° gives 230+30 = 260, and lower-left at 30° gives
                        // 50−30 = 20. A touch exactly on an axis matches no branch and keeps the
                        // old currentAngle.
                        if (x > centerX && y < centerY && !isPositionOne) {
                            currentAngle = 360 - startAngle - computeAngle(x, y);
                            System.out.println("111  ======>>>>>>>>> " + currentAngle);
                        } else if (x < centerX && y < centerY && !isPositionOne && !isPositionTwo) {
                            currentAngle = (180 - startAngle) + computeAngle(x, y);
                            System.out.println("222  ======>>>>>>>>> " + currentAngle);
                        } else if (x > centerX && y > centerY && !isPositionOne && !isPositionTwo ) {
                            currentAngle = (360 - startAngle) + computeAngle(x, y);
                            System.out.println("x  =>> " +x +" =>> "+ centerX + "y  =>> "+ y+" =>> "+centerY+ "isPositionOne  =>> "+ isPositionOne +" isPositionTwo =>> "+ isPositionTwo);
                        } else if (x < centerX && y > centerY && !isPositionTwo) {
                            currentAngle = (180 - startAngle)- computeAngle(x, y);
                            System.out.println("444  ======>>>>>>>>> " + currentAngle);
                        }

                        // Clamping keeps the arc within the dial: lower-right at 80° gives 310,
                        // which becomes 290, and deep lower-left values below zero become 0.
                        sweepAngle = currentAngle;

                        if (sweepAngle > maxSweepAngle) {
                            sweepAngle = maxSweepAngle;
                        }
                        if (sweepAngle < 0) {
                            sweepAngle = 0;
                        }
                        if (listener != null) {
                            // The fraction of the full sweep is reported; 145 of 290 gives 0.5.
                            listener.onProgressChanged(sweepAngle / maxSweepAngle);
                        }
                        invalidate();
                    }
                } else {
                    // A move without an active drag is consumed without a redraw.
                    return true;
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                // Lifting the finger always clears the drag state and reports the final fraction,
                // even if no drag started.
                isPositionOne = false;
                isPositionTwo = false;
                isDragging = false;
                if (listener != null) {
                    listener.onRotationFinished(sweepAngle / maxSweepAngle);
                }
            }
            break;
            default:
                return true;
        }
        invalidate();
        return true;
    }

    /**
     * sweepAngle is not rescaled here, so the reported fraction shifts: a sweep of 145 with a new
     * maximum of 200 next reports 0.725.
     */
    public void setMaxSweepAngle(int maxSweepAngle) {
        this.maxSweepAngle = maxSweepAngle;
        invalidate();
    }

    public void setProgressRingNormalResId(int resId) {
        // Each resource setter replaces its layer's drawable and redraws; drawing skips any layer
        // that is still null.
        progressRingNormalDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void setProgressRingActiveResId(int resId) {
        progressRingActiveDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void setProgressBackgroundResId(int resId) {
        progressBackgroundDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void setSelectedNormalIndResId(int resId) {
        selectedNormalIndDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void setSelectedPressedIndResId(int resId) {
        selectedPressedIndDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    /**
     * Moves where the arc and its clip begin, and shifts every quadrant formula in onTouchEvent by
     * the same amount.
     */
    public void setStartAngle(int angle) {
        this.startAngle = angle;
        invalidate();
    }

    public void setOnCircleBarRotatingListener(CircleBarRotatingListener listener) {
        this.listener = listener;
    }

    /**
     * The negated comparisons also send NaN to 1, because !(NaN <= 1) is true. A value of 0.5 with
     * the default maximum gives a sweep of 145.
     */
    public void setProgressValue(float value) {
        if (!(value <= 1)) {
            value = 1;
        }
        if (!(value >= 0)) {
            value = 0;
        }
        sweepAngle = maxSweepAngle * value;
        invalidate();
    }
}
