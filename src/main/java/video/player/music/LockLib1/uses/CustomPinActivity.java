/*
 * A PIN lock screen that shows a toast for each wrong PIN and opens the forgot-PIN dialog. When
 * the recovery answer is right, it clears the stored lock and lets the user through.
 */
package video.player.music.LockLib1.uses;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.Toast;

import app.dialogs.ForgetPinDialog;

import td.PinCallback;

import video.player.music.LockLib1.managers.AppLockActivity;
import video.player.music.LockLib1.managers.LockManager;
import video.player.music.R;

public class CustomPinActivity extends AppLockActivity implements PinCallback {
    /**
     * A static accessor for the lock manager held by the given activity; onResult uses it on this
     * same activity.
     */
    public static LockManager getLockHelper(CustomPinActivity activity){
        return activity.lockHelper;
    }

    @Override
    public void showForgotDialog() {
        new ForgetPinDialog(this).show(getSupportFragmentManager(), "");
    }

    @Override
    public void onPinFailure(int attempts) {
        // The attempts count is not used; every failure shows the same short toast.
        Toast.makeText(this, R.string.pin_wrong, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPinSuccess(int attempts) {
    }

    /**
     * The right recovery answer lets the user in with the lock removed; passwordForgeted makes the
     * vault's menu offer "enable" to set a new PIN.
     */
    @Override
    public void onResult(Dialog dialog, boolean matched) {
        if (!matched) {
            Toast.makeText(this, R.string.recovery_wrong_answer, Toast.LENGTH_SHORT).show();
            // Returning without dismissing keeps the recovery dialog open, so the user can answer
            // again.
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("passwordForgeted", true).apply();
        getLockHelper(this).disable();
        dialog.dismiss();
        success();
    }
}
