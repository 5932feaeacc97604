/*
 * Small helpers: format a duration given in seconds, strip a file extension, and play a short
 * scale pulse on a view.
 */
package ads;

import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

public class MiscUtils {
    /**
     * Takes seconds. For example, 3725 gives h=1, m=2, s=5 and "01:02:05", while 125 has no hours
     * and gives "02:05".
     */
    public static String formatDuration(long duration) {
        long s = duration % 60;
        long m = (duration / 60) % 60;
        long h = duration / (60 * 60);

        String formatted;
        if (h != 0) {
            formatted = String.format("%02d:%02d:%02d", h, m, s);
        } else {
            formatted = String.format("%02d:%02d", m, s);
        }
        return formatted;
    }

    /**
     * Cuts at the last dot, so "a.tar.gz" becomes "a.tar". A name with no dot comes back
     * unchanged, and null returns null.
     */
    public static String stripExtension(String filename) {
        if (filename == null) return null;

        int pos = filename.lastIndexOf(".");
        if (pos == -1) return filename;

        return filename.substring(0, pos);
    }

    public static Interpolator overshootInterpolator = new OvershootInterpolator();

    public static void pulse(View view) {
        if (view != null) {
            view.setScaleY(0.9f);
            view.setScaleX(0.9f);
            // Shrinks the view to 90% and springs it back to full size over 40 ms, overshooting
            // past 1.0 through the shared interpolator.
            view.animate().scaleY(1.0f).scaleX(1.0f).setDuration(40).setInterpolator(overshootInterpolator).start();
        }
    }
}
