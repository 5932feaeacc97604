/*
 * Tests the PIN lock in Robolectric: setting, confirming, changing and disabling a PIN through
 * CustomPinActivity's keypad, the unlock screen SafeActivity starts after a timeout, the first-use
 * prompts, and recovery through the security question. The "type" extra picks the PIN screen's
 * mode; the assertions show 0 for setting, 1 for disabling, 2 for changing and 4 for unlocking.
 * The helpers build a PIN screen, type digits by clicking the matching keys, read the step label,
 * look up fragments and write the ForgetPin recovery preferences. The LockManager instance is
 * where the tests set the PIN and check it directly.
 */
package video.player.music.LockLib1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.dialogs.ForgetPinDialog;
import dialogs.PasswordDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import video.player.music.LockLib1.managers.LockManager;
import video.player.music.LockLib1.uses.CustomPinActivity;
import video.player.music.LockLib1.uses.SafeActivity;
import video.player.music.R;

@RunWith(RobolectricTestRunner.class)
public class VaultLockTest {
    Context context = RuntimeEnvironment.getApplication();
    LockManager lock = LockManager.getInstance();

    static CustomPinActivity pinScreen(int type) {
        return Robolectric.buildActivity(CustomPinActivity.class,
                new Intent().putExtra("type", type)).setup().get();
    }

    /**
     * For each digit, clicks every keypad child whose label equals it; every child is cast to
     * Button. The final idle applies step changes and toasts posted by the last key.
     */
    static void enter(Activity activity, String digits) {
        ViewGroup keypad = activity.findViewById(R.id.pin_keypad);
        for (char digit : digits.toCharArray()) {
            for (int i = 0; i < keypad.getChildCount(); i++) {
                Button key = (Button) keypad.getChildAt(i);
                if (key.getText().toString().equals(String.valueOf(digit))) {
                    key.performClick();
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String step(Activity activity) {
        return ((TextView) activity.findViewById(R.id.pin_step)).getText().toString();
    }

    /**
     * Returns null when no fragment of the type is attached, so callers can also assert that
     * something is absent.
     */
    static <T> T find(Activity activity, Class<T> type) {
        for (Object fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * Marks the recovery question as set and stores the question index and its answer under the
     * keys the recovery dialog reads.
     */
    void saveRecovery(int question, String answer) {
        context.getSharedPreferences("ForgetPin", 0).edit().putBoolean("setpassword", true)
                .putInt("recoveryQuetion", question).putString("setAns", answer).commit();
    }

    @Test
    public void pinIsSetHashedAndAskedForOnReturnAfterTimeout() throws Exception {
        CustomPinActivity enable = pinScreen(0);
        // In mode 0 the first four digits only move the screen to the confirm step.
        enter(enable, "1234");
        assertEquals("Confirm your PIN", step(enable));
        enter(enable, "1234");
        assertTrue(enable.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(enable).getResultCode());
        assertTrue(lock.checkPasscode("1234"));
        assertFalse(lock.checkPasscode("4321"));
        // No stored default preference contains the typed digits, so the PIN is not kept in plain
        // form.
        for (Object value : PreferenceManager.getDefaultSharedPreferences(context).getAll().values()) {
            assertFalse(String.valueOf(value).contains("1234"));
        }

        saveRecovery(0, "John");
        // Waits 1.1 s of real time so that SafeActivity, opened next, finds the lock timed out and
        // starts the unlock screen (type 4).
        Thread.sleep(1100);
        ActivityController<SafeActivity> vault = Robolectric.buildActivity(SafeActivity.class).setup();
        Intent unlockIntent = shadowOf(vault.get()).getNextStartedActivity();
        assertEquals(CustomPinActivity.class.getName(), unlockIntent.getComponent().getClassName());
        assertEquals(4, unlockIntent.getIntExtra("type", -1));

        CustomPinActivity unlock = Robolectric.buildActivity(CustomPinActivity.class, unlockIntent).setup().get();
        // Back does not dismiss the unlock screen, so the vault cannot be entered without a PIN.
        unlock.onBackPressed();
        assertFalse(unlock.isFinishing());
        // A wrong PIN keeps the screen open and shows a toast.
        enter(unlock, "9999");
        assertFalse(unlock.isFinishing());
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        enter(unlock, "1234");
        assertTrue(unlock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());

        // Coming back within the timeout does not lock again.
        vault.pause().resume();
        assertNull(shadowOf(vault.get()).getNextStartedActivity());
    }

    @Test
    public void firstUseAsksForPinAndQuestionAndNeverOverwritesAnExistingPin() {
        // With no PIN set, SafeActivity starts the set-PIN screen (type 0) and also shows
        // PasswordDialog for the recovery question.
        SafeActivity vault = Robolectric.buildActivity(SafeActivity.class).setup().get();
        Intent enable = shadowOf(vault).getNextStartedActivity();
        assertEquals(0, enable.getIntExtra("type", -1));
        Dialog dialog = find(vault, PasswordDialog.class).getDialog();
        // full width, so that the chosen question reads whole
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().width);
        Button save = dialog.findViewById(R.id.btn_save);
        ((EditText) dialog.findViewById(R.id.et_answer)).setText("Rex");
        // A three-letter answer leaves Save disabled; the four-letter one typed next is accepted
        // and saved.
        assertFalse(save.isEnabled());
        ((EditText) dialog.findViewById(R.id.et_answer)).setText("Rexy");
        save.performClick();
        SharedPreferences forgetPin = context.getSharedPreferences("ForgetPin", 0);
        assertTrue(forgetPin.getBoolean("setpassword", false));
        assertEquals("Rexy", forgetPin.getString("setAns", null));

        // A PIN set while the question is still missing: only the question is asked again.
        forgetPin.edit().putBoolean("setpassword", false).commit();
        lock.setPasscode("1234");
        // Recording the current time as last active keeps the vault from treating this launch as
        // timed out.
        lock.setLastActiveMillis();
        SafeActivity again = Robolectric.buildActivity(SafeActivity.class).setup().get();
        Intent started = shadowOf(again).getNextStartedActivity();
        // (On a slow machine the unlock screen, type 4, may come up; enable mode must not.)
        assertTrue(started == null || started.getIntExtra("type", -1) != 0);
        // The question dialog is shown again because the question flag was cleared.
        assertTrue(find(again, PasswordDialog.class).isAdded());
    }

    @Test
    public void changeNeedsTheOldPinAndDisableRemovesIt() {
        lock.setPasscode("1234");
        CustomPinActivity change = pinScreen(2);
        // In change mode (2), a wrong old PIN keeps the screen on the old-PIN step.
        enter(change, "1111");
        assertEquals("Enter your old PIN", step(change));
        enter(change, "1234");
        assertEquals("Enter a new PIN", step(change));
        enter(change, "5678");
        // A confirmation that does not match goes back to the new-PIN step instead of finishing.
        enter(change, "5670");
        assertFalse(change.isFinishing());
        assertEquals("Enter a new PIN", step(change));
        enter(change, "5678");
        enter(change, "5678");
        assertTrue(change.isFinishing());
        assertTrue(lock.checkPasscode("5678"));
        assertFalse(lock.checkPasscode("1234"));

        CustomPinActivity disable = pinScreen(1);
        // Disabling (mode 1) takes the current PIN, clears it and leaves PinActivity.listener
        // null.
        enter(disable, "5678");
        assertTrue(disable.isFinishing());
        assertFalse(lock.isPasscodeSet());
        assertNull(PinActivity.listener);
    }

    @Test
    public void forgotPinIsRecoveredByTheStoredAnswerIgnoringCase() {
        lock.setPasscode("1234");
        // Question index 2 is shown as the favourite-movie question.
        saveRecovery(2, "Matrix");
        CustomPinActivity unlock = pinScreen(4);
        unlock.findViewById(R.id.pin_forgot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = find(unlock, ForgetPinDialog.class).getDialog();
        assertEquals("Whats your favorite movie ?", ((TextView) dialog.findViewById(R.id.tv)).getText().toString());
        EditText answer = dialog.findViewById(R.id.get_security_key);
        View ok = dialog.findViewById(R.id.done);

        answer.setText("Titanic");
        // A wrong answer only shows a toast; the PIN stays set.
        ok.performClick();
        assertEquals("Wrong answer", ShadowToast.getTextOfLatestToast());
        assertFalse(unlock.isFinishing());
        assertTrue(lock.isPasscodeSet());

        // The answer is compared ignoring case. A match clears the PIN, sets the passwordForgeted
        // preference and finishes with RESULT_OK.
        answer.setText("mATRIX");
        ok.performClick();
        assertTrue(unlock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
        assertFalse(lock.isPasscodeSet());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("passwordForgeted", false));
    }
}
