/*
 * Callback contract between AppAdapter rows and the screen that hosts them; rows are identified by
 * package name.
 */
package com.cm.security.anti.master.scan.base;

/**
 * Receives AppAdapter's row events: checkbox changes, and a card tap as an uninstall request
 * followed by the uninstall of that row's package.
 */
public interface AppListener {

    void onAppChecked(String packageName);

    void onAppUnchecked(String packageName);

    /**
     * Takes no package; the package follows in uninstallPackage.
     */
    void onUninstallRequested();

    void uninstallPackage(String packageName);
}
