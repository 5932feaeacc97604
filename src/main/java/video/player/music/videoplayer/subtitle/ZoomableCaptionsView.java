package video.player.music.videoplayer.subtitle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the subtitle line for the player's position. captions maps each line's start time (ms) to
 * the line; subtitleSource is the file the lines came from, null when there is none.
 */
public class ZoomableCaptionsView extends TextView {
    public enum SubtitleFormat {
        SUBRIP
    }

    /** One SubRip entry: shown from its key in captions until end (ms). */
    public static class Caption {
        public final long end;
        public final String text;

        public Caption(long end, String text) {
            this.end = end;
            this.text = text;
        }
    }

    private static final Pattern TIMING = Pattern.compile(
            "(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

    public File subtitleSource;
    public TreeMap<Long, Caption> captions = new TreeMap<>();

    public ZoomableCaptionsView(Context context) {
        super(context);
    }

    public ZoomableCaptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Reads a SubRip file into captions; a file that can't be read leaves no captions. */
    public void setCaptionsSource(File file, SubtitleFormat format) {
        subtitleSource = file;
        captions = new TreeMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String line;
            long start = -1;
            long end = 0;
            StringBuilder text = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                line = line.replace("\uFEFF", "").trim();
                Matcher timing = TIMING.matcher(line);
                if (timing.find()) {
                    start = millis(timing, 1);
                    end = millis(timing, 5);
                    text.setLength(0);
                } else if (line.isEmpty()) {
                    if (start >= 0) {
                        captions.put(start, new Caption(end, text.toString()));
                    }
                    start = -1;
                } else if (start >= 0) {
                    text.append(text.length() > 0 ? "\n" : "").append(line);
                }
            }
            if (start >= 0) {
                captions.put(start, new Caption(end, text.toString()));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        setText("");
    }

    private static long millis(Matcher m, int group) {
        return ((Long.parseLong(m.group(group)) * 60 + Long.parseLong(m.group(group + 1))) * 60
                + Long.parseLong(m.group(group + 2))) * 1000 + Long.parseLong(m.group(group + 3));
    }

    /** Shows the line that covers the position, or nothing between lines. */
    public void showCaptionAt(long position) {
        Map.Entry<Long, Caption> entry = captions.floorEntry(position);
        setText(entry != null && position < entry.getValue().end ? entry.getValue().text : "");
    }
}
