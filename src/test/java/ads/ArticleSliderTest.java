/*
 * Robolectric test for the article slider in MainActivity's drawer, filled with three articles
 * from the BackendTest server. It polls until the slider has children, then checks the first
 * article. Virtual time is advanced to show that the slider flips only while the drawer is open
 * and advances one child per FLIP_INTERVAL. Clicking the shown article must open its store page.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import video.player.music.Application;
import video.player.music.MainActivity;
import video.player.music.R;
import video.player.music.Utils.VerticalScrollLayout;

/** The drawer's article slider on the main screen, fed by the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class ArticleSliderTest extends BackendTest {
    /**
     * Advances the main looper's clock by the given ms, running everything due in that span.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String shownName(MainActivity activity) {
        // Reads the article name from the child the slider currently shows.
        return ((TextView) activity.articleSlider.getCurrentView().findViewById(R.id.tv_article_name)).getText().toString();
    }

    @Test
    public void showsTheArticlesFlipsWhileTheDrawerIsOpenAndOpensTheStorePage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls for up to about 5 s, sleeping so the backend reply can arrive and idling so its
        // posted work runs.
        for (int i = 0; i < 500 && activity.articleSlider.getChildCount() == 0; i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertEquals(View.VISIBLE, activity.articleSlider.getVisibility());
        assertEquals(3, activity.articleSlider.getChildCount());
        assertEquals("Blue Weather: the week ahead", shownName(activity));

        // Eight seconds with the drawer closed must leave the first child showing.
        idle(8000);
        assertEquals("drawer closed: no flip", 0, activity.articleSlider.getDisplayedChild());

        // false opens the drawer without animation, so it counts as open immediately.
        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        activity.articleSlider.startFlipping(); // a second start must not add a second timer
        // Exactly one interval after two starts must move just one child; a second timer would
        // advance past the second article.
        idle(VerticalScrollLayout.FLIP_INTERVAL);
        assertEquals(1, activity.articleSlider.getDisplayedChild());
        assertEquals(1, activity.articleSlider.currentIndex);
        assertEquals("Green Steps: walk more", shownName(activity));

        activity.drawerLayout.closeDrawer(GravityCompat.START, false);
        // Once the drawer closes, three more intervals must leave the slider on the second
        // article.
        idle(3 * VerticalScrollLayout.FLIP_INTERVAL);
        assertEquals(1, activity.articleSlider.getDisplayedChild());
        assertEquals(1, activity.articleSlider.currentIndex);

        // Clicks the second article, whose package and cached icon URL are checked below.
        activity.articleSlider.getCurrentView().performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=org.sample.greensteps", store.getData().toString());
        assertTrue(Application.adsResponse.articles.get(1).imageUrl.endsWith("/icons/green.png"));
    }
}
