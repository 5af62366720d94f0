/*
 * Android creates this Application subclass once per process. onCreate starts SmartManager and
 * then builds the single MonitorShieldService, which may begin a background lookup of its own.
 * Screens reach that service through getMonitorService and register MonitorServiceListener
 * objects. Each notify method calls every registered listener in the order they were added, on the
 * thread that called it.
 */
package com.cm.security.anti.master;

import android.app.Application;

import com.cm.security.anti.master.problems.services.MonitorShieldService;
import com.cm.security.anti.master.scan.listener.MonitorServiceListener;

import org.fentavik.SmartManager;

import java.util.ArrayList;

/**
 * Starts the ad SDK once per process and owns the threat state (MonitorShieldService) and the
 * listeners told when a scan starts or finishes and when the shield changes.
 */
public class HunterApplication extends Application {
    /**
     * Debug switches, off unless a test sets them: treat the CPU as overheated, and always find
     * junk.
     */
    public static boolean forceOverheat = false;
    public static boolean isDebug = false;

    /**
     * Null until onCreate has run.
     */
    private MonitorShieldService monitorService;
    /**
     * A listener stays here until removeListener is called. An object added twice is called twice,
     * and each remove takes out only its first entry.
     */
    private ArrayList<MonitorServiceListener> listeners = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        SmartManager.init(this);
        monitorService = new MonitorShieldService(this);
    }

    public MonitorShieldService getMonitorService() {
        return monitorService;
    }

    public void addListener(MonitorServiceListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MonitorServiceListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners must not add or remove listeners from inside these callbacks, because changing the
     * ArrayList during the for-each loop throws ConcurrentModificationException.
     */
    public void notifyScanStarted() {
        for (MonitorServiceListener listener : listeners) {
            listener.onScanStarted();
        }
    }

    public void notifyScanFinished() {
        for (MonitorServiceListener listener : listeners) {
            listener.onScanFinished();
        }
    }

    public void notifyShieldUpdated() {
        for (MonitorServiceListener listener : listeners) {
            // Each listener receives the service itself, so it can read the new summary or scan
            // time straight away.
            listener.onShieldUpdated(monitorService);
        }
    }
}
