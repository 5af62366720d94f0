package com.cm.security.anti.master;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as the Robolectric host installs it, plus the signing certificate that every installed app
 * has on a device and Robolectric's package manager leaves out (SmartManager.init logs its hash).
 */
public class TestHunterApplication extends HunterApplication {
    @Override
    public void onCreate() {
        PackageInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        info.signatures = new Signature[]{new Signature(new byte[]{0x30, 0x01, 0x00})};
        super.onCreate();
    }
}
