/*
 * Declares a single no-argument notification method for implementers.
 */
package org.fentavik.banner;

public interface ReadyCallback {
    void onReady();
}
