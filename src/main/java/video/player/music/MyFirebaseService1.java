package video.player.music;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;

import ea.t_2;
import ea.u_2;

import i0.g_2;
import i0.h_2;
import i0.i_2;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

import v9.p_2;

import w6.d;
import w6.f0_2;
import w6.k_2;

import z.a;

/**
 * Posts a notification for each incoming message and logs the instance ID token when a new one is
 * reported.
 */
public class MyFirebaseService1 extends FirebaseMessagingService {
    @Override
    public void a(u_2 remoteMessage) {

        // Build the notification part of the message on first access
        if (remoteMessage.e == null && t_2.a(remoteMessage.c)) {
            remoteMessage.e = new u_2.b(new t_2(remoteMessage.c), null);
        }
        u_2.b notification = remoteMessage.e;

        // Collect the custom data entries, skipping the reserved keys
        if (remoteMessage.d_4 == null) {
            Bundle bundle = remoteMessage.c;
            a<String, String> dataMap = new a<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String) {
                    String stringValue = (String) value;
                    // Only String values are kept; values of other types are dropped along with
                    // the reserved keys.
                    if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                            && !key.equals("message_type") && !key.equals("collapse_key")) {
                        dataMap.put(key, stringValue);
                    }
                }
            }
            remoteMessage.d_4 = dataMap;
        }
        Map<String, String> data = remoteMessage.d_4;
        Log.d("FROM", remoteMessage.c.getString("from"));
        Intent intent = new Intent(this, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification reuses one
        // PendingIntent that opens MainActivity.
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        //Set sound of notification

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        //Setup notification
        i_2 builder = new i_2(this, "video.player.musicFCM_ID");
        builder.b(notification.a);
        builder.a(notification.b);
        builder.a(16, true); // auto-cancel when tapped

        h_2 bigText = new h_2();
        bigText.a(notification.b);
        builder.a(bigText);

        builder.a(notificationSound);

        builder.f = pi;
        builder.a(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_notification));
        builder.C = getResources().getColor(R.color.colorAccent);
        builder.a(Color.RED, 1000, 300);
        builder.O.defaults = Notification.DEFAULT_VIBRATE;
        builder.O.icon = R.drawable.ic_notification;

        // The picture is downloaded on the calling thread before posting. A malformed URL or
        // failed download is only logged, and the notification is still posted without the
        // picture.
        try {
            String picture = data.get("picture");
            // A missing or empty "picture" entry skips the download.
            if (picture != null && !("".equals(picture))) {
                URL url = new URL(picture);
                Bitmap bigPicture = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                g_2 bigPictureStyle = new g_2();
                bigPictureStyle.d = bigPicture;
                bigPictureStyle.b = i_2.c(notification.b);
                bigPictureStyle.c = true;
                builder.a(bigPictureStyle);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Channels exist only from API 26. The ID must match the one given to the builder or the
        // notification is not shown on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel("video.player.musicFCM_ID", "video.player.musicFCM", importance);
            notificationChannel.setDescription("video.player.musicFirebase Cloud Messaging");
            notificationChannel.setShowBadge(true);
            notificationChannel.canShowBadge();
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});

            manager.createNotificationChannel(notificationChannel);
        }

        // Fixed ID 0, so each new message replaces the previous notification instead of adding
        // another.
        manager.notify(0, builder.a());

    }

    /**
     * The token passed in is not used. The current one is fetched and logged when the lookup
     * succeeds, and a warning is logged otherwise.
     */
    @Override
    public void a(String s) {
        w6.i_2<p_2> instanceIdTask = FirebaseInstanceId.i().c();
        d listener = new d<p_2>() {
            @Override
            public void a(w6.i_2<p_2> task) {
                if (!task.d()) {
                    Log.w("ContentValues", "getInstanceId failed", task.a());
                    return;
                }

                // Get new Instance ID token
                String token = task.b().a();

                // Log it
                Log.e("My Token", token);

            }
        };
        f0_2<p_2> taskImpl = (f0_2<p_2>) instanceIdTask;
        taskImpl.a(k_2.a, listener);
    }

}
