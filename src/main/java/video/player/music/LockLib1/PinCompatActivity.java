package video.player.music.LockLib1;

import androidx.appcompat.app.AppCompatActivity;

import video.player.music.LockLib1.managers.LockManager;

/**
 * Lock-aware AppCompat base (of the PIN screen): reports resume and pause to the registered app
 * lock, like PinActivity.
 */
public class PinCompatActivity extends AppCompatActivity {
    public static LockManager listener;

    @Override
    protected void onResume() {
        super.onResume();
        if (listener != null) {
            listener.onActivityResumed(this);
        }
    }

    @Override
    protected void onPause() {
        if (listener != null) {
            listener.onActivityPaused(this);
        }
        super.onPause();
    }
}
