/*
 * Callback with no arguments; it carries only the fact that monitoring was toggled.
 */
package com.cm.security.anti.master.scan.listener;

/**
 * Client of MonitoringService, told each time monitoring starts or stops.
 */
public interface MonitorClient {
    void onMonitorToggled();
}
