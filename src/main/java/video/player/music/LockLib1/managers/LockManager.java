package video.player.music.LockLib1.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashSet;

import video.player.music.LockLib1.PinActivity;
import video.player.music.LockLib1.PinCompatActivity;

/**
 * The app lock: the PIN screen to start, the activities it leaves unlocked, the timeout, the logo,
 * the PIN (kept only as a salted SHA-256 hash) and the last time the user was active in the app.
 * The lock-aware activities (PinActivity, PinCompatActivity) report their resume and pause here.
 */
public class LockManager {
    public static final String KEY_PASSCODE = "LOCK_PASSCODE_HASH";
    public static final String KEY_SALT = "LOCK_PASSCODE_SALT";
    public static final String KEY_LAST_ACTIVE = "LOCK_LAST_ACTIVE_MILLIS";

    public static LockManager instance;
    /** The enabled lock; null until enableAppLock. */
    public static LockManager appLock;

    public Context context;
    public Class<? extends AppLockActivity> lockActivity;
    public HashSet<String> ignoredActivities = new HashSet<>();
    public long timeout;
    public int logoId;
    /** True from starting the unlock screen until the right PIN is entered. */
    public boolean locked;

    public static synchronized LockManager getInstance() {
        if (instance == null) {
            instance = new LockManager();
        }
        return instance;
    }

    public void enableAppLock(Context context, Class<? extends AppLockActivity> activityClass) {
        this.context = context.getApplicationContext();
        this.lockActivity = activityClass;
        // A new start: the last-active time alone decides whether to lock.
        locked = false;
        appLock = this;
        enable();
    }

    public LockManager getAppLock() {
        return appLock;
    }

    /** Registers the lock with the lock-aware activities. */
    public void enable() {
        PinActivity.listener = this;
        PinCompatActivity.listener = this;
    }

    /** Unregisters the lock and forgets the PIN. */
    public void disable() {
        PinActivity.listener = null;
        PinCompatActivity.listener = null;
        setPasscode(null);
    }

    public void addIgnoredActivity(Class<?> activityClass) {
        ignoredActivities.add(activityClass.getName());
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setLogoId(int logoId) {
        this.logoId = logoId;
    }

    public int getLogoId() {
        return logoId;
    }

    public SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Stores a new salt and the hash of the PIN; null removes both. */
    public void setPasscode(String passcode) {
        SharedPreferences.Editor editor = preferences().edit();
        if (passcode == null) {
            editor.remove(KEY_PASSCODE).remove(KEY_SALT);
        } else {
            byte[] saltBytes = new byte[16];
            new SecureRandom().nextBytes(saltBytes);
            String salt = toHex(saltBytes);
            editor.putString(KEY_SALT, salt).putString(KEY_PASSCODE, hash(salt, passcode));
        }
        editor.apply();
    }

    public boolean checkPasscode(String passcode) {
        String stored = preferences().getString(KEY_PASSCODE, null);
        return stored != null && passcode != null
                && stored.equals(hash(preferences().getString(KEY_SALT, ""), passcode));
    }

    public boolean isPasscodeSet() {
        return preferences().contains(KEY_PASSCODE);
    }

    public static String hash(String salt, String passcode) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return toHex(digest.digest((salt + passcode).getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    public void setLastActiveMillis() {
        preferences().edit().putLong(KEY_LAST_ACTIVE, System.currentTimeMillis()).apply();
    }

    public long getLastActiveMillis() {
        return preferences().getLong(KEY_LAST_ACTIVE, 0);
    }

    public boolean isIgnoredActivity(Activity activity) {
        return activity instanceof AppLockActivity || ignoredActivities.contains(activity.getClass().getName());
    }

    /** A PIN is set and the user has been away longer than the timeout. */
    public boolean shouldLockScreen(Activity activity) {
        return !isIgnoredActivity(activity) && isPasscodeSet()
                && (locked || System.currentTimeMillis() - getLastActiveMillis() > timeout);
    }

    public void onActivityResumed(Activity activity) {
        if (shouldLockScreen(activity)) {
            locked = true;
            activity.startActivity(new Intent(activity, lockActivity).putExtra("type", AppLockActivity.UNLOCK_PIN));
        }
    }

    /** Leaving any lock-aware screen but the PIN screen counts as activity, unless locked. */
    public void onActivityPaused(Activity activity) {
        if (!locked && !(activity instanceof AppLockActivity)) {
            setLastActiveMillis();
        }
    }

    /** The right PIN was entered on the PIN screen. */
    public void onUnlocked() {
        locked = false;
        setLastActiveMillis();
    }
}
