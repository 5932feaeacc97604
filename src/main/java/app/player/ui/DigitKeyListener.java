package app.player.ui;

import android.view.View;
import android.widget.Button;

import video.player.music.videoplayer.view.ZoomablePlayerScreenActivity2;

/**
 * Keypad digit click: append digits to the multi-digit sleep-time buffer
 * and refresh the on-screen display.
 */
public class DigitKeyListener implements View.OnClickListener {
    public final ZoomablePlayerScreenActivity2 activity;

    public DigitKeyListener(ZoomablePlayerScreenActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Button button = (Button) view;
        CharSequence label = button.getText();
        // Key press on number button => add to current sleep time.
        for (int i = 0; i < label.length(); i++) {
            char digit = label.charAt(i);
            // A non-digit button label throws, so only numeric buttons may use this listener.
            if (!Character.isDigit(digit)) {
                throw new IllegalArgumentException("Only numbers are allowed");
            }
            // Strip leading zeros before appending.
            while (activity.sleepTime.digits.length() > 0 && activity.sleepTime.digits.charAt(0) == '0') {
                activity.sleepTime.digits.deleteCharAt(0);
            }
            // Appends only while below maxLength, and never a leading zero: pressing 0 on an empty
            // buffer leaves it empty.
            if (activity.sleepTime.digits.length() < activity.sleepTime.maxLength
                    && (activity.sleepTime.digits.length() > 0 || digit != '0')) {
                activity.sleepTime.digits.append(digit);
            }
            // Update runs after every character, but display refreshes once after the loop.
            activity.sleepTime.update();
        }
        activity.displaySleepTime();
    }
}
