/*
 * Runs a state machine over type as the user taps a four-digit code. Each keypad tap edits pinCode
 * and redraws the prompt and dots. At four digits, onPinCodeInputed clears pinCode and either
 * moves type on (enable to confirm, change to enable) or finishes through success. success marks
 * the lock unlocked, sets the result and calls onPinSuccess. A wrong code calls failure, which
 * reports and counts the attempt without leaving the screen.
 */
package video.player.music.LockLib1.managers;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import video.player.music.LockLib1.PinCompatActivity;
import video.player.music.R;

/**
 * The PIN pad, driven by the "type" extra: 0 enable (enter a new PIN, then confirm it), 1 disable,
 * 2 change (old PIN, then a new one), 3 confirm (the second step of enable), 4 unlock. The result
 * is RESULT_OK once the job is done. Subclasses fill the forgot / success / failure hooks.
 */
public abstract class AppLockActivity extends PinCompatActivity implements View.OnClickListener {
    public static final int ENABLE_PINLOCK = 0;
    public static final int DISABLE_PINLOCK = 1;
    public static final int CHANGE_PIN = 2;
    public static final int CONFIRM_PIN = 3;
    public static final int UNLOCK_PIN = 4;
    public static final int PIN_LENGTH = 4;

    public LockManager lockHelper;
    public int type;
    /**
     * Starts at 1 and grows after each failure, so the hooks get a 1-based count.
     */
    public int attempts = 1;
    public String pinCode = "";
    public String newPinCode = "";
    public TextView stepText, dotsText, forgotText;

    public abstract void showForgotDialog();

    public abstract void onPinFailure(int attempts);

    public abstract void onPinSuccess(int attempts);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_code);
        lockHelper = LockManager.getInstance();
        // type must be 0 to 4 because it indexes the prompt array in showStep. It changes as the
        // steps advance.
        type = getIntent().getIntExtra("type", UNLOCK_PIN);
        stepText = findViewById(R.id.pin_step);
        dotsText = findViewById(R.id.pin_dots);
        forgotText = findViewById(R.id.pin_forgot);
        ImageView logo = findViewById(R.id.pin_logo);
        if (lockHelper.getLogoId() != 0) {
            logo.setImageResource(lockHelper.getLogoId());
        }
        ViewGroup keypad = findViewById(R.id.pin_keypad);
        // Every keypad child gets this listener. Any child other than pin_delete must be a Button,
        // because onClick appends its text.
        for (int i = 0; i < keypad.getChildCount(); i++) {
            keypad.getChildAt(i).setOnClickListener(this);
        }
        forgotText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showForgotDialog();
            }
        });
        showStep();
    }

    public void showStep() {
        int[] steps = {R.string.pin_enter_new, R.string.pin_enter, R.string.pin_enter_old,
                R.string.pin_confirm, R.string.pin_enter};
        stepText.setText(steps[type]);
        // Forgot is hidden while a new PIN is being chosen. Filled dots show typed digits, so two
        // digits give ●●○○.
        forgotText.setVisibility(type == ENABLE_PINLOCK || type == CONFIRM_PIN ? View.GONE : View.VISIBLE);
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < PIN_LENGTH; i++) {
            dots.append(i < pinCode.length() ? '\u25CF' : '\u25CB');
        }
        dotsText.setText(dots);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.pin_delete) {
            if (pinCode.length() > 0) {
                pinCode = pinCode.substring(0, pinCode.length() - 1);
            }
        } else if (pinCode.length() < PIN_LENGTH) {
            pinCode = pinCode + ((Button) view).getText();
        }
        showStep();
        // The check runs on the tap that reaches four digits, after the dots are drawn.
        if (pinCode.length() == PIN_LENGTH) {
            onPinCodeInputed();
        }
    }

    public void onPinCodeInputed() {
        String entered = pinCode;
        // pinCode is cleared first, so every path starts the next step with empty dots.
        pinCode = "";
        switch (type) {
            case ENABLE_PINLOCK:
                newPinCode = entered;
                type = CONFIRM_PIN;
                break;
            case CONFIRM_PIN:
                if (entered.equals(newPinCode)) {
                    lockHelper.setPasscode(entered);
                    lockHelper.enable();
                    success();
                    return;
                }
                // A mismatched confirmation goes back to choosing a new PIN.
                type = ENABLE_PINLOCK;
                failure();
                break;
            case CHANGE_PIN:
                if (!lockHelper.checkPasscode(entered)) {
                    failure();
                    break;
                }
                // The right old PIN leads to the enable step, so a change finishes by entering and
                // confirming the new PIN.
                type = ENABLE_PINLOCK;
                break;
            case DISABLE_PINLOCK:
                if (!lockHelper.checkPasscode(entered)) {
                    failure();
                    break;
                }
                lockHelper.disable();
                success();
                return;
            default:
                if (!lockHelper.checkPasscode(entered)) {
                    failure();
                    break;
                }
                success();
                return;
        }
        showStep();
    }

    public void success() {
        lockHelper.onUnlocked();
        setResult(RESULT_OK);
        onPinSuccess(attempts);
        finish();
    }

    public void failure() {
        // Post-increment: the first failure reports 1 and the second reports 2. A success after
        // two failures reports 3.
        onPinFailure(attempts++);
    }

    /** Back cancels every job but unlocking: the locked app goes to the background instead. */
    @Override
    public void onBackPressed() {
        if (type == UNLOCK_PIN) {
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }
}
