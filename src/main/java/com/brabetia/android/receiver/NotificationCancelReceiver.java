package com.brabetia.android.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Removes the notification named in the broadcast; this is the target of the DISMISS actions in
 * BrabetiaFCMService.
 */
public class NotificationCancelReceiver extends BroadcastReceiver {
    public static final String NOTIFICATION_CANCEL_ID = "notification_id";
    public static final String NOTIFICATION_CANCEL_ACTION = "com.brabetia.notifications.cancel";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives 0, and BrabetiaFCMService never issues id 0 (its ids run 1 to
        // 100000), so nothing it posted is cancelled.
        int notificationId = intent.getIntExtra(NOTIFICATION_CANCEL_ID, 0);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }
}
