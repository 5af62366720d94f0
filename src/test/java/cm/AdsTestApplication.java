package cm;

import android.app.ActivityManager;
import android.content.Context;

import com.cm.security.anti.master.TestHunterApplication;
import com.cm.security.anti.master.billing.SubsManager;

import org.fentavik.SmartManager;
import org.fentavik.ads.services.SmartInterstitialInternalService;
import org.robolectric.shadows.ShadowChoreographer;

import unnamed.AdConfig;
import unnamed.AttributionManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts as a fresh process would: the singletons a previous test left in static fields are
 * cleared before the app starts, and the device reports free memory (the booster page divides by it).
 * The Choreographer is paused, as MainActivity's pages animate without end (see Flows.run).
 */
public class AdsTestApplication extends TestHunterApplication {
    @Override
    public void onCreate() {
        AttributionManager.instance = null;
        AdConfig.publisherId = "";
        SmartInterstitialInternalService.instance = null;
        SmartManager.enabled = false;
        try {
            java.lang.reflect.Field f = SubsManager.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1500L << 20;
        memory.totalMem = 3000L << 20;
        shadowOf((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ShadowChoreographer.setPaused(true);
        super.onCreate();
    }
}
