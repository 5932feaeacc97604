/*
 * Thin wrappers over LayoutInflater, ColorDrawable and StringBuilder; none of them keeps state.
 */
package util;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/** Small helpers the lists and dialogs share: row inflation, dialog window background, string joins. */
public class StringUtils {
    /**
     * The parent only supplies the Context. The view is inflated against root, and attach decides
     * whether it is added to root, as with LayoutInflater.
     */
    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static void setWindowBackground(int color, Window window) {
        window.setBackgroundDrawable(new ColorDrawable(color));
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    /**
     * Appends to the caller's builder, which keeps the added text; a builder holding "a", value 5
     * and suffix "s" gives "a5s".
     */
    public static String concat(StringBuilder builder, Object value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}
