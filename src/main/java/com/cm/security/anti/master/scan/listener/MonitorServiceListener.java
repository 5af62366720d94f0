/*
 * Extends ScanCallback so that one listener covers a scan's whole lifecycle as well as shield
 * updates between scans.
 */
package com.cm.security.anti.master.scan.listener;

import com.cm.security.anti.master.core.model.ScanCallback;
import com.cm.security.anti.master.problems.services.MonitorShieldService;

/**
 * Listener added to HunterApplication. It hears when a scan starts, when it finishes
 * (onScanFinished, from ScanCallback) and when the shield's problems change between scans.
 */
public interface MonitorServiceListener extends ScanCallback {
    void onScanStarted();

    /**
     * Receives the service itself rather than a copy of its state.
     */
    void onShieldUpdated(MonitorShieldService monitor);
}
