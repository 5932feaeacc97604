package player;

import android.content.Context;
import android.widget.ImageView;

import video.player.music.R;

public class PlayerUtils {
    /** Tints a toggle button in the accent colour while it is on. */
    public static void setButtonTint(Context context, ImageView button, boolean selected) {
        if (selected) {
            button.setColorFilter(context.getResources().getColor(R.color.colormain));
        } else {
            button.clearColorFilter();
        }
    }
}
