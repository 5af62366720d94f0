package com.cm.security.anti.master;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.fentavik.ads.services.SmartInterstitialInternalService;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as the Robolectric host installs it, plus what a device gives every installed app and
 * Robolectric's host leaves out: the signing certificate (SmartManager.init logs its hash), memory
 * figures (Robolectric reports 0 bytes available), and the binding of the app's own bound service
 * (Robolectric otherwise connects bindService with a null binder), which runs the declared
 * SmartInterstitialInternalService as Android would.
 */
public class TestHunterApplication extends HunterApplication {
    @Override
    public void onCreate() {
        PackageInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        info.signatures = new Signature[]{new Signature(new byte[]{0x30, 0x01, 0x00})};
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 3L << 29;
        shadowOf((ActivityManager) getSystemService(ACTIVITY_SERVICE)).setMemoryInfo(memory);
        SmartInterstitialInternalService ads = Robolectric.setupService(SmartInterstitialInternalService.class);
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, SmartInterstitialInternalService.class), ads.onBind(null));
        super.onCreate();
    }
}
