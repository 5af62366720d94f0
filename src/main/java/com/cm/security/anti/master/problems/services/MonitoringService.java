/*
 * Runs as a started foreground service whose single live object is published through a static
 * field, so other code can query and stop it without binding. start goes through the application
 * context and only acts when no instance is recorded. onCreate then records the instance,
 * registers a package add/full-removal receiver and a non-exported disable receiver, posts the
 * notification and tells each registered client. stop removes the foreground notification and
 * calls stopSelf, after which onDestroy clears the instance, unregisters both receivers and tells
 * the clients again.
 */
package com.cm.security.anti.master.problems.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.ServiceCompat;
import androidx.core.content.ContextCompat;

import com.cm.security.anti.master.scan.listener.MonitorClient;
import com.cm.security.anti.master.core.notifications.NotificationHelper;
import com.cm.security.anti.master.core.receivers.MonitorDisableReceiver;
import com.cm.security.anti.master.receivers.PackageChangeReceiver;

import java.util.ArrayList;

/* Foreground service that keeps monitoring running while the app is idle.
 * It shows a notification, listens for package changes and informs registered clients.
 */
public class MonitoringService extends Service {
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only between them; isRunning,
     * start and stop all rely on this.
     */
    private static MonitoringService instance = null;
    /**
     * Static, so clients added before the service starts are still notified from onCreate;
     * duplicates are kept and each copy is notified separately.
     */
    private static ArrayList<MonitorClient> clients = new ArrayList<>();

    private BroadcastReceiver packageReceiver;
    private BroadcastReceiver disableReceiver;


    public static MonitoringService getInstance() {
        return instance;
    }

    public static boolean isRunning() {
        return instance != null;
    }

    public static void addClient(MonitorClient client) {
        clients.add(client);
    }

    public static void start(Context context) {
        if (instance == null) {
            Log.d("VHunterAv-Monitor", "start called");
            context = context.getApplicationContext();
            // On newer Android this obliges the service to call startForeground soon after
            // creation, which onCreate does.
            ContextCompat.startForegroundService(context, new Intent(context, MonitoringService.class));
        } else {
            Log.d("VHunterAv-Monitor", "start called, already running");
        }
    }

    public static void stop() {
        if (instance != null) {
            Log.d("VHunterAv-Monitor", "stop called");
            // The notification is removed together with foreground state; instance stays set until
            // onDestroy runs.
            ServiceCompat.stopForeground(MonitoringService.getInstance(), ServiceCompat.STOP_FOREGROUND_REMOVE);
            instance.stopSelf();
        } else {
            Log.d("VHunterAv-Monitor", "stop called, not running");
        }
    }

    public static void removeClient(MonitorClient client) {
        clients.remove(client);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service is reached only through the static
        // methods.
        return null;
    }

    @Override
    public void onCreate() {
        instance = this;
        Log.d("VHunterAv-Monitor", "onCreate, clients " + clients.size());

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        // Package broadcasts carry a package: URI, so without this scheme the filter would match
        // none of them.
        filter.addDataScheme("package");
        packageReceiver = new PackageChangeReceiver();
        registerReceiver(packageReceiver, filter);

        IntentFilter disableFilter = new IntentFilter("Monitor_Disable");
        disableReceiver = new MonitorDisableReceiver();
        // Not exported, so only broadcasts from this app reach the disable receiver.
        ContextCompat.registerReceiver(this, disableReceiver, disableFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        Log.d("VHunterAv-Monitor", "before startForeground");
        startForeground(1, NotificationHelper.buildNotification(this));

        // Clients run after startForeground and after instance is set, so isRunning already
        // reports true to them.
        for (MonitorClient client : clients) {
            client.onMonitorToggled();
        }
    }

    @Override
    public void onDestroy() {
        // Cleared first so isRunning already reports false while clients handle onMonitorToggled.
        instance = null;
        Log.d("VHunterAv-Monitor", "onDestroy, clients " + clients.size());
        // Each unregister pairs with a registration made in onCreate.
        unregisterReceiver(packageReceiver);
        unregisterReceiver(disableReceiver);
        for (MonitorClient client : clients) {
            client.onMonitorToggled();
        }
    }
}
