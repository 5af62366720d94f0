/*
 * Outcome callback for reading the install referrer. The success side passes both the raw string
 * and its parsed key-value map.
 */
package org.fentavik.tracking;

import java.util.Map;

/**
 * Told once how reading the install referrer ended: the raw referrer with its parsed parameters,
 * or the error code (an InstallReferrerResponse code, or -1 when the store service disconnected).
 */
public interface InstallReferrerListener {
    void onReferrerReady(String referrer, Map<String, String> params);

    void onReferrerFailed(int error);
}
