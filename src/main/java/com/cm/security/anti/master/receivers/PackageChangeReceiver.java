/*
 * Keeps the monitor service's shield in step with package installs and removals, then tells the
 * listeners through the application.
 */
package com.cm.security.anti.master.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cm.security.anti.master.HunterApplication;

/**
 * Registered by MonitoringService while it runs. A newly installed package is checked, a removed
 * one is dropped from the shield, and the listeners hear of the change.
 */
public class PackageChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        HunterApplication app = (HunterApplication) context.getApplicationContext();
        // Package broadcasts carry a package: URI, so its scheme-specific part is the bare package
        // name.
        String packageName = intent.getData().getSchemeSpecificPart();
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            app.getMonitorService().checkPackage(packageName);
        } else {
            app.getMonitorService().removePackage(packageName);
        }
        // Runs after either branch, so listeners hear of both kinds of change.
        app.notifyShieldUpdated();
    }
}
