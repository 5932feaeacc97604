/*
 * Robolectric tests for the "more apps" AdsActivity against the backend that BackendTest runs as
 * server. They check the split into a top list of six and a lower list of two, the store intent on
 * a click, and that the back button finishes the activity. They also check that a second visit
 * reuses Application.adsResponse after the server stops, and that an unreachable backend leaves
 * empty lists and nothing cached. awaitLoaded polls until the loading cover hides.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import video.player.music.Activity.AdsActivity;
import video.player.music.Application;
import video.player.music.R;

/** "More apps" against the replacement backend started here on a free port. */
@RunWith(RobolectricTestRunner.class)
public class AdsActivityTest extends BackendTest {
    /** Runs the main looper until the loading cover is gone (the reply has been handled). */
    static void awaitLoaded(View loading) throws InterruptedException {
        // Up to 500 rounds, about 5 s. The real sleep gives the request time to finish outside the
        // paused looper, and idleFor then runs whatever was posted; a timeout does not fail here,
        // but the assertions that follow catch it.
        for (int i = 0; i < 500 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // An extra 100 ms so work posted right after the cover hides, such as adapter updates,
        // also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static String label(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for an item that is not laid out, so only
        // call this for bound positions.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.tv_appname)).getText().toString();
    }

    @Test
    public void listsTheBackendsAdsAndOpensTheStorePage() throws Exception {
        ActivityController<AdsActivity> controller = Robolectric.buildActivity(AdsActivity.class).setup();
        AdsActivity activity = controller.get();
        awaitLoaded(activity.loadingLayout);

        assertEquals(View.GONE, activity.loadingLayout.getVisibility());
        assertEquals(6, activity.topRecyclerView.getAdapter().getItemCount());
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());
        assertEquals("Red Notes", label(activity.topRecyclerView, 0));
        assertEquals("Blue Scanner", label(activity.recyclerView, 0));
        assertTrue(Application.adsResponse.ads.get(0).imageUrl.endsWith("/icons/red.png"));

        // Clicks the second entry of the lower list, whose package is expected in the store URL.
        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=org.sample.orangeradio",
                store.getData().toString());

        activity.backButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSecondVisitUsesTheCachedListWithoutTheBackend() throws Exception {
        AdsActivity first = Robolectric.buildActivity(AdsActivity.class).setup().get();
        awaitLoaded(first.loadingLayout);
        // The backend stops after the first load, so the second activity can only show data from
        // the cached Application.adsResponse.
        server.stop(0);

        AdsActivity second = Robolectric.buildActivity(AdsActivity.class).setup().get();
        // Plain idle without polling: the lists must appear with no network round trip.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, second.loadingLayout.getVisibility());
        assertEquals(6, second.topRecyclerView.getAdapter().getItemCount());
        assertEquals(2, second.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void anUnreachableBackendUncoversTheEmptyScreenAndKeepsNoCache() throws Exception {
        // Stopped before the activity starts, so the first request already fails.
        server.stop(0);
        AdsActivity activity = Robolectric.buildActivity(AdsActivity.class).setup().get();
        awaitLoaded(activity.loadingLayout);
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());
        assertEquals(0, activity.topRecyclerView.getAdapter().getItemCount());
        // After the failure nothing is cached, so a later visit has to ask the backend again.
        assertEquals(null, Application.adsResponse);
    }
}
