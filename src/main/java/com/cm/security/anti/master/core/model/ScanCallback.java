/*
 * Callback that ScanningTask receives through setCallback; ScanningActivity implements it.
 */
package com.cm.security.anti.master.core.model;

/**
 * Told once a scan has run to its end.
 */
public interface ScanCallback {
    void onScanFinished();
}
