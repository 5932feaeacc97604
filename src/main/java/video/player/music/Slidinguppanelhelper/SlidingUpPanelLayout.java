/*
 * Lays out two children. Child 0, the content, fills the height above a strip of panelHeight.
 * Child 1, the panel, is full height and placed by slideOffset: -1 is hidden, 0 is collapsed and 1
 * is expanded. setPanelState jumps to an end state, while the touch handlers move the offset
 * between 0 and 1 and settle it through setPanelState on release. Each offset change requests a
 * layout and calls onPanelSlide; onPanelStateChanged is called only when the state actually
 * differs.
 */
package video.player.music.Slidinguppanelhelper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import video.player.music.R;

/**
 * Holds two children: the main content, and a panel that shows its top collapsedPanelHeight at
 * the bottom and slides up over the content when expanded, by setPanelState or a vertical drag.
 */
public class SlidingUpPanelLayout extends ViewGroup {
    public enum PanelState { EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    private int panelHeight;
    private float slideOffset;
    /**
     * Only setPanelState assigns this, so it keeps its last settled value while a drag is in
     * progress.
     */
    private PanelState state = PanelState.COLLAPSED;
    private boolean touchEnabled = true;
    private PanelSlideListener listener;
    private float downY;
    /**
     * Each drag offset is computed from this and downY, not from the previous move.
     */
    private float downOffset;
    private boolean dragging;
    private final int touchSlop;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SlidingUpPanelLayout);
        panelHeight = array.getDimensionPixelSize(R.styleable.SlidingUpPanelLayout_collapsedPanelHeight, 0);
        array.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public PanelState getPanelState() {
        return state;
    }

    public void setPanelState(PanelState newState) {
        // DRAGGING and ANCHORED have no position of their own here and are treated as EXPANDED.
        if (newState == PanelState.DRAGGING || newState == PanelState.ANCHORED) {
            newState = PanelState.EXPANDED;
        }
        // The offset is applied before state is assigned, so onPanelSlide still sees the old state
        // through getPanelState.
        setSlideOffset(newState == PanelState.EXPANDED ? 1 : newState == PanelState.HIDDEN ? -1 : 0);
        PanelState previous = state;
        state = newState;
        if (previous != newState && listener != null) {
            listener.onPanelStateChanged(getPanel(), previous, newState);
        }
    }

    private View getPanel() {
        // onMeasure and onLayout use children 0 and 1, so the layout needs both of them.
        return getChildAt(1);
    }

    private void setSlideOffset(float offset) {
        slideOffset = offset;
        requestLayout();
        if (listener != null) {
            listener.onPanelSlide(getPanel(), offset);
        }
    }

    private int panelTop(int height) {
        if (slideOffset < 0) {
            // A hidden panel's top is the bottom edge, so the whole panel lies below the view and
            // no touch can fall on it.
            return height;
        }
        // Example: height 1000 and panelHeight 100 put the top at 900 for offset 0, at 450 for 0.5
        // and at 0 for 1.
        return (int) (height - panelHeight - slideOffset * (height - panelHeight));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, height - panelHeight), MeasureSpec.EXACTLY));
        // The panel is as tall as the view, so when fully expanded it covers everything; when
        // collapsed, the rest of it hangs below the bottom edge.
        getPanel().measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        getChildAt(0).layout(0, 0, width, Math.max(0, height - panelHeight));
        int panelTop = panelTop(height);
        getPanel().layout(0, panelTop, width, panelTop + height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Touches above the panel's top belong to the content and are never taken.
        if (!touchEnabled || event.getY() < panelTop(getHeight())) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            downOffset = slideOffset;
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - downY) > touchSlop) {
            // Once movement passes the slop, returning true takes the rest of the gesture from the
            // panel's children, and later events go to onTouchEvent.
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        // A down on the panel that no child took (top bar, art, titles) starts a possible drag.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (event.getY() < panelTop(getHeight())) {
                return false;
            }
            downY = event.getY();
            downOffset = slideOffset;
            dragging = false;
            // Claiming the down event is what brings the following moves here.
            return true;
        }
        if (!dragging && event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - downY) > touchSlop) {
            dragging = true;
        }
        if (!dragging) {
            // Movement below the slop is still consumed, so the gesture stays with the panel.
            return true;
        }
        float range = Math.max(1, getHeight() - panelHeight);
        // Moving the finger up raises the offset. Example: range 900, downOffset 0 and a finger
        // 450 px higher give 0.5. The clamp keeps a drag from hiding the panel or overshooting it.
        float offset = Math.max(0, Math.min(1, downOffset + (downY - event.getY()) / range));
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            setSlideOffset(offset);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            // On release the panel snaps: above one half it expands, and at exactly 0.5 or below
            // it collapses.
            setPanelState(offset > 0.5f ? PanelState.EXPANDED : PanelState.COLLAPSED);
        }
        return true;
    }
}
