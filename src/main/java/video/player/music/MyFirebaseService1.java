/*
 * Turns each incoming push message into a single system notification that opens MainActivity when
 * tapped. The title and body come from the message's notification part when it has one, otherwise
 * from its data entries. A data entry named picture, when set, is downloaded and shown as a large
 * image. On Android 8.0 and newer, a notification channel with the ID the builder names is created
 * before posting. When the messaging token changes, the current instance ID token is fetched again
 * and logged.
 */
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
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

public class MyFirebaseService1 extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        RemoteMessage.Notification notification = remoteMessage.getNotification();

        // The custom data entries; a data-only message carries its title and body there too
        Map<String, String> data = remoteMessage.getData();
        // When neither part carries a title or body, the value is null and the notification shows
        // without that text.
        String title = notification != null ? notification.getTitle() : data.get("title");
        String body = notification != null ? notification.getBody() : data.get("body");
        // Logs the sender of the message, such as a topic path.
        Log.d("FROM", remoteMessage.getFrom());
        Intent intent = new Intent(this, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every message reuse and update the same
        // PendingIntent instead of creating a new one.
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        //Set sound of notification

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        //Setup notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "video.player.musicFCM_ID");
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setAutoCancel(true); // auto-cancel when tapped

        // The big text style lets a long body expand. It is replaced below if a picture loads.
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(body);
        builder.setStyle(bigText);

        builder.setSound(notificationSound);

        builder.setContentIntent(pi);
        builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_notification));
        // Tints the small icon and the header with the accent color.
        builder.setColor(getResources().getColor(R.color.colorAccent));
        // Before Android 8.0 the lights, vibration and sound set on the builder apply. From 8.0
        // on, the channel's settings take their place.
        builder.setLights(Color.RED, 1000, 300);
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setSmallIcon(R.drawable.ic_notification);

        try {
            // The picture is fetched on the calling thread before notify runs, so a slow server
            // delays the notification. A malformed URL throws an IOException, which is caught, and
            // the big text style stays.
            String picture = data.get("picture");
            if (picture != null && !("".equals(picture))) {
                URL url = new URL(picture);
                Bitmap bigPicture = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.bigPicture(bigPicture);
                bigPictureStyle.setSummaryText(body);
                // Replaces the big text style and keeps the body as the summary under the image.
                builder.setStyle(bigPictureStyle);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Creating a channel whose ID already exists does not override settings the user has
        // changed, so repeating this for every message only takes full effect the first time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // This ID must match the one given to the builder, or the notification has no valid
            // channel on 8.0 and newer.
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

        // With the fixed ID 0, each new message replaces the previous notification instead of
        // stacking beside it.
        manager.notify(0, builder.build());

    }

    @Override
    public void onNewToken(String newToken) {
        // The token is fetched again from FirebaseInstanceId and, on success, only logged. Nothing
        // in this method sends it anywhere.
        Task<InstanceIdResult> instanceIdTask = FirebaseInstanceId.getInstance().getInstanceId();
        OnCompleteListener<InstanceIdResult> listener = new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                // A failed fetch is logged with its exception, and the method returns without a
                // token.
                if (!task.isSuccessful()) {
                    Log.w("ContentValues", "getInstanceId failed", task.getException());
                    return;
                }

                // Get new Instance ID token
                String token = task.getResult().getToken();

                // Log it
                Log.e("My Token", token);

            }
        };
        // The listener runs on the main thread once the task completes.
        instanceIdTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, listener);
    }

}
