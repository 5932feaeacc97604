package video.player.music.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.ViewAnimator;

import ads.VerticalScrollRunnable;

/**
 * The drawer's article slider: its pages are the adapter's views. While flipping it shows the next
 * page every 4 s, and one VerticalScrollRunnable picks the slide animations on the same beat, just
 * before each flip. Starting again keeps one timer of each; stopping removes both.
 */
public class VerticalScrollLayout extends ViewAnimator {
    public static final int FLIP_INTERVAL = 4000;

    /** The animation phase VerticalScrollRunnable cycles through. */
    public int currentIndex;
    public boolean hasCustomDuration;
    public int animationDuration;
    public final VerticalScrollRunnable scrollRunnable = new VerticalScrollRunnable(this);
    public final Runnable flipRunnable = new Runnable() {
        @Override
        public void run() {
            showNext();
            postDelayed(this, FLIP_INTERVAL);
        }
    };

    public VerticalScrollLayout(Context context) {
        super(context);
    }

    public VerticalScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the pages with one view per adapter item. */
    public void setAdapter(BaseAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }

    public void startFlipping() {
        stopFlipping();
        postDelayed(scrollRunnable, FLIP_INTERVAL);
        postDelayed(flipRunnable, FLIP_INTERVAL);
    }

    public void stopFlipping() {
        removeCallbacks(scrollRunnable);
        removeCallbacks(flipRunnable);
    }
}
