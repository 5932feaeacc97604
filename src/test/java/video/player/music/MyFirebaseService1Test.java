/*
 * Robolectric tests feed FCM messages straight into the messaging service and read back what it
 * posted through the shadow NotificationManager. post fills in the from field each RemoteMessage
 * gets, runs onMessageReceived, and returns the notification posted under id 0. One test sends a
 * notification payload and checks the channel, the texts and the main-screen intent. The other
 * sends data-only fields and serves the picture from a local stub server.
 */
package video.player.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import adsserver.AdsServer;

/** A pushed message becomes a notification on the app's channel that opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseService1Test {
    static Notification post(Bundle message) {
        // Every message gets a from field before it is wrapped in a RemoteMessage.
        message.putString("from", "000000000000");
        Robolectric.setupService(MyFirebaseService1.class).onMessageReceived(new RemoteMessage(message));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The service's notification is expected under id 0; if none was posted, the caller's
        // first dereference fails the test.
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void postsTheNotificationPartOnTheChannelAndOpensTheMainScreen() {
        Bundle message = new Bundle();
        // gcm.n.e set to 1 marks the bundle as carrying a notification part, whose title and body
        // come from the gcm.n keys.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "New videos");
        message.putString("gcm.n.body", "Three new clips");
        Notification notification = post(message);

        // The channel id is the package name followed by FCM_ID.
        assertEquals("video.player.musicFCM_ID", notification.getChannelId());
        assertEquals("New videos", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Three new clips", notification.extras.getString(Notification.EXTRA_TEXT));
        // The content intent, read through its shadow, targets MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aDataOnlyMessageWithAPictureIsPostedWithThePicture() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the picture
        // URL on the loopback address.
        HttpServer server = AdsServer.start(new File("stubs/adsserver/data/apps.json"), 0);
        try {
            Bundle message = new Bundle();
            message.putString("title", "Weekly pick");
            message.putString("body", "Blue Weather");
            message.putString("picture", "http://127.0.0.1:" + server.getAddress().getPort() + "/icons/blue.png");
            Notification notification = post(message);

            assertEquals("Weekly pick", notification.extras.getString(Notification.EXTRA_TITLE));
            // The body appears as summary text, and a picture sits under the big-picture extra, so
            // the image was fetched from the server.
            assertEquals("Blue Weather", notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
            assertNotNull(notification.extras.get(NotificationCompat.EXTRA_PICTURE));
        } finally {
            // The server is stopped even when an assertion fails, which frees its port.
            server.stop(0);
        }
    }
}
