/*
 * Turns each incoming push message into a system notification whose tap reopens the main activity.
 * The notification_type extra tells that activity whether the message was about a live event or
 * another event. Title and text come from the data payload unless the message also carries a
 * notification payload, which then takes precedence.
 */
package org.obrodex.gandhiashram.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.obrodex.gandhiashram.R;
import org.obrodex.gandhiashram.activity.MainActivity;
import org.obrodex.gandhiashram.model.Notification;

/**
 * Posts a notification for each pushed message; its tap opens the notifications list.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * These are the values sent as notification_type. Any type other than the live-event one maps
     * to TYPE_EVENT, and so does a missing type.
     */
    public static final int TYPE_EVENT = 1;
    public static final int TYPE_LIVE_EVENT = 2;
    private static final String CHANNEL_ID = "push_notifications";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String title = data.get("title");
        String message = data.get("message");
        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
            message = remoteMessage.getNotification().getBody();
        }
        Intent intent = new Intent(this, MainActivity.class);
        // Calling equals on the constant is null-safe, so a message with no "type" key gets
        // TYPE_EVENT.
        intent.putExtra("notification_type", Notification.LIVE_EVENT.equals(data.get("type")) ? TYPE_LIVE_EVENT : TYPE_EVENT);
        // CLEAR_TOP removes any activities above an existing MainActivity in the task before it is
        // shown.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is required for PendingIntents from Android 12. UPDATE_CURRENT replaces
        // the extras of an existing matching PendingIntent with this intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from Android 8, and creating one that already
            // exists adds nothing, so repeating this for each message is fine.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_HIGH));
        }
        // The id comes from the clock, so messages at different times get separate notifications
        // rather than replacing one another. setAutoCancel dismisses the notification when it is
        // tapped.
        manager.notify((int) System.currentTimeMillis(), new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.white_notification_icon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build());
    }
}
