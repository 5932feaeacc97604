/*
 * Draws one vertical bar per MPEG frame of a SoundFile, with frame offset at the left edge, and
 * scales bar heights between the lowest and highest frame gain of the file. setSoundFile scans the
 * gains once to find that range, and setParameters moves the window, the markers and the playback
 * line. Both of them redraw through invalidate. A pixel column and a position are both frame
 * indexes, so every position here counts frames.
 */
package video.player.music.Mp3AudioCutter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a SoundFile's frame gains, one pixel column per frame, from frame offset on. The
 * selection between the start and end markers is drawn in another colour, and the playback
 * position as a line.
 */
public class WaveformView extends View {
    public SoundFile soundFile;
    public int offset;
    public int startPos;
    public int endPos;
    /**
     * -1 hides the playback line, since onDraw draws it only for values of 0 or more.
     */
    public int playbackPos = -1;
    public int minGain;
    public int maxGain;
    public final Paint wavePaint = paint("#9E9E9E");
    public final Paint selectedPaint = paint("#2E9AFE");
    public final Paint markerPaint = paint("#FFC107");
    public final Paint playbackPaint = paint("#FFFFFF");

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        setBackgroundColor(Color.parseColor("#212121"));
    }

    private static Paint paint(String color) {
        Paint paint = new Paint();
        paint.setColor(Color.parseColor(color));
        return paint;
    }

    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        // Frame gains are 8-bit global_gain values, so 255 and 0 are the widest possible starting
        // bounds for the scan.
        minGain = 255;
        maxGain = 0;
        for (int i = 0; i < soundFile.numFrames; i++) {
            minGain = Math.min(minGain, soundFile.frameGains[i]);
            maxGain = Math.max(maxGain, soundFile.frameGains[i]);
        }
        invalidate();
    }

    /** The last position a marker can take: one pixel per frame. */
    public int maxPos() {
        return soundFile == null ? 0 : soundFile.numFrames;
    }

    /**
     * Example: 100 frames of 1152 samples at 44100 Hz give 100 * 1152 / 44100 ≈ 2.61 s. A sound
     * file must be set.
     */
    public double pixelsToSeconds(int pixels) {
        return (double) pixels * soundFile.samplesPerFrame / soundFile.sampleRate;
    }

    public int secondsToFrames(double seconds) {
        // Adding 0.5 before truncating rounds to the nearest frame.
        return (int) (seconds * soundFile.sampleRate / soundFile.samplesPerFrame + 0.5);
    }

    public void setParameters(int startPos, int endPos, int offset, int playbackPos) {
        this.startPos = startPos;
        this.endPos = endPos;
        this.offset = offset;
        this.playbackPos = playbackPos;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (soundFile == null) {
            return;
        }
        int center = getHeight() / 2;
        // The floor of 1 keeps the division defined when every frame has the same gain.
        int range = Math.max(1, maxGain - minGain);
        for (int x = 0; x < getWidth() && offset + x < soundFile.numFrames; x++) {
            int frame = offset + x;
            // The half-height runs from 1 px at minGain to center - 1 at maxGain. Example: height
            // 200 and gains 100..200 make a gain of 150 give 1 + 50 * 98 / 100 = 50, so the bar
            // spans y 50 to 150.
            int half = 1 + (soundFile.frameGains[frame] - minGain) * (center - 2) / range;
            canvas.drawLine(x, center - half, x, center + half,
                    frame >= startPos && frame < endPos ? selectedPaint : wavePaint);
        }
        // Markers sit at their frame minus offset, so a marker scrolled out of the window lands
        // off the canvas.
        canvas.drawLine(startPos - offset, 0, startPos - offset, getHeight(), markerPaint);
        canvas.drawLine(endPos - offset, 0, endPos - offset, getHeight(), markerPaint);
        if (playbackPos >= 0) {
            canvas.drawLine(playbackPos - offset, 0, playbackPos - offset, getHeight(), playbackPaint);
        }
    }
}
