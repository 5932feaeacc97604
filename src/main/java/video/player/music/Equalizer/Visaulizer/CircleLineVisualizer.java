/*
 * Renders a live waveform as 120 spokes that point outward from a circle. setAudioSessionId
 * attaches a Visualizer whose waveform callback stores the latest capture and invalidates the
 * view. onDraw then maps samples to spoke lengths. It draws nothing until isActive is set,
 * setDrawLine(true) has been called and a capture has arrived.
 */
package video.player.music.Equalizer.Visaulizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the playing sound as a ring of lines around the centre. It captures from an audio session
 * (which needs RECORD_AUDIO) and draws only while isActive.
 */
public class CircleLineVisualizer extends View {
    public boolean isActive;
    public Visualizer audioVisualizer;
    private boolean drawLine;
    private byte[] waveform;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleLineVisualizer(Context context) {
        this(context, null);
    }

    public CircleLineVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
    }

    public void setDrawLine(boolean drawLine) {
        this.drawLine = drawLine;
    }

    /** Captures from sessionId, replacing an earlier capture. */
    public void setAudioSessionId(int sessionId) {
        if (audioVisualizer != null) {
            audioVisualizer.release();
        }
        // The visualizer stays disabled while its capture size and listener are set, then it is
        // enabled. It captures at the largest size and half the maximum rate, waveform only.
        audioVisualizer = new Visualizer(sessionId);
        audioVisualizer.setEnabled(false);
        audioVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        audioVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                waveform = bytes;
                invalidate();
            }

            @Override
            public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, false);
        audioVisualizer.setEnabled(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isActive || waveform == null || !drawLine) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Spokes start on a circle whose radius is 0.6 of the smaller half-dimension, and they can
        // reach at most 0.6 of that radius beyond it.
        float radius = Math.min(centerX, centerY) * 0.6f;
        int lines = 120;
        for (int i = 0; i < lines; i++) {
            // Spokes sample the capture evenly, and waveform bytes are unsigned 8-bit with 128 as
            // silence. A byte of 192 gives amplitude 64, which makes a spoke 64/128 × 0.6 = 0.3 of
            // the radius long.
            int amplitude = (waveform[i * waveform.length / lines] & 0xFF) - 128;
            float length = Math.abs(amplitude) / 128f * radius * 0.6f;
            double angle = 2 * Math.PI * i / lines;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            canvas.drawLine(centerX + cos * radius, centerY + sin * radius,
                    centerX + cos * (radius + length), centerY + sin * (radius + length), paint);
        }
    }
}
