/*
 * Gives every Robolectric test the start of a fresh process before HunterApplication.onCreate
 * runs. It first clears the statics a previous test in the same JVM may have left, then puts
 * device facts into the shadow package, activity and service managers, and only then calls the
 * real start-up. Anything super.onCreate reads therefore already holds these values. Every
 * reflective failure becomes an AssertionError, so a renamed field stops the run instead of
 * leaving stale state behind.
 */
package com.cm.security.anti.master;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.cm.security.anti.master.activities.MainActivity;
import com.cm.security.anti.master.billing.SubsManager;
import com.cm.security.anti.master.fragments.CPUCoolerFragment;
import com.cm.security.anti.master.problems.services.MonitoringService;

import org.fentavik.SmartManager;
import org.fentavik.ads.services.SmartInterstitialInternalService;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.util.List;

import unnamed.AdConfig;
import unnamed.AttributionManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as the Robolectric host installs it, started as a new process would be, plus what a device
 * gives every installed app and Robolectric's host leaves out: the signing certificate
 * (SmartManager.init logs its hash), memory figures (Robolectric reports 0 bytes available), and the
 * binding of the app's own bound service (Robolectric otherwise connects bindService with a null
 * binder), which runs the declared SmartInterstitialInternalService as Android would. Frames wait
 * for the clock: the main screen's pages animate without end, so an idle looper would chase them.
 */
public class TestHunterApplication extends HunterApplication {
    @Override
    public void onCreate() {
        // Static fields outlive a test here; a new process starts with them empty.
        AttributionManager.instance = null;
        AdConfig.publisherId = "";
        SmartInterstitialInternalService.instance = null;
        SmartManager.enabled = false;
        setStatic(SubsManager.class, "instance", null);
        setStatic(MonitoringService.class, "instance", null);
        setStatic(MainActivity.class, "temperature", 0f);
        setStatic(MainActivity.class, "cooldownUntil", 0L);
        setStatic(CPUCoolerFragment.class, "temperature", 0f);
        setStatic(CPUCoolerFragment.class, "overheated", false);
        setStatic(CPUCoolerFragment.class, "overheatDetected", false);
        try {
            // The list is emptied in place rather than replaced, so the same static list object
            // carries on into this run without the previous test's entries.
            Field clients = MonitoringService.class.getDeclaredField("clients");
            clients.setAccessible(true);
            ((List<?>) clients.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        PackageInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        info.signatures = new Signature[]{new Signature(new byte[]{0x30, 0x01, 0x00})};
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 × 2^30 bytes is 4 GiB in all and 3 × 2^29 bytes is 1.5 GiB free, so available memory
        // is 37.5 % of the total.
        memory.totalMem = 4L << 30;
        memory.availMem = 3L << 29;
        shadowOf((ActivityManager) getSystemService(ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // setupService creates the service and runs its onCreate. The binder its onBind returns is
        // then what a bindService to this component name is connected with.
        SmartInterstitialInternalService ads = Robolectric.setupService(SmartInterstitialInternalService.class);
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, SmartInterstitialInternalService.class), ads.onBind(null));
        ShadowChoreographer.setPaused(true);
        super.onCreate();
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            // Field.set unboxes the argument for a primitive field, which is why the callers pass
            // 0f and 0L. A value that does not convert throws IllegalArgumentException, which the
            // catch below does not take.
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
