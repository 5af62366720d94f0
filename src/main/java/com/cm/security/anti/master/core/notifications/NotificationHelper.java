/*
 * Builds the ongoing notification that marks threat monitoring as running. On API 26 and later it
 * first makes sure the low-importance channel exists. It then attaches two PendingIntents. One
 * reopens MainActivity with the ShowActionsDialog extra. The other sends the broadcast that
 * MonitorDisableReceiver handles.
 */
package com.cm.security.anti.master.core.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.cm.security.anti.master.R;
import com.cm.security.anti.master.activities.MainActivity;

/**
 * The ongoing notification of MonitoringService. A tap opens MainActivity with its actions dialog,
 * and the disable action broadcasts "Monitor_Disable" to this app only.
 */
public class NotificationHelper {
    /**
     * Creating a channel again with the same id does not duplicate it; it only updates the
     * existing channel's name.
     */
    private static final String CHANNEL_ID = "monitoring";

    public static Notification buildNotification(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.monitor_channel_name), NotificationManager.IMPORTANCE_LOW));
        }
        Intent open = new Intent(context, MainActivity.class);
        // MainActivity reads this extra to open its actions dialog. With SINGLE_TOP, a
        // MainActivity already on top receives it through onNewIntent instead of onCreate.
        open.putExtra("ShowActionsDialog", 1);
        open.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Intent disable = new Intent("Monitor_Disable");
        // The disable receiver is not exported, so the broadcast must name this package.
        disable.setPackage(context.getPackageName());
        // FLAG_IMMUTABLE is required for PendingIntents from API 31. FLAG_UPDATE_CURRENT refreshes
        // the extras of an earlier matching PendingIntent with request code 0.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        // setOngoing stops the user from swiping the notification away, which leaves the disable
        // action as the notification's way to stop monitoring.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_threat_ac)
                .setContentTitle(context.getString(R.string.threat_monitoring_enabled))
                .setContentText(context.getString(R.string.monitor_notification_text))
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, open, flags))
                .addAction(0, context.getString(R.string.monitor_disable), PendingIntent.getBroadcast(context, 0, disable, flags))
                .build();
    }
}
