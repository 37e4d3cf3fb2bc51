package org.obrodex.gandhiashram.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import org.obrodex.gandhiashram.R;
import org.obrodex.gandhiashram.model.User;

/**
 * Keeps the app's active flag right: set while the app runs, cleared when its task is removed.
 */
public class AppStatusService extends Service {
    private static final String CHANNEL_ID = "app_status";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started with startForegroundService from Android 8, so it must go to the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "App Status", NotificationManager.IMPORTANCE_MIN));
            startForeground(1339, new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentTitle(getString(R.string.app_name)).build());
        }
        new User(this).setAppActive(true);
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        new User(this).setAppActive(false);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
