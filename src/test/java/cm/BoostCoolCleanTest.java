/*
 * Walks the booster, CPU cooler and junk cleaner pages of MainActivity through their UI under
 * Robolectric, stepping the paused main looper by hand so animations and delayed steps run in
 * fixed time. Each flow taps a page's button and follows the started activity or in-page animation
 * to its end. It then brings the stopped MainActivity back with the intent the finished screen
 * started, and reads the page's text views and the ScanPrefs flag the run turned off. The reminder
 * part takes the alarm the run scheduled, checks its trigger window, delivers its broadcast
 * straight to the receiver class, and reopens MainActivity with the intent of the notification it
 * posted. Helpers at the end find views, parse sizes and reach private statics by reflection.
 */
package cm;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cm.security.anti.master.R;
import com.cm.security.anti.master.activities.CpuCooldownActivity;
import com.cm.security.anti.master.activities.JunkCleanActivity;
import com.cm.security.anti.master.activities.MainActivity;
import com.cm.security.anti.master.fragments.CPUCoolerFragment;
import com.cm.security.anti.master.fragments.DeviceBoosterFragment;
import com.cm.security.anti.master.fragments.JunkCleanerFragment;
import com.cm.security.anti.master.problems.services.MonitoringService;
import com.cm.security.anti.master.settings.ScanPrefs;

import com.airbnb.lottie.LottieTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Booster, CPU cooler and junk cleaner from their MainActivity pages, with their reminders.
 */
@RunWith(RobolectricTestRunner.class)
public class BoostCoolCleanTest {
    /**
     * Set in setUp, before each test, from the application Robolectric provides for that test.
     */
    private Application app;
    /**
     * Holds the booster and junk flags that a finished run clears and a fired reminder sets again.
     */
    private ScanPrefs prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = new ScanPrefs(app);
        // Animation clips load at once, as they have long before a user's first tap.
        LottieTask.EXECUTOR = Runnable::run;
    }

    @Test
    public void boostRunsToOptimizedAndItsReminderOpensTheBoosterAgain() throws Exception {
        ActivityController<MainActivity> main = openMain();
        MainActivity a = main.get();
        // tap idles 200 ms afterwards so the pager has switched before the page's fragment is
        // looked up.
        tap(a.findViewById(R.id.img_booster));
        View page = page(a, DeviceBoosterFragment.class);
        assertEquals("Optimization required", text(page, R.id.status));
        assertEquals("1536 MB", text(page, R.id.optimization_size));
        // Read before the tap so the reminder's due time can be bounded on both sides below.
        long clicked = System.currentTimeMillis();
        tap(page.findViewById(R.id.boost_button));
        assertEquals("Optimizing…", text(page, R.id.status));
        // 12 s in 50 ms steps covers the whole optimizing animation.
        idle(12000);
        assertEquals("Optimized", text(page, R.id.status));
        assertEquals(View.GONE, page.findViewById(R.id.boost_button).getVisibility());
        // A finished boost turns the booster flag off until its reminder fires.
        assertFalse(prefs.isBoosterEnabled());

        // The monitoring service is created first so its notification already exists when the
        // reminder posts its own.
        Robolectric.buildService(MonitoringService.class).create();
        // The reminder must be due 100 s after the boost: no earlier than click + 100000 ms, and
        // no later than now + 100000 ms.
        Intent open = fire(nextAlarm(), clicked + 100_000, System.currentTimeMillis() + 100_000);
        assertTrue(prefs.isBoosterEnabled());
        // The reminder shows beside the monitoring notification, not in its place.
        assertEquals(2, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertEquals(1, open.getIntExtra("ShowRateApp", 0));
        // Leaving on another page first shows that the intent, not the last page shown, picks the
        // page MainActivity lands on.
        tap(a.findViewById(R.id.img_cooler));
        main.pause().stop();
        comeBack(main, open);
        // Pager index 1 is the booster page.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        // With the flag on again, the page asks for optimization again.
        assertEquals("Optimization required", text(page, R.id.status));
    }

    @Test
    public void overheatedCpuCoolsDownAndThePageShowsTheCooledTemperature() throws Exception {
        // Two installed packages give the cooler list its two rows.
        installApp("com.example.game");
        installApp("com.example.video");
        ActivityController<MainActivity> main = openMain();
        MainActivity a = main.get();
        tap(a.findViewById(R.id.img_cooler));
        View page = page(a, CPUCoolerFragment.class);
        // Battery temperature arrives in tenths of a degree: 310 reads as 31.0°C, above the
        // threshold of 30.
        battery(a, 310);
        assertEquals("31.0°C", text(page, R.id.batterytemp));
        assertEquals("Overheated", text(page, R.id.showmain));
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        tap(page.findViewById(R.id.cooldown_button));
        // The cooldown button starts CpuCooldownActivity rather than animating in place;
        // Robolectric only records the start, so the activity is built from that intent.
        Intent cool = shadowOf(a).getNextStartedActivity();
        main.pause().stop();
        assertEquals(CpuCooldownActivity.class.getName(), cool.getComponent().getClassName());
        ActivityController<CpuCooldownActivity> cooler = Robolectric.buildActivity(CpuCooldownActivity.class, cool).setup();
        View screen = cooler.get().getWindow().getDecorView();
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        // About a second in, both app rows are still listed; a second later they are all gone, and
        // a third second brings the final status.
        idle(1050);
        assertEquals(2, rows.getAdapter().getItemCount());
        idle(1000);
        assertEquals(0, rows.getAdapter().getItemCount());
        idle(1000);
        assertEquals("CPU temperature is good", text(screen, R.id.cooldown_status));
        // At the end the cooler starts MainActivity and finishes itself.
        Intent back = shadowOf(cooler.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(cooler.get().isFinishing());
        comeBack(main, back);
        // The page shows a cooler reading although the test sent no new battery broadcast after
        // 31.0°C.
        assertEquals("25.3°C", text(page, R.id.batterytemp));
        assertEquals("Normal", text(page, R.id.showmain));
        assertEquals(View.GONE, page.findViewById(R.id.cooldown_button).getVisibility());
    }

    @Test
    public void junkIsCleanedAndItsReminderBringsItBack() throws Exception {
        ActivityController<MainActivity> main = openMain();
        MainActivity a = main.get();
        tap(a.findViewById(R.id.img_cleaner));
        View page = page(a, JunkCleanerFragment.class);
        // The total must equal the sum of the four category sizes, all in whole MB.
        String total = text(page, R.id.junk_status_text);
        assertEquals(mb(page, R.id.cache_value) + mb(page, R.id.tmp_value) + mb(page, R.id.residual_value)
                + mb(page, R.id.system_value) + " MB", total);
        long clicked = System.currentTimeMillis();
        tap(page.findViewById(R.id.clean_button));
        // Cleaning runs in JunkCleanActivity, built here from the started intent.
        Intent clean = shadowOf(a).getNextStartedActivity();
        main.pause().stop();
        ActivityController<JunkCleanActivity> junk = Robolectric.buildActivity(JunkCleanActivity.class, clean).setup();
        // At 4.1 s four junk items are listed; by about 10 s they are cleared and the result line
        // repeats the earlier total.
        idle(4100);
        assertEquals(4, junk.get().items.size());
        idle(6000);
        assertEquals(0, junk.get().items.size());
        View screen = junk.get().getWindow().getDecorView();
        assertEquals(total + " of junk files are cleared", text(screen, R.id.cleanup_result));
        Intent back = shadowOf(junk.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        junk.pause().stop().destroy();
        comeBack(main, back);
        assertEquals("Crystal clear", text(page, R.id.junk_status_text));
        assertFalse(prefs.isJunkEnabled());

        // The junk reminder is due 600 s, ten minutes, after the clean, against 100 s for the
        // booster.
        Intent open = fire(nextAlarm(), clicked + 600_000, System.currentTimeMillis() + 600_000);
        assertTrue(prefs.isJunkEnabled());
        assertEquals(1, open.getIntExtra("ShowRateApp", 0));
        // Leaving on the booster page shows that the reminder's intent, not the last page, selects
        // the cleaner page.
        tap(a.findViewById(R.id.img_booster));
        main.pause().stop();
        comeBack(main, open);
        // Pager index 3 is the junk cleaner page.
        assertEquals(3, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        // With the flag on again, the page offers cleaning again with a fresh MB total.
        assertEquals(View.VISIBLE, page.findViewById(R.id.clean_button).getVisibility());
        assertTrue(text(page, R.id.junk_status_text).endsWith(" MB"));
    }

    @Test
    public void temperatureThresholdIsThirtyAndCooldownDropsReadingsForTwoMinutes() throws Exception {
        MainActivity a = openMain().get();
        tap(a.findViewById(R.id.img_cooler));
        View page = page(a, CPUCoolerFragment.class);
        // 299 tenths is 29.9°C, just under the threshold, so the page says Normal; 300 is exactly
        // 30.0°C and already counts as overheated.
        battery(a, 299);
        assertEquals("Normal", text(page, R.id.showmain));
        tap(page.findViewById(R.id.cooldown_button));
        // With a normal reading the button only shows a toast and starts nothing.
        assertEquals("CPU temperature is already normal.", toast());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        battery(a, 300);
        assertEquals("Overheated", text(page, R.id.showmain));

        long before = System.currentTimeMillis();
        // setCooldown sets cooldownUntil to now + 120000 ms; the bounds allow for the time the
        // call itself takes.
        MainActivity.setCooldown();
        long until = (Long) field(MainActivity.class, "cooldownUntil").get(null);
        assertTrue(until >= before + 120_000 && until <= System.currentTimeMillis() + 120_000);
        // During the cooldown a 42.0°C reading is ignored: the temperature is not high, and the
        // page keeps the last accepted 30.0°C.
        battery(a, 420);
        assertFalse(MainActivity.isTemperatureHigh());
        assertEquals("30.0°C", text(page, R.id.batterytemp));
        // Two minutes later.
        setStatic(MainActivity.class, "cooldownUntil", System.currentTimeMillis() - 1);
        // Once the deadline has passed, the same 420 reading is accepted.
        battery(a, 420);
        assertTrue(MainActivity.isTemperatureHigh());
        assertEquals("42.0°C", text(page, R.id.batterytemp));
    }

    @Test
    public void junkSizesSetTheBarWeightsAndCleanPagesRefuseToRun() throws Exception {
        // With the booster flag off before start, the booster page opens as already optimized.
        prefs.setBoosterEnabled(false);
        MainActivity a = openMain().get();
        tap(a.findViewById(R.id.img_cleaner));
        View page = page(a, JunkCleanerFragment.class);
        int[] values = {R.id.cache_value, R.id.tmp_value, R.id.residual_value, R.id.system_value};
        int[] bars = {R.id.cache_progress_value, R.id.tmp_progress_value, R.id.residual_progress_value, R.id.system_progress_value};
        int max = 0;
        // The largest category is the scale for every bar.
        for (int v : values) max = Math.max(max, mb(page, v));
        // Allowed MB range per category, in the order of values: cache, tmp, residual, system.
        int[][] ranges = {{5, 24}, {10, 24}, {15, 44}, {10, 34}};
        for (int i = 0; i < 4; i++) {
            int size = mb(page, values[i]);
            assertTrue(size >= ranges[i][0] && size <= ranges[i][1]);
            // Each bar's weight is its size as an integer percentage of the largest: sizes 20 and
            // 30 give weights 66 and 100.
            assertEquals(size * 100 / max, weight(page, bars[i]), 0f);
        }

        tap(a.findViewById(R.id.img_booster));
        View booster = page(a, DeviceBoosterFragment.class);
        assertEquals("Optimized", text(booster, R.id.status));
        tap(booster.findViewById(R.id.boost_button));
        assertEquals("Your phone is already optimized.", toast());
        // A refused boost schedules no reminder.
        assertEquals(null, nextAlarm());

        // With the junk flag off before a fresh MainActivity, the cleaner page reads as already
        // cleaned.
        prefs.setJunkEnabled(false);
        MainActivity b = openMain().get();
        tap(b.findViewById(R.id.img_cleaner));
        View clean = page(b, JunkCleanerFragment.class);
        assertEquals("Crystal clear", text(clean, R.id.junk_status_text));
        // The cleaned page gives the cache bar a fixed weight of 5.
        assertEquals(5f, weight(clean, R.id.cache_progress_value), 0f);
        tap(clean.findViewById(R.id.clean_button));
        assertEquals("No junk files: already cleaned.", toast());
        assertEquals(null, shadowOf(b).getNextStartedActivity());
    }

    private ActivityController<MainActivity> openMain() {
        // setup runs the activity through resume; the 200 ms idle lets its first pages lay out.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle(200);
        return c;
    }

    /** Lets time pass in 50 ms steps, so animations get their frames along the way. */
    /** The stopped MainActivity gets the intent (CLEAR_TOP | SINGLE_TOP) and comes to the front. */
    private static void comeBack(ActivityController<MainActivity> main, Intent intent) {
        main.newIntent(intent).restart().resume();
        // 200 ms lets the page switch and any refresh on resume finish before the test reads
        // views.
        idle(200);
    }

    private static void idle(long ms) {
        // The last step is shortened so exactly ms pass: 120 gives steps of 50, 50 and 20.
        for (long t = 0; t < ms; t += 50) ShadowLooper.idleMainLooper(Math.min(50, ms - t), TimeUnit.MILLISECONDS);
    }

    private static void tap(View v) {
        // performClick runs the listener at once; the idle lets posted work and the first
        // animation frames follow.
        v.performClick();
        idle(200);
    }

    private static View page(MainActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // The first fragment of the type wins; its view is null if it has none yet.
            if (type.isInstance(f)) return f.getView();
        }
        // Fails the test with the class name of the missing fragment.
        throw new AssertionError(type.getName());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int mb(View root, int id) {
        // Sizes show as "<n> MB"; for example, "18 MB" parses to 18.
        return Integer.parseInt(text(root, id).replace(" MB", ""));
    }

    private static String toast() {
        // The toast uses its own layout, so its text is read from textView1 in the toast's view.
        return text(ShadowToast.getLatestToast().getView(), R.id.textView1);
    }

    private static float weight(View root, int id) {
        // The bars are sized by LinearLayout weights, so the weight is exactly what the page set.
        return ((LinearLayout.LayoutParams) root.findViewById(id).getLayoutParams()).weight;
    }

    private void battery(MainActivity a, int tenths) {
        // Sticky, so a receiver registered later still gets the last value; EXTRA_TEMPERATURE is
        // in tenths of a degree.
        a.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, tenths));
        idle(100);
    }

    private ShadowAlarmManager.ScheduledAlarm nextAlarm() {
        // Null when nothing is scheduled, which the refused-boost check relies on.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    /**
     * Checks the alarm is due between two times, delivers its broadcast to its receiver as the system
     * would, and returns the intent of the notification the receiver posted.
     */
    private Intent fire(ShadowAlarmManager.ScheduledAlarm alarm, long earliest, long latest) throws Exception {
        // The window absorbs the test's own running time between its two clock reads.
        assertTrue(alarm.getTriggerAtMs() >= earliest && alarm.getTriggerAtMs() <= latest);
        // The alarm's PendingIntent holds an explicit broadcast whose component names the receiver
        // class.
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        ((BroadcastReceiver) Class.forName(broadcast.getComponent().getClassName()).newInstance()).onReceive(app, broadcast);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver records the id of the notification it posted in sample_user preferences;
        // reading it back finds that notification.
        int id = app.getSharedPreferences("sample_user", Context.MODE_PRIVATE).getInt("notificationId", 0);
        // The notification's content PendingIntent holds the intent that opens MainActivity.
        return shadowOf(shadowOf(nm).getNotification(id).contentIntent).getSavedIntent();
    }

    private void installApp(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = "/data/app/" + pkg + "/base.apk";
        shadowOf(app.getPackageManager()).installPackage(info);
        // Each package also gets an icon, so the cooler's rows can load one for it.
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.RED));
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        // Allows reading and writing a private field such as cooldownUntil.
        f.setAccessible(true);
        return f;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // A null target works because the field is static.
        field(type, name).set(null, value);
    }
}
