/*
 * Static helpers that look up installed packages through PackageManager, read the data partition
 * with StatFs and read RAM through ActivityManager. formatSize turns the byte counts into display
 * text. Package lookups fall back rather than throw when a package is missing, so callers always
 * get something to show.
 */
package com.cm.security.anti.master.utils.helpers;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.StatFs;

import java.util.Locale;

/**
 * App labels and icons by package name, and device storage and RAM figures in bytes.
 */
public class MonitorNotifications {

    /**
     * The package's icon, or the system's default app icon when it is not installed.
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return pm.getDefaultActivityIcon();
        }
    }

    /**
     * The package's label, or the package name itself when it is not installed.
     */
    public static CharSequence getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    /**
     * Size of the internal data partition.
     */
    public static long getTotalStorage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Total size is block count times block size; the long getters keep large partitions from
        // overflowing an int.
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    /**
     * Space of the internal data partition that apps can still use.
     */
    public static long getFreeStorage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Uses available blocks rather than free blocks, so space reserved for the system is left
        // out.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    /**
     * Bytes in the largest unit (1024 steps) that keeps the number at 1 or more, one decimal:
     * 1288490188 gives "1.2 GB", 512 gives "512.0 B".
     */
    public static String formatSize(long bytes) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = 0;
        // Stops at TB, so larger values stay in TB with a number of 1024 or more. Tracing
        // 1288490188: divided by 1024 gives 1258291.2 KB, then 1228.8 MB, then 1.2 GB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Locale.US keeps a dot as the decimal mark whatever the device language is.
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }

    public static long getAvailableRam(Context context) {
        // availMem is the memory free at the moment of the call.
        return memoryInfo(context).availMem;
    }

    public static long getTotalRam(Context context) {
        return memoryInfo(context).totalMem;
    }

    /**
     * Fills a fresh MemoryInfo on each call, so the available and total figures come from separate
     * reads.
     */
    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }
}
