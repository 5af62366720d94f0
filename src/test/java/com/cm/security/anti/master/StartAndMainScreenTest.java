/*
 * Exercises start-up and the main screen through their lifecycles, with the main looper advanced
 * in 50 ms steps. It covers the splash flow from consent through the location request and
 * monitoring offer to the interstitial, the seven-page pager with its icon row, and the badges
 * refreshed by a real timer. It also covers the actions dialog opened by the monitoring
 * notification and the rate prompt reached from reminders. Started activities and services are
 * read by draining Robolectric's queues, so each drain consumes what it reads. Timer-driven checks
 * pair real sleeps with looper steps, because the refresh runs on another thread.
 */
package com.cm.security.anti.master;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.cm.security.anti.master.activities.CpuCooldownActivity;
import com.cm.security.anti.master.activities.JunkCleanActivity;
import com.cm.security.anti.master.activities.MainActivity;
import com.cm.security.anti.master.activities.SplashActivity;
import com.cm.security.anti.master.billing.PaywallActivity;
import com.cm.security.anti.master.core.notifications.NotificationHelper;
import com.cm.security.anti.master.problems.services.MonitoringService;
import com.cm.security.anti.master.receivers.AlarmJunkReceiver;
import com.cm.security.anti.master.settings.AppRateHelper;
import com.cm.security.anti.master.settings.ScanPrefs;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import org.fentavik.ads.services.SmartInterstitialInternalService;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app from its launcher: splash (consent, location, monitoring offer, interstitial), the
 * seven-page main screen, the quick-fix dialog the monitoring notification opens and the rate
 * prompt the reminders open.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndMainScreenTest {
    private Application app;

    @Before
    public void freshProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    /** Lets time pass in steps, so work posted with a delay on the way runs when due. */
    private static void idle(long millis) {
        // Rounds up to whole 50 ms steps: idle(10) still runs one full 50 ms step, and idle(100)
        // runs two.
        for (long t = 0; t < millis; t += 50) ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** Drains the activities started so far (Robolectric hands them out newest first). */
    private List<String> startedActivities() {
        List<String> names = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Implicit intents without a component, such as choosers or store links, are skipped.
            if (i.getComponent() != null) names.add(i.getComponent().getClassName());
        }
        return names;
    }

    private boolean monitoringStarted() {
        // Returns as soon as MonitoringService is found. Intents queued after it stay for later
        // callers, while non-matching ones before it are consumed.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(MonitoringService.class.getName())) return true;
        }
        return false;
    }

    private AlertDialog answerPermissionThenGetOffer(SplashActivity splash, int result) {
        // Location must be the first permission the splash requests.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION,
                shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // Feeds the answer back as the system would, with the single permission and the given
        // result.
        splash.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{result});
        idle(100);
        // After 100 ms the newest dialog is expected to be the monitoring offer.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstStart_consentAgreeLocationMonitoringYes_thenInterstitialThenMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.groupConsent).getVisibility());
        Spanned consent = (Spanned) ((TextView) splash.findViewById(R.id.consentText)).getText();
        // The consent text must carry exactly two link spans.
        assertEquals(2, consent.getSpans(0, consent.length(), URLSpan.class).length);
        // No permission may be requested before the user agrees.
        assertNull(shadowOf(splash).getLastRequestedPermission());

        splash.findViewById(R.id.btnAgree).performClick();
        assertFalse(new ScanPrefs(app).needsConsent());
        AlertDialog offer = answerPermissionThenGetOffer(splash, PackageManager.PERMISSION_GRANTED);
        assertTrue(offer.isShowing());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After two seconds, monitoring has started but MainActivity has not.
        idle(2000);
        assertTrue(monitoringStarted());
        assertFalse("MainActivity before the 2.5 s splash", startedActivities().contains(MainActivity.class.getName()));

        idle(3000);
        // Three more seconds (five in all) pass the splash delay: the interstitial must have been
        // shown and MainActivity started, with the splash finishing.
        assertTrue("interstitial shown", SmartInterstitialInternalService.instance.interstitialAd.lastShownTime > 0);
        assertTrue(startedActivities().contains(MainActivity.class.getName()));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void secondStart_skipsConsent_deniedLocationAndNoStillReachMain() {
        new ScanPrefs(app).giveConsent();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Consent given earlier hides the consent group, and the flow goes straight to the
        // location request.
        assertEquals(View.GONE, splash.findViewById(R.id.groupConsent).getVisibility());
        AlertDialog offer = answerPermissionThenGetOffer(splash, PackageManager.PERMISSION_DENIED);
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(5000);
        assertFalse(monitoringStarted());
        assertTrue(startedActivities().contains(MainActivity.class.getName()));
    }

    @Test
    public void splashLeftBeforeItsAdCheck_showsNoAdAndOpensNothing() {
        new ScanPrefs(app).giveConsent();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Granted location, then "No" to monitoring. The splash is then torn down after one
        // second, before its timed steps run.
        answerPermissionThenGetOffer(controller.get(), PackageManager.PERMISSION_GRANTED)
                .getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(1000);
        controller.pause().stop().destroy();
        idle(5000);
        // A lastShownTime still at 0 means no interstitial appeared once the splash was gone.
        assertEquals(0, SmartInterstitialInternalService.instance.interstitialAd.lastShownTime);
        assertFalse(startedActivities().contains(MainActivity.class.getName()));
    }

    @Test
    public void main_sevenPages_iconRowAndTabsSwitch_titleAndHighlightFollow_bannerAndNoAds() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        ViewPager pager = main.findViewById(R.id.pager);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // Icons in page order, index 0 to 6, matching the titles below.
        int[] icons = {R.id.img_threats, R.id.img_booster, R.id.img_cooler, R.id.img_cleaner,
                R.id.img_battery_saver, R.id.img_app_manager, R.id.img_device_info};
        String[] titles = {"Threats", "Booster", "CPU Cooler", "Junk Cleaner", "Battery Saver", "App Manager", "Device Info"};
        assertNotNull(main.findViewById(R.id.img_threats).getBackground());
        // Walks from page 6 down to 0, so the previous highlight is always page + 1. At page 6, (6
        // + 1) % 7 = 0 checks that Threats, highlighted at start, lost its background.
        for (int page = 6; page >= 0; page--) {
            main.findViewById(icons[page]).performClick();
            idle(500);
            assertEquals(page, pager.getCurrentItem());
            assertEquals(page, tabs.getSelectedTabPosition());
            assertEquals(titles[page], main.title.getText().toString());
            assertNotNull(main.findViewById(icons[page]).getBackground());
            assertNull(main.findViewById(icons[(page + 1) % 7]).getBackground());
        }
        // Selecting tab 4 directly must move the pager, the title and the icon highlight together.
        tabs.getTabAt(4).select();
        idle(500);
        assertEquals(4, pager.getCurrentItem());
        assertEquals("Battery Saver", main.title.getText().toString());
        assertNotNull(main.findViewById(R.id.img_battery_saver).getBackground());

        ViewGroup root = main.findViewById(R.id.rootLayout);
        // The banner is expected as the last child of the root layout.
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof AdView);
        main.findViewById(R.id.btn_noAds).performClick();
        assertTrue(startedActivities().contains(PaywallActivity.class.getName()));
    }

    @Test
    public void main_badgesFollowPageChecks_andBatteryReachesCooler() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View junkBadge = main.findViewById(R.id.img_cleaner_notification);
        View coolerBadge = main.findViewById(R.id.img_cooler_notification);
        waitFor(junkBadge, View.VISIBLE);
        assertEquals(View.GONE, coolerBadge.getVisibility());

        new ScanPrefs(app).setJunkEnabled(false);
        // The temperature extra is in tenths of a degree: 352 shows as 35.2°C.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 352));
        idle(100);
        TextView temperature = main.findViewById(R.id.batterytemp);
        assertEquals("35.2°C", temperature.getText().toString());
        // The next 5 s refresh picks both up.
        waitFor(coolerBadge, View.VISIBLE);
        assertEquals(View.GONE, junkBadge.getVisibility());
    }

    @Test
    public void main_pausedAndResumedWithoutStop_refreshEndsAtStop() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Resumed twice but stopped once. Any refresh left running by either resume would show the
        // hidden badge again.
        controller.pause().resume().pause().stop();
        Thread.sleep(200);
        idle(10);
        View junkBadge = controller.get().findViewById(R.id.img_cleaner_notification);
        // The badge is hidden by hand so that any later refresh would be visible as a change back.
        junkBadge.setVisibility(View.GONE);
        // past the next 5 s tick of the refresh the first resume started
        for (int i = 0; i < 120; i++) {
            // 120 rounds of 50 ms real sleep, about 6 s, which is past the next 5 s tick.
            Thread.sleep(50);
            idle(10);
        }
        assertEquals(View.GONE, junkBadge.getVisibility());
    }

    /** The refresh runs on a real Timer every 5 s and posts to the main thread. */
    private static void waitFor(View badge, int visibility) throws InterruptedException {
        // Up to 300 rounds of a 50 ms real sleep plus one 50 ms looper step, roughly 15 s of real
        // time, which spans several 5 s ticks.
        for (int i = 0; i < 300 && badge.getVisibility() != visibility; i++) {
            Thread.sleep(50);
            idle(10);
        }
        assertEquals(visibility, badge.getVisibility());
    }

    @Test
    public void monitoringNotification_opensActionsDialog_eachFixReachesItsPage() {
        // The same tap intent the monitoring notification carries, replayed once for each fix.
        Intent tap = shadowOf(NotificationHelper.buildNotification(app).contentIntent).getSavedIntent();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = controller.get().findViewById(R.id.pager);
        idle(1000);
        for (int fix = 0; fix < 3; fix++) {
            // Each delivery through a new intent reopens the three-item actions dialog.
            controller.pause().newIntent(tap).resume();
            idle(100);
            Dialog dialog = ShadowAlertDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(3, ((android.app.AlertDialog) dialog).getListView().getCount());
            shadowOf((android.app.AlertDialog) dialog).clickOnItem(fix);
            idle(2500);
            // Item 0 leads to Booster (page 1), item 1 to Junk Cleaner (page 3), item 2 to CPU
            // Cooler (page 2). The 2.5 s idle lets delayed navigation run.
            assertEquals(new int[]{1, 3, 2}[fix], pager.getCurrentItem());
        }
        // The fixes leave an alarm scheduled and start the junk-clean and CPU-cooldown screens.
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        List<String> started = startedActivities();
        assertTrue(started.contains(JunkCleanActivity.class.getName()));
        assertTrue(started.contains(CpuCooldownActivity.class.getName()));
        // One-shot: a plain resume does not offer it again.
        Dialog last = ShadowAlertDialog.getLatestDialog();
        controller.pause().resume();
        // The dialog is one-shot: a plain resume must not show a new one.
        assertSame(last, ShadowAlertDialog.getLatestDialog());
    }

    private Intent reminderTap() {
        // The receiver is run directly. Its first posted notification supplies the reminder's tap
        // intent.
        new AlarmJunkReceiver().onReceive(app, new Intent(app, AlarmJunkReceiver.class));
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void reminder_thirdOpenShowsRating_highRatingOpensStore_thenNeverAgain() {
        Intent tap = reminderTap();
        assertTrue(new ScanPrefs(app).isJunkEnabled());
        // Opening from the reminder lands on page 3, Junk Cleaner.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, tap).setup();
        idle(500);
        assertEquals(3, ((ViewPager) controller.get().findViewById(R.id.pager)).getCurrentItem());
        Dialog before = ShadowDialog.getLatestDialog();
        // The second reminder open shows no prompt. The third, below, shows the rating dialog.
        controller.pause().newIntent(tap).resume();
        assertSame(before, ShadowDialog.getLatestDialog());
        controller.pause().newIntent(tap).resume();
        idle(100);
        AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());

        // Positive stays disabled until a rating is chosen.
        assertFalse(rating.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(4);
        // A rating of 4 opens the store page for this package.
        rating.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());

        // After that answer, further reminder opens never show the prompt again.
        for (int i = 0; i < 3; i++) controller.pause().newIntent(tap).resume();
        assertSame(rating, ShadowDialog.getLatestDialog());
    }

    private AlertDialog rateOnThirdLaunch(MainActivity main) {
        Dialog before = ShadowDialog.getLatestDialog();
        // A plain setup does not count toward the prompt. The first two direct calls show nothing
        // and only the third opens the dialog.
        AppRateHelper.maybeShowRateDialog(main);
        AppRateHelper.maybeShowRateDialog(main);
        assertSame(before, ShadowDialog.getLatestDialog());
        AppRateHelper.maybeShowRateDialog(main);
        idle(100);
        AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rating != before && rating.isShowing());
        return rating;
    }

    @Test
    public void ratingRules_lowRatingMailsFeedback_laterAsksAgain_noDisablesForever() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog rating = rateOnThirdLaunch(main);
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(3);
        // A rating of 3 opens a chooser wrapping a mail intent addressed to the support address.
        rating.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(app.getString(R.string.rate_support_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // A rating counts as an answer: the prompt is over. Start again to try the other buttons.
        app.getSharedPreferences("apprate", Context.MODE_PRIVATE).edit().clear().commit();
        // With the "apprate" prefs cleared, the count starts over from the first call.
        rating = rateOnThirdLaunch(main);
        // "Later" resets the count: the next prompt again needs three calls.
        rating.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(100);
        rating = rateOnThirdLaunch(main);
        // Neutral sets "disabled" in the prefs, after which six more calls show nothing.
        rating.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle(100);
        assertTrue(app.getSharedPreferences("apprate", Context.MODE_PRIVATE).getBoolean("disabled", false));
        Dialog last = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 6; i++) AppRateHelper.maybeShowRateDialog(main);
        assertSame(last, ShadowDialog.getLatestDialog());
    }
}
