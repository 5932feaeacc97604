package video.player.music.LockLib1;

import androidx.fragment.app.FragmentActivity;

import video.player.music.LockLib1.managers.LockManager;

/**
 * Lock-aware base of the vault screens: reports resume and pause to the registered app lock, which
 * shows the PIN screen when the user comes back after the timeout.
 */
public class PinActivity extends FragmentActivity {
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
