/*
 * Broadcast receiver that cancels the notification whose id arrives in the intent's notificationId
 * extra.
 */
package org.obrodex.gandhiashram.util;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DismissReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Without that extra the default 0 is used, so notification id 0 is cancelled.
        int id = intent.getIntExtra("notificationId", 0);
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }
}
