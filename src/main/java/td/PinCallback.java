package td;

import android.app.Dialog;

/**
 * Told by ForgetPinDialog whether the typed recovery answer matched the stored one.
 */
public interface PinCallback {
    void onResult(Dialog dialog, boolean matched);
}
