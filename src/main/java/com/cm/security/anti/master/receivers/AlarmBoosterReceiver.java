/*
 * Turns a booster alarm into a reminder notification. onReceive switches the booster flag in
 * ScanPrefs back on, then calls postReminder. postReminder creates the channel, draws a fresh id,
 * builds a tap intent into MainActivity and posts the notification. postReminder is
 * package-visible, so AlarmJunkReceiver reuses it with its own page, icon and text.
 */
package com.cm.security.anti.master.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.cm.security.anti.master.R;
import com.cm.security.anti.master.activities.MainActivity;
import com.cm.security.anti.master.settings.ScanPrefs;

/**
 * Fired by the alarm DeviceBoosterFragment sets after a boost: marks the booster as needed again
 * and posts a reminder that opens the booster page.
 */
public class AlarmBoosterReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Set before the notification is posted, so the flag is already on by the time the user
        // can tap the reminder.
        new ScanPrefs(context).setBoosterEnabled(true);
        // Page 1 is sent to MainActivity as the CurrentFragment extra.
        postReminder(context, 1, R.drawable.phonebooster, R.string.booster_reminder);
    }

    /**
     * Posts a reminder under a new id (ScanPrefs.nextNotificationId) in the "reminders" channel.
     * A tap opens MainActivity on the given page and offers the rating dialog.
     */
    static void postReminder(Context context, int page, int icon, int text) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // Does nothing below API 26, where there are no channels.
        manager.createNotificationChannel(new NotificationChannelCompat.Builder("reminders",
                NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(context.getString(R.string.reminders_channel)).build());
        // A new id on every call, so a later reminder appears beside an earlier one instead of
        // replacing it.
        int id = ScanPrefs.nextNotificationId(context);
        Intent open = new Intent(context, MainActivity.class);
        open.putExtra("CurrentFragment", page);
        open.putExtra("ShowRateApp", 1);
        // CLEAR_TOP together with SINGLE_TOP reuses a MainActivity already on top of the task and
        // hands it the extras, instead of stacking a second copy.
        open.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The id as request code keeps each reminder's intent apart.
        PendingIntent tap = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Auto-cancel removes the notification once it is tapped.
        manager.notify(id, new NotificationCompat.Builder(context, "reminders")
                .setSmallIcon(icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(text))
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build());
    }
}
