/*
 * Runs two cheap checks in order. The first hit returns true, and no command is run.
 */
package com.cm.security.anti.master.utils.helpers;

import android.os.Build;

import java.io.File;

/**
 * Guesses whether the device is rooted: a build signed with test keys, or an su binary in one of
 * the usual places.
 */
public class RootChecker {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su",
            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su",
            "/data/local/xbin/su", "/su/bin/su"};

    public static boolean isRooted() {
        // Build.TAGS can be null, hence the null check.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            // Checks only that the file exists, not that it can be run.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
