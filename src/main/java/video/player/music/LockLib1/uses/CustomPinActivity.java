package video.player.music.LockLib1.uses;

import lock.LockManager;

import video.player.music.LockLib1.managers.AppLockActivity;

public class CustomPinActivity extends AppLockActivity {
    public static LockManager getLockHelper(CustomPinActivity activity){
        // Static accessor for the lockHelper field the activity inherits.
        return activity.lockHelper;
    }
}
