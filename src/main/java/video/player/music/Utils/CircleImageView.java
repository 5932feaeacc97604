package video.player.music.Utils;

import android.content.Context;
import android.util.AttributeSet;

/** The round song thumbnail of the app's layouts; the served de.hdodenhof view does the work. */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {
    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
