/*
 * Checks how the splash hands over to MainActivity: after about a second of looper time it starts
 * MainActivity and finishes, or, without the two permissions, asks for them with request code 505
 * and waits for the answer. Permissions are granted through the shadow application, either before
 * the activity is built or before the result callback is invoked. startedMain drains the shadow's
 * queue of started activities, so each call consumes what it reads and a later call sees only
 * newer starts.
 */
package splash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import video.player.music.Activity.SplashActivity;
import video.player.music.MainActivity;

/** The start: no app-open ad loads, so the splash hands on after its delay. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The two permissions in the order the splash must request them.
     */
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    static boolean startedMain(ShadowActivity shadow) {
        // Reads and discards queued intents until one targets MainActivity; intents with no
        // component are skipped.
        for (Intent next; (next = shadow.getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void opensTheMainScreenWhenThePermissionsAreGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 1100 ms of looper time covers the splash's delay before it moves on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        assertTrue(startedMain(shadowOf(splash)));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aHeldAdThatFailsToShowStillOpensTheMainScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // This call empties the queue, so the check below sees only a start caused by the ad path.
        startedMain(shadowOf(splash));

        // An ad whose show reports failure at once; the splash must still go on to the main
        // screen.
        new SplashAdLoader(splash).onAppOpenAdLoaded(new AppOpenAd() {
            @Override
            public void show(Activity activity, FullScreenContentCallback callback) {
                callback.onAdFailedToShowFullScreenContent(new AdError(0, "not shown"));
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(startedMain(shadowOf(splash)));
    }

    @Test
    public void permissionsRefusedForGoodCloseTheSplashInsteadOfAskingAgain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        ShadowActivity shadow = shadowOf(splash);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();

        // the system shows no prompt any more and answers "denied" at once
        splash.onRequestPermissionsResult(505, PERMISSIONS, new int[]{-1, -1});
        // The same request object afterwards shows that no new request was made.
        assertSame(asked, shadow.getLastRequestedPermission());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void asksWith505UntilBothPermissionsAreGranted() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        ShadowActivity shadow = shadowOf(splash);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // The request must use code 505 and list both permissions in order.
        assertEquals(505, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        assertFalse(startedMain(shadow));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Results of 0 are PERMISSION_GRANTED, after which the splash continues to the main
        // screen.
        splash.onRequestPermissionsResult(505, PERMISSIONS, new int[]{0, 0});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(startedMain(shadow));
    }
}
