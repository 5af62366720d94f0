/*
 * Holds the list of found problems and builds it by checking the device settings and each
 * installed package. scan returns a fresh list without storing it, and recordScan stores that list
 * with the current time. checkPackage(String) and removePackage keep the list current for single
 * packages. The private checkPackage(PackageInfo) decides whether one app is a problem from its
 * requested permissions, then adds its ad components and whether a known store installed it. The
 * constructor's background lookup hands its result to the main thread, where the list is swapped
 * and listeners are told.
 */
package com.cm.security.anti.master.problems.services;

import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.cm.security.anti.master.HunterApplication;
import com.cm.security.anti.master.scan.base.ScanItem;
import com.cm.security.anti.master.scan.model.AppProblem;
import com.cm.security.anti.master.scan.model.Permission;
import com.cm.security.anti.master.scan.model.SystemProblem;
import com.cm.security.anti.master.scan.model.UsbDebuggingProblem;
import com.cm.security.anti.master.settings.ScanPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The device's threat state: the problems of the last scan, kept up to date while monitoring runs,
 * and the time of that scan, kept with ScanPrefs. The problems live in memory only, so after a
 * restart they are looked up again in the background when a scan had been recorded.
 */
public class MonitorShieldService {
    /**
     * The permissions WarningAdapter has a warning for. An app outside the system that requests
     * any of them is an AppProblem.
     */
    private static final List<String> RISKY_PERMISSIONS = Arrays.asList(
            "android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.READ_SMS",
            "android.permission.WRITE_SMS",
            "android.permission.SEND_SMS",
            "com.android.browser.permission.READ_HISTORY_BOOKMARKS",
            "com.android.browser.permission.WRITE_HISTORY_BOOKMARKS",
            "android.permission.CALL_PHONE",
            "android.permission.PROCESS_OUTGOING_CALLS",
            "android.permission.RECORD_AUDIO",
            "android.permission.CAMERA");
    /**
     * Package prefixes of ad SDKs; a component declared under one of them is an ad.
     */
    private static final String[] AD_PACKAGES = {
            "com.google.android.gms.ads.", "com.facebook.ads.", "com.applovin.", "com.unity3d.ads.",
            "com.mopub.", "com.startapp.", "com.yandex.mobile.ads.", "com.ironsource.",
            "com.vungle.", "com.chartboost.", "com.inmobi.", "com.adcolony."};
    /**
     * Installer package names that count as a known store; the result becomes AppProblem's last
     * argument. A null installer is not in the list and gives false.
     */
    private static final List<String> KNOWN_INSTALLERS = Arrays.asList(
            "com.android.vending", "com.google.android.feedback", "com.amazon.venezia",
            "com.sec.android.app.samsungapps", "com.huawei.appmarket");
    /**
     * Requests permissions plus activities, services and receivers, the three component kinds that
     * addAds searches.
     */
    private static final int FLAGS = PackageManager.GET_PERMISSIONS | PackageManager.GET_ACTIVITIES
            | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS;

    private HunterApplication app;
    private ScanPrefs prefs;
    /**
     * recordScan keeps the caller's list object, so the screen that scanned and this service then
     * share one list.
     */
    private ArrayList<ScanItem> problems = new ArrayList<>();

    public MonitorShieldService(final HunterApplication app) {
        this.app = app;
        this.prefs = new ScanPrefs(app);
        // Runs only once a scan has been recorded; on a fresh install the list stays empty until
        // the first scan.
        if (getLastScanTime() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // scan runs on this thread so the package lookup does not block
                    // Application.onCreate.
                    final ArrayList<ScanItem> found = scan();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Posting to the main looper puts both the swap and the listener calls
                            // on the UI thread, so listeners can update views.
                            problems = found;
                            app.notifyShieldUpdated();
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Epoch millis of the last recorded scan, 0 if none.
     */
    public long getLastScanTime() {
        return prefs.getLastScan();
    }

    public ScanSummary getScanSummary() {
        // The device problem counts too: one USB debugging entry and two app problems give 3.
        return new ScanSummary(problems.size());
    }

    /**
     * Checks the device settings and every installed app, and returns what it found. Nothing is
     * recorded until recordScan.
     */
    public ArrayList<ScanItem> scan() {
        ArrayList<ScanItem> found = new ArrayList<>();
        // The device-wide check comes first, so when present it is always element 0 of the result.
        SystemProblem usbDebugging = new UsbDebuggingProblem();
        if (usbDebugging.isPresent(app)) {
            found.add(usbDebugging);
        }
        for (PackageInfo info : app.getPackageManager().getInstalledPackages(FLAGS)) {
            AppProblem problem = checkPackage(info);
            if (problem != null) {
                found.add(problem);
            }
        }
        return found;
    }

    public void recordScan(ArrayList<ScanItem> found) {
        problems = found;
        // The time is taken when the result is recorded, not when scan ran.
        prefs.setLastScan(System.currentTimeMillis());
    }

    /**
     * A newly installed or updated package replaces what was known of it.
     */
    public void checkPackage(String packageName) {
        // Removing first means an updated app that no longer requests a risky permission drops
        // out, instead of keeping its old entry.
        removePackage(packageName);
        try {
            AppProblem problem = checkPackage(app.getPackageManager().getPackageInfo(packageName, FLAGS));
            if (problem != null) {
                problems.add(problem);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Removed again before it could be read.
        }
    }

    public void removePackage(String packageName) {
        Iterator<ScanItem> it = problems.iterator();
        while (it.hasNext()) {
            ScanItem item = it.next();
            // Only AppProblem entries are compared; the device problem never matches a package
            // name.
            if (item.getType() == ScanItem.Type.AppProblem && ((AppProblem) item).getPackageName().equals(packageName)) {
                it.remove();
            }
        }
    }

    /**
     * System apps and this app are never problems.
     */
    private AppProblem checkPackage(PackageInfo info) {
        // Checked in order: no application info, the system flag, this package, then no requested
        // permissions. Any one of these makes the package clean.
        if (info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                || info.packageName.equals(app.getPackageName()) || info.requestedPermissions == null) {
            return null;
        }
        ArrayList<Permission> permissions = new ArrayList<>();
        for (String name : info.requestedPermissions) {
            // These are requested permissions, not granted ones, so an app counts even if the user
            // denied the permission.
            if (RISKY_PERMISSIONS.contains(name)) {
                permissions.add(new Permission(name));
            }
        }
        // Ads alone never make a problem: without a risky permission the method returns null
        // before looking at components.
        if (permissions.isEmpty()) {
            return null;
        }
        ArrayList<String> ads = new ArrayList<>();
        addAds(ads, info.activities);
        addAds(ads, info.services);
        addAds(ads, info.receivers);
        String installer = app.getPackageManager().getInstallerPackageName(info.packageName);
        // For example, a Play Store app requesting CAMERA with one activity under com.mopub. gives
        // one Permission, one ad name and true for the installer.
        return new AppProblem(info.packageName, permissions, ads, KNOWN_INSTALLERS.contains(installer));
    }

    private static void addAds(ArrayList<String> ads, ComponentInfo[] components) {
        // PackageInfo leaves these arrays null when the package declares none of that kind.
        if (components == null) {
            return;
        }
        for (ComponentInfo component : components) {
            for (String prefix : AD_PACKAGES) {
                // The break adds each component once even if several prefixes match, and the full
                // class name is what gets stored.
                if (component.name.startsWith(prefix)) {
                    ads.add(component.name);
                    break;
                }
            }
        }
    }

    /**
     * What the Threats tab shows of the current problems.
     */
    public static class ScanSummary {
        private int issueCount;

        /**
         * Package-private, so only getScanSummary builds one; the count is a snapshot and does not
         * follow later list changes.
         */
        ScanSummary(int issueCount) {
            this.issueCount = issueCount;
        }

        public int getIssueCount() {
            return issueCount;
        }
    }
}
