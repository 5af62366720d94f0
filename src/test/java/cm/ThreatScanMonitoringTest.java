/*
 * Drives the threat scanner and threat monitoring end to end under Robolectric. Each test installs
 * fake packages through the shadow package manager and opens MainActivity or ScanningActivity. It
 * then advances the main looper in 16 ms frames and reads the outcome back from views, dialogs,
 * foreground notifications and the application's monitor service. The framework never creates the
 * monitoring service here: enable builds it from the intent MainActivity starts, and stopped
 * destroys it. Any test that switches monitoring on must therefore pair the two. Package
 * broadcasts sent through the application stand in for the system announcing installs and
 * removals.
 */
package cm;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.security.anti.master.HunterApplication;
import com.cm.security.anti.master.R;
import com.cm.security.anti.master.activities.MainActivity;
import com.cm.security.anti.master.problems.activities.ScanningActivity;
import com.cm.security.anti.master.problems.services.MonitoringService;
import com.cm.security.anti.master.scan.adapter.WarningAdapter;
import com.cm.security.anti.master.scan.base.ScanItem;
import com.cm.security.anti.master.scan.model.AppProblem;
import com.cm.security.anti.master.scan.model.SystemProblem;
import com.cm.security.anti.master.scan.model.UsbDebuggingProblem;
import com.cm.security.anti.master.scan.util.ProblemFilter;
import com.cm.security.anti.master.settings.ScanPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Threat scan from the Threats tab, its results, and threat monitoring. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class ThreatScanMonitoringTest {
    /**
     * Installer name passed to install. Apps recorded with it count as coming from a known source,
     * while a null installer leaves an app sideloaded and high risk, as the risk test shows.
     */
    private static final String PLAY = "com.android.vending";
    /**
     * Both permissions are ones the scanner lists. An app requesting both gets two warning rows,
     * whereas INTERNET alone never makes an app a problem.
     */
    private static final String SMS = "android.permission.READ_SMS";
    private static final String CAMERA = "android.permission.CAMERA";
    /**
     * Set anew in setUp before every test, so each test starts from a fresh application with no
     * installed test packages.
     */
    private HunterApplication app;

    @Before
    public void setUp() throws Exception {
        // The cast holds only while the manifest names HunterApplication as the application class;
        // otherwise every test fails here with ClassCastException.
        app = (HunterApplication) RuntimeEnvironment.getApplication();
        // One frame per 16 ms as on a device.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    @Test
    public void scanFromThreatsTabFindsTheAppAskingForSmsAndCamera() {
        // Spy requests both listed permissions and is the only app expected in the results. Quiet
        // requests none and must not appear.
        install("com.example.spy", "Spy", PLAY, SMS, CAMERA);
        install("com.example.quiet", "Quiet", PLAY);
        ActivityController<MainActivity> main = openMain();
        MainActivity a = main.get();
        // Before any scan is recorded, the status shows the first-run prompt and the threat badge
        // stays hidden.
        assertEquals("Run your first scan to check for threats.", text(a, R.id.tv_scan_status));
        assertEquals(View.GONE, a.findViewById(R.id.img_threat_notification).getVisibility());

        a.findViewById(R.id.btScan).performClick();
        // performClick only records the start request, so the test builds ScanningActivity itself
        // from that same intent.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ScanningActivity.class.getName(), next.getComponent().getClassName());
        // Pausing main first gives it a real pause-to-resume transition later, which is when its
        // status is re-read below.
        main.pause();
        ActivityController<ScanningActivity> scan = Robolectric.buildActivity(ScanningActivity.class, next).setup();
        ScanningActivity s = scan.get();
        RecyclerView results = waitForResults(s);
        // Only Spy is a problem, so the count is 1. Quiet is skipped because it requests nothing.
        assertEquals("1", text(s, R.id.bottomIssues));
        assertEquals("Scan completed", text(s, R.id.tv_step));
        // Application header, the one app, System header.
        assertEquals(Arrays.asList("Applications", "Spy", "Medium risk", "System"), texts(results));

        // The first rl_item_view found in the list is Spy's row, as the dialog title checked below
        // confirms.
        results.findViewById(R.id.rl_item_view).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // idle(100) runs seven 16 ms frames (112 ms), enough for the dialog's list to lay out its
        // rows before they are read.
        idle(100);
        assertEquals("Spy", shadowOf(dialog).getTitle().toString());
        // The dialog's content view is the warnings list: one row per listed permission, in the
        // order requested, SMS then camera.
        RecyclerView warnings = (RecyclerView) shadowOf(dialog).getView();
        assertEquals(2, warnings.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Reads text messages", "Uses the camera"), column(warnings, R.id.tv_warning_title));
        dialog.dismiss();

        // Back must finish the scan screen. Its destroy is then driven by hand, because the
        // controller does not do it on its own.
        s.onBackPressed();
        assertTrue(s.isFinishing());
        scan.pause().stop().destroy();
        // On resume, main re-reads the recorded scan. The status becomes two lines, a "Last scan:
        // " line with a time, then "Issues found: 1".
        main.resume();
        idle(100);
        String status = text(a, R.id.tv_scan_status);
        // status is passed as the failure message, so a mismatch prints the actual text.
        assertTrue(status, status.startsWith("Last scan: ") && status.endsWith("\nIssues found: 1"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_threat_notification).getVisibility());
    }

    @Test
    public void monitoringTurnsOnWithItsNotificationAndOffByButtonOrItsAction() throws Exception {
        ActivityController<MainActivity> main = openMain();
        MainActivity a = main.get();
        assertEquals("Threat monitoring is off", text(a, R.id.tv_monitor_title));

        ServiceController<MonitoringService> service = enable(a);
        assertEquals("Threat monitoring is on", text(a, R.id.tv_monitor_title));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btMonitorDisable).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btMonitorEnable).getVisibility());
        // The notification's tap intent opens MainActivity with extra ShowActionsDialog = 1. The
        // default 0 in getIntExtra makes a missing extra fail the check.
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("ShowActionsDialog", 0));

        a.findViewById(R.id.btMonitorDisable).performClick();
        // stopped also destroys the service controller, so MonitoringService.isRunning can drop
        // back to false.
        stopped(service);
        assertEquals("Threat monitoring is off", text(a, R.id.tv_monitor_title));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btMonitorEnable).getVisibility());

        // Again, and off through the notification's Disable action.
        service = enable(a);
        // actions[0] is the Disable action. It is a broadcast limited to this app's package, and
        // the test expects the service to stop itself once it is delivered.
        PendingIntent disable = shadowOf(service.get()).getLastForegroundNotification().actions[0].actionIntent;
        assertTrue(shadowOf(disable).isBroadcast());
        assertEquals(app.getPackageName(), shadowOf(disable).getSavedIntent().getPackage());
        disable.send();
        // idle(50) runs four 16 ms frames (64 ms), so the broadcast reaches its receiver before
        // the service is checked.
        idle(50);
        stopped(service);
        assertEquals("Threat monitoring is off", text(a, R.id.tv_monitor_title));
    }

    @Test
    public void packageInstalledWhileMonitoringIsReportedAndDroppedWhenRemoved() throws Exception {
        // A recorded last scan puts the status in its two-line form, which is why the first check
        // reads only its last line.
        new ScanPrefs(app).setLastScan(System.currentTimeMillis());
        MainActivity a = openMain().get();
        assertEquals("Issues found: 0", lastLine(text(a, R.id.tv_scan_status)));
        ServiceController<MonitoringService> service = enable(a);

        // No installer and SEND_SMS make this a problem app. The broadcast that follows is the
        // only thing that tells the running service about it.
        install("com.example.newspy", "New spy", null, "android.permission.SEND_SMS");
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.newspy");
        // Full-text match: after the monitoring update, the status holds just the issue line.
        assertEquals("Issues found: 1", text(a, R.id.tv_scan_status));
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_threat_notification).getVisibility());

        // The package is removed from the package manager before the broadcast, so any rescan
        // triggered by it no longer finds the package.
        shadowOf(app.getPackageManager()).deletePackage("com.example.newspy");
        packageBroadcast(Intent.ACTION_PACKAGE_FULLY_REMOVED, "com.example.newspy");
        assertEquals("Issues found: 0", text(a, R.id.tv_scan_status));

        // Monitoring off: nothing listens any more.
        a.findViewById(R.id.btMonitorDisable).performClick();
        stopped(service);
        // CAMERA is a listed permission, so the count would rise to 1 if anything still reacted.
        // Staying at 0 shows nothing is listening.
        install("com.example.later", "Later", null, CAMERA);
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.later");
        assertEquals("Issues found: 0", lastLine(text(a, R.id.tv_scan_status)));
    }

    @Test
    public void scanWithNoProblemsStillEndsRecordedAndCompleted() {
        // INTERNET alone is not a listed permission, so this scan must find no problems at all.
        install("com.example.quiet", "Quiet", PLAY, "android.permission.INTERNET");
        // Built with no intent. ScanningActivity starts its scan on its own as soon as setup
        // resumes it.
        ScanningActivity s = Robolectric.buildActivity(ScanningActivity.class).setup().get();
        RecyclerView results = waitForResults(s);
        assertEquals("0", text(s, R.id.tv_threat));
        assertEquals("Scan completed", text(s, R.id.tv_step));
        assertEquals(Arrays.asList("Applications", "System"), texts(results));
        // Even an empty scan records its time and leaves the monitor service's summary at zero
        // issues.
        assertTrue(new ScanPrefs(app).getLastScan() > 0);
        assertEquals(0, app.getMonitorService().getScanSummary().getIssueCount());
    }

    @Test
    public void onlyListedPermissionsOfNonSystemAppsCountAndRiskFollowsSourceAndAds() {
        // Five apps are built so that each exclusion or risk rule applies to exactly one of them.
        // Only Store, Side and Ads are expected back.
        install("a.internet", "Net", PLAY, "android.permission.INTERNET");
        install("a.system", "Sys", null, CAMERA);
        // Marks Sys as a system app after it is installed. The scanner must skip it even though it
        // requests CAMERA.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("a.system").applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        // Of RECORD_AUDIO and INTERNET, only RECORD_AUDIO counts, so its permission list has
        // exactly one entry.
        install("a.store", "Store", PLAY, "android.permission.RECORD_AUDIO", "android.permission.INTERNET");
        install("a.sideload", "Side", null, "android.permission.ACCESS_FINE_LOCATION");
        install("a.ads", "Ads", PLAY, "android.permission.CALL_PHONE");
        // An activity with the ad SDK's class name is how Ads is expected to be flagged. The
        // package's activity list is replaced by this single entry, and getAds must return its
        // name.
        ActivityInfo ad = new ActivityInfo();
        ad.name = "com.google.android.gms.ads.AdActivity";
        ad.packageName = "a.ads";
        PackageInfo adsInfo = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("a.ads");
        ad.applicationInfo = adsInfo.applicationInfo;
        adsInfo.activities = new ActivityInfo[]{ad};

        // scan() is called directly on the monitor service and returns its problems synchronously,
        // with no activity involved.
        List<ScanItem> found = app.getMonitorService().scan();
        assertEquals(3, found.size());
        AppProblem store = problem(found, "a.store");
        assertEquals(1, store.getPermissions().size());
        assertEquals("android.permission.RECORD_AUDIO", store.getPermissions().get(0).getName());
        assertFalse(store.isHighRisk());
        // One warning row for Store's single permission. Side and Ads each expect one row more
        // than their one permission.
        assertEquals(1, new WarningAdapter(app, store).getItemCount());
        AppProblem side = problem(found, "a.sideload");
        assertTrue(side.isHighRisk());
        assertFalse(side.isFromKnownSource());
        assertEquals(2, new WarningAdapter(app, side).getItemCount());
        AppProblem ads = problem(found, "a.ads");
        assertTrue(ads.isHighRisk());
        assertEquals(Arrays.asList(ad.name), ads.getAds());
        assertEquals(2, new WarningAdapter(app, ads).getItemCount());
    }

    @Test
    public void usbDebuggingIsASystemProblemOnlyWhileItIsOn() {
        // With ADB enabled and no test packages installed, the scan returns exactly one item, the
        // USB debugging system problem.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        List<ScanItem> found = app.getMonitorService().scan();
        assertEquals(1, found.size());
        SystemProblem usb = (SystemProblem) found.get(0);
        assertEquals(ScanItem.Type.SystemProblem, usb.getType());
        assertEquals("USB debugging is on", usb.getTitle(app));
        assertNotNull(usb.getIcon(app));
        assertEquals("Developer access over USB", usb.getWarningTitle(app));
        assertEquals(1, new WarningAdapter(app, usb).getItemCount());

        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
        // After the setting is cleared the scan is empty again, so each scan reads the setting
        // afresh.
        assertTrue(app.getMonitorService().scan().isEmpty());
    }

    @Test
    public void problemFilterSplitsAppAndSystemProblemsInOrder() {
        // Two distinct instances, interleaved with the app problems, so the checks prove that each
        // filter keeps input order.
        ScanItem sys1 = new UsbDebuggingProblem(), sys2 = new UsbDebuggingProblem();
        ScanItem app1 = new AppProblem("a", new ArrayList<>(), new ArrayList<>(), true);
        ScanItem app2 = new AppProblem("b", new ArrayList<>(), new ArrayList<>(), false);
        ArrayList<ScanItem> all = new ArrayList<>(Arrays.asList(sys1, app1, sys2, app2));
        ArrayList<ScanItem> apps = new ArrayList<>(), systems = new ArrayList<>();
        // Input order sys1, app1, sys2, app2 must yield apps [app1, app2] and systems [sys1,
        // sys2].
        ProblemFilter.filterAppProblems(all, apps);
        ProblemFilter.filterSystemProblems(all, systems);
        assertEquals(Arrays.asList(app1, app2), apps);
        assertEquals(Arrays.asList(sys1, sys2), systems);
    }

    // --- helpers ---

    private void install(String pkg, String label, String installer, String... permissions) {
        // Registers a bare package with only its name, label and requested permissions. Activities
        // and flags stay unset unless a test changes the stored PackageInfo. Calling it with no
        // permissions requests none.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        // With a null installer nothing is recorded, which is the sideloaded case.
        if (installer != null) app.getPackageManager().setInstallerPackageName(pkg, installer);
    }

    private ActivityController<MainActivity> openMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // After setup reaches resume, idle(200) runs thirteen 16 ms frames (208 ms) so work posted
        // during start-up settles.
        idle(200);
        return main;
    }

    /** Enable as the user taps it; the system then creates the started foreground service. */
    private ServiceController<MonitoringService> enable(MainActivity a) {
        // The click only records the start request. The loop below drains started-service intents
        // and drops any that are not MonitoringService, leaving started null if none matched.
        a.findViewById(R.id.btMonitorEnable).performClick();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null
                && !started.getComponent().getClassName().equals(MonitoringService.class.getName())) { }
        assertNotNull("MonitoringService started", started);
        // Creates the service from the started intent and delivers its first start command, with
        // flags 0 and start id 1, as the system would.
        ServiceController<MonitoringService> service = Robolectric.buildService(MonitoringService.class, started).create().startCommand(0, 1);
        idle(50);
        // Ties the static running flag to a service that has been created and started, checked
        // after 64 ms of frames.
        assertTrue(MonitoringService.isRunning());
        return service;
    }

    /** The service left the foreground and stopped itself; the system then destroys it. */
    private void stopped(ServiceController<MonitoringService> service) {
        // The service must both stop itself and leave the foreground. Only then is destroy run by
        // hand, since Robolectric does not destroy stopped services.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        service.destroy();
        idle(50);
        assertFalse(MonitoringService.isRunning());
    }

    private void packageBroadcast(String action, String pkg) {
        // The data URI has the form package:<name>, as in system package broadcasts, for example
        // package:com.example.newspy.
        app.sendBroadcast(new Intent(action, Uri.fromParts("package", pkg, null)));
        idle(50);
    }

    /** The task walks the packages on a background thread; frames come as the clock moves. */
    private RecyclerView waitForResults(ScanningActivity s) {
        RecyclerView results = s.findViewById(R.id.rv_scan_results);
        // Up to 3000 rounds, each a 2 ms real sleep plus 16 ms of looper time, which is about 48 s
        // of simulated time. The background scan thread gets real time while its posted results
        // get frames.
        for (int i = 0; i < 3000 && results.getAdapter() == null; i++) {
            sleep();
            idle(16);
        }
        assertNotNull("scan finished", results.getAdapter());
        // 112 ms more of frames after the adapter appears, so the rows are laid out before they
        // are read.
        idle(100);
        return results;
    }

    private static AppProblem problem(List<ScanItem> found, String pkg) {
        // Returns the first AppProblem for the package. System problems and other packages are
        // passed over, and no match fails the test.
        for (ScanItem item : found)
            if (item instanceof AppProblem && ((AppProblem) item).getPackageName().equals(pkg)) return (AppProblem) item;
        throw new AssertionError("no problem for " + pkg);
    }

    private static void idle(long ms) {
        // Steps in whole 16 ms frames, rounding up: idle(50) runs four frames, 64 ms.
        for (long t = 0; t < ms; t += 16) ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
    }

    private static void sleep() {
        try {
            // A real sleep, which the looper calls alone do not provide, gives the background scan
            // thread time to run.
            Thread.sleep(2);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static String text(android.app.Activity a, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // view is missing.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String lastLine(String s) {
        // With no newline, lastIndexOf gives -1, so the whole string is returned.
        return s.substring(s.lastIndexOf('\n') + 1);
    }

    private static List<String> column(ViewGroup list, int id) {
        List<String> out = new ArrayList<>();
        // Reads direct children only, so off-screen rows a RecyclerView has not bound are not
        // counted. Every row must contain the id.
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return out;
    }

    private static List<String> texts(ViewGroup group) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Hidden views and their whole subtree are skipped. Non-empty texts are collected
            // depth-first, in layout order.
            if (child.getVisibility() != View.VISIBLE) continue;
            if (child instanceof TextView && ((TextView) child).getText().length() > 0) out.add(((TextView) child).getText().toString());
            if (child instanceof ViewGroup) out.addAll(texts((ViewGroup) child));
        }
        return out;
    }
}
