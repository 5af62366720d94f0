/*
 * Checks the device info page of MainActivity under Robolectric. Registered storage stats, build
 * tags and the test application's memory figures feed the page's text and progress views. A CPU
 * load reading runs on a timer thread, and only while the page is shown and the screen is alive.
 * Because that timer runs in real time, waitReal sleeps the test thread before running the main
 * looper to deliver what the timer posted. A second test calls the root check and size formatting
 * directly.
 */
package cm;

import android.os.Build;
import android.os.Environment;

import com.cm.security.anti.master.R;
import com.cm.security.anti.master.activities.MainActivity;
import com.cm.security.anti.master.utils.helpers.MonitorNotifications;
import com.cm.security.anti.master.utils.helpers.RootChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import static cm.AppScreens.click;
import static cm.AppScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The device info page (page 6), reached from the main screen's info icon. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private static void waitReal(long millis) throws Exception {
        // The timer runs in real time on its own thread, so the test must really sleep before the
        // looper can deliver its updates.
        Thread.sleep(millis);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void showsVersionRootStateSizesAndCpuWhileVisible() throws Exception {
        ShadowBuild.setTags("release-keys");
        // 4096-byte blocks: 1000 in all, 250 free gives 3072000 bytes used, three quarters
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppScreens.settle();
        MainActivity main = controller.get();
        click(main, R.id.img_device_info);

        assertEquals("Android " + Build.VERSION.RELEASE, text(main, R.id.tv_system_os_version));
        assertEquals("Not rooted", text(main, R.id.tv_root_state));
        // 3072000 bytes / 1048576 is about 2.93, shown with one decimal as 2.9 MB.
        assertEquals("2.9 MB", text(main, R.id.tv_info_storage));
        // the test application reports 4 GB of RAM with 1.5 GB available
        assertEquals("2.5 GB", text(main, R.id.tv_info_ram));
        // Two seconds let the progress bars animate to their final percent.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // 750 of 1000 blocks in use gives 0.75.
        assertEquals(0.75f, (float) ReflectionHelpers.getField(main.findViewById(R.id.pb_storage), "percent"), 0.001f);
        // Used over total RAM: (4 − 1.5) / 4 = 0.625.
        assertEquals(0.625f, (float) ReflectionHelpers.getField(main.findViewById(R.id.pb_ram), "percent"), 0.001f);

        // CPU load: first reading after 0.5 s, then every second
        for (int i = 0; i < 50 && text(main, R.id.tv_info_cpu).isEmpty(); i++) {
            waitReal(100);
        }
        assertTrue(text(main, R.id.tv_info_cpu), text(main, R.id.tv_info_cpu).matches("\\d+%"));
        // the 360 ms between the two samples pass on the timer's thread, not on the main thread
        Thread.sleep(1100);
        long start = System.nanoTime();
        ShadowLooper.idleMainLooper();
        // Idling returns in under 300 ms, so the sampling pause did not block the main looper.
        assertTrue(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) < 300);

        // another page: the readings stop
        click(main, R.id.img_app_manager);
        waitReal(200);
        ((android.widget.TextView) main.findViewById(R.id.tv_info_cpu)).setText("");
        waitReal(1500);
        assertEquals("", text(main, R.id.tv_info_cpu));

        // back on the page, then the screen closes: the readings end with it
        click(main, R.id.img_device_info);
        android.widget.TextView cpu = main.findViewById(R.id.tv_info_cpu);
        // Destroying the screen has to stop the timer; the view is kept so that a late write could
        // still be seen.
        controller.pause().stop().destroy();
        cpu.setText("");
        waitReal(1500);
        assertEquals("", cpu.getText().toString());
    }

    @Test
    public void rootChecksAndSizes() {
        ShadowBuild.setTags("release-keys");
        // Only the build tags change between the two checks, and they alone flip the result.
        assertFalse(RootChecker.isRooted());
        ShadowBuild.setTags("dev-keys,test-keys");
        assertTrue(RootChecker.isRooted());

        // Each unit is 1024 of the one below, shown with one decimal: 1023 × 1024 bytes stays
        // 1023.0 KB, and 1288490188 / 1024³ is about 1.2 GB.
        assertEquals("512.0 B", MonitorNotifications.formatSize(512));
        assertEquals("1.0 KB", MonitorNotifications.formatSize(1024));
        assertEquals("1023.0 KB", MonitorNotifications.formatSize(1023 * 1024));
        assertEquals("1.2 GB", MonitorNotifications.formatSize(1288490188L));
        // TB is the largest unit, so 2048 TB is not carried into a larger one.
        assertEquals("2048.0 TB", MonitorNotifications.formatSize(2048L << 40));
    }
}
