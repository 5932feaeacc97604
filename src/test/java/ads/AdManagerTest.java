/*
 * Robolectric tests for AdManager and the ad-frequency listener. The first test runs the banner,
 * native and interstitial calls when no ad is available and checks the slots, the cached ad and
 * the preload flag. The second registers AdFrequencyListener on a database path and checks the
 * limits and the showAds flag it sets.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import listeners.AdFrequencyListener;
import video.player.music.Application;

/** The ad helpers on the ads stand-in, where no ad ever loads, and the remote ad frequency. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    @Test
    public void withoutAnAdTheBannerSlotHidesAndNoNativeAdOrInterstitialIsHeld() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout bannerSlot = new LinearLayout(activity);
        LinearLayout nativeSlot = new LinearLayout(activity);
        // Set to true first so the later assertFalse shows that the failed native load cleared it.
        Application.enabled = true;
        // Cleared so that a native ad left by another test cannot fill the slot.
        AdManager.nativeAd = null;

        AdManager.loadBanner(activity, bannerSlot);
        AdManager.loadNativeAd(activity, nativeSlot, true);
        AdManager.showInterstitial(activity);
        // Runs the callbacks posted by the three calls before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, bannerSlot.getVisibility());
        assertEquals(0, nativeSlot.getChildCount());
        assertNull(AdManager.nativeAd);
        assertFalse("a failed native load lets the next preload ask again", Application.enabled);
        assertFalse(AdManager.interstitialAd.isLoaded());
    }

    @Test
    public void theRemoteCountSetsTheInterstitialLimits() {
        // Starts false so the assertTrue below shows that the listener turned it on.
        Application.showAds = false;
        FirebaseDatabase.getInstance().getReference("fullscreentotleCount").addValueEventListener(new AdFrequencyListener());
        // Delivers the value event to the listener on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, Application.clickLimit);
        assertEquals(3, Application.folderOpenLimit);
        assertTrue(Application.showAds);
    }
}
