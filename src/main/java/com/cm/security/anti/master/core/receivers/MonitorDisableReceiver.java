/*
 * Ignores the intent's action and extras: any broadcast it receives stops monitoring through the
 * static MonitoringService.stop, so the manifest filter decides what reaches it.
 */
package com.cm.security.anti.master.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cm.security.anti.master.problems.services.MonitoringService;

/**
 * Receives the monitoring notification's disable action ("Monitor_Disable") and stops monitoring.
 */
public class MonitorDisableReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MonitoringService.stop();
    }
}
