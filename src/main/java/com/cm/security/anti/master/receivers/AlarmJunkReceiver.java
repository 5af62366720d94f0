/*
 * Switches the junk flag in ScanPrefs back on and reuses AlarmBoosterReceiver.postReminder, so
 * both kinds of reminder share one channel and one id sequence.
 */
package com.cm.security.anti.master.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cm.security.anti.master.R;
import com.cm.security.anti.master.settings.ScanPrefs;

/**
 * Fired ten minutes after a junk clean: marks junk as present again and posts a reminder that
 * opens the cleaner page.
 */
public class AlarmJunkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new ScanPrefs(context).setJunkEnabled(true);
        // Page 3 is sent to MainActivity as the CurrentFragment extra.
        AlarmBoosterReceiver.postReminder(context, 3, R.drawable.cleaner, R.string.junk_reminder);
    }
}
