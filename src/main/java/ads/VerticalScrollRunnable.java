/*
 * Each run on a VerticalScrollLayout advances the layout's currentIndex through 0, 1, 2, 3 and
 * back to 0, and loads in and out animations for the new index. It applies the layout's
 * animationDuration to both animations when hasCustomDuration is set, sets them on the layout, and
 * posts itself again after FLIP_INTERVAL, so one post starts a repeating cycle.
 */
package ads;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import video.player.music.R;
import video.player.music.Utils.VerticalScrollLayout;

public class VerticalScrollRunnable implements Runnable {
    public final VerticalScrollLayout layout;

    public VerticalScrollRunnable(VerticalScrollLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {

        // cycle the index through 0..3
        layout.currentIndex = layout.currentIndex < 3 ? layout.currentIndex + 1 : 0;

        Animation inAnimation =
                AnimationUtils.loadAnimation(layout.getContext(), R.anim.group_left_show);

        Animation outAnimation =
                AnimationUtils.loadAnimation(layout.getContext(), R.anim.group_right_hide);

        // Only index 1 swaps to right-show and left-hide. Index 0 reloads the defaults above, and
        // indexes 2 and 3 keep them.
        if (layout.currentIndex == 0) {
            inAnimation = AnimationUtils.loadAnimation(layout.getContext(), R.anim.group_left_show);
            outAnimation = AnimationUtils.loadAnimation(layout.getContext(), R.anim.group_right_hide);
        } else if (layout.currentIndex == 1) {
            inAnimation = AnimationUtils.loadAnimation(layout.getContext(), R.anim.group_right_show);
            outAnimation = AnimationUtils.loadAnimation(layout.getContext(), R.anim.group_left_hide);
        }

        if (layout.hasCustomDuration) {
            inAnimation.setDuration(layout.animationDuration);
            outAnimation.setDuration(layout.animationDuration);
        }

        layout.setInAnimation(inAnimation);
        layout.setOutAnimation(outAnimation);
        // Each run schedules the next one on the layout, so its stopFlipping removes it.
        layout.postDelayed(this, VerticalScrollLayout.FLIP_INTERVAL);
    }
}
