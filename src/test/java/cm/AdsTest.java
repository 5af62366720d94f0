/*
 * Robolectric tests of the ad flow, built on the Flows helpers. run advances the clock, events
 * returns the logged events of one name, and last takes the newest of them. The tests cover the
 * splash interstitial, the main screen banner, the cooldown between shows, a failed load round,
 * price floor parsing from unit lists, and the labels for how long an action waited.
 */
package cm;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cm.security.anti.master.R;
import com.cm.security.anti.master.activities.MainActivity;
import com.cm.security.anti.master.activities.SplashActivity;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.fentavik.SmartManager;
import org.fentavik.ads.services.SmartInterstitialConnection;
import org.fentavik.ads.services.SmartInterstitialInternalService;
import org.fentavik.banner.BannerLoader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AdConfig;
import unnamed.AttributionManager;
import unnamed.InterstitialManager;

import static cm.Flows.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Interstitials through SmartInterstitialConnection and its service, and MainActivity's banner. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Robolectric's application, used by the tests that build connections and managers directly.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void splashShowsInterstitialThenGoesToMain() {
        SplashActivity splash = startSplash();
        run(3700); // the splash waits 2.5 s, then shows its ad after 1 s
        // The newest AdShowTry event records the placement and whether the show succeeded; it
        // doubles as the failure message.
        String attempt = last(events("AdShowTry"));
        assertTrue(attempt, attempt.contains("placement=Splash") && attempt.contains("success=true"));
        assertEquals(1, events("AdOpened").size());
        // After the ad, the splash must have started MainActivity and be finishing.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainActivityShowsFirstLoadedBanner() {
        // setup runs the full create, start and resume cycle; the 200 ms that follow let the
        // banner load.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(200);
        ViewGroup root = main.findViewById(R.id.rootLayout);
        // The banner is expected to be the last child added to the root layout.
        View banner = root.getChildAt(root.getChildCount() - 1);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("ca-app-pub-3940256099942544/6300978111", ((AdView) banner).getAdUnitId());
        // Exactly one BannerShow event, so only one banner was shown.
        assertEquals(1, events("BannerShow").size());
    }

    @Test
    public void noSecondInterstitialWithinCooldown() {
        final int[] ready = {0};
        // The lambda counts each time the connection reports that the screen may go on.
        SmartInterstitialConnection connection = new SmartInterstitialConnection(app, true, () -> ready[0]++);
        run(100);
        connection.show("First");
        run(100);
        // One callback after the first show.
        assertEquals(1, ready[0]);
        assertTrue(last(events("AdShowTry")).contains("success=true"));

        // A screen right after it: no load within SmartManager.timeoutMillis, no ad, the screen goes on.
        connection.onServiceReady();
        run(100);
        // Still one AdLoading event in total, so this round started no load of its own.
        assertEquals(1, events("AdLoading").size());
        connection.show("Second");
        run(100);
        // The action still goes on: the count reaches 2 even though no ad was shown.
        assertEquals(2, ready[0]);
        assertTrue(last(events("AdShowTry")).contains("success=false"));

        // Moves the last show time back past the cooldown instead of waiting it out; the extra
        // 1000 ms keeps it clear of the boundary.
        SmartInterstitialInternalService.instance.interstitialAd.lastShownTime -= SmartManager.timeoutMillis + 1000;
        connection.onServiceReady();
        run(100);
        connection.show("Third");
        run(100);
        assertEquals(3, ready[0]);
        // With the cooldown over, the third show succeeds and the count reaches 3.
        assertTrue(last(events("AdShowTry")).contains("success=true"));
    }

    @Test
    public void failedRoundEndsTheWait_aLaterRoundDoesNotFinishTheActionAgain() {
        AdConfig.publisherId = "none"; // units no request accepts
        // Stores AdParams with two interstitial units, 11 and 22; commit writes them before
        // anything reads them.
        app.getSharedPreferences("attribution", Context.MODE_PRIVATE).edit().putString("AdParams", "{\"interstitials\":\"11,22\"}").commit();
        // Drops the cached AttributionManager, so the AdParams just stored are read again.
        AttributionManager.instance = null;
        final int[] ready = {0};
        SmartInterstitialConnection connection = new SmartInterstitialConnection(app, false, () -> ready[0]++);
        run(100);
        // a screen as the app manager's: loads, then shows before any slot has answered, so the action waits
        connection.onServiceReady();
        connection.show("First");
        run(100);
        // The failed round released the waiting action exactly once.
        assertEquals(1, ready[0]);
        connection.onServiceReady(); // the next screen's round
        run(100);
        // The second round leaves the count at 1, so the action that already finished is not
        // finished again.
        assertEquals(1, ready[0]);
    }

    @Test
    public void priceFloorsAreParsedFromUnits() {
        AdConfig.publisherId = "ca-app-pub-1";
        // Each entry is a unit number, optionally followed by a bar and a floor. 2.5 parses as a
        // floor; x does not, and neither it nor a missing floor gives anything but 0.0.
        app.getSharedPreferences("attribution", Context.MODE_PRIVATE).edit()
                .putString("AdParams", "{\"interstitials\":\"11|2.5,22|x,33\",\"banners\":\"44|1.5,55\"}").commit();
        AttributionManager.instance = null;
        StringBuilder parsed = new StringBuilder();
        // Each slot's unit id is the publisher id, a slash and the unit number, as the expected
        // string shows.
        for (InterstitialManager.AdSlot slot : new InterstitialManager(app, "test", null, false).slots) {
            parsed.append(slot.interstitial.getAdUnitId()).append(' ').append(slot.publisherId).append(' ')
                    .append(slot.unitNumber).append(' ').append(slot.priceFloor).append(';');
        }
        for (BannerLoader.BannerSlot slot : new BannerLoader(app, "test", 0, AdSize.BANNER, "Test", null).slots) {
            parsed.append(slot.adView.getAdUnitId()).append(' ').append(slot.publisherId).append(' ')
                    .append(slot.unitNumber).append(' ').append(slot.priceFloor).append(';');
        }
        // Interstitial slots come first, then banner slots, each in the listed order.
        assertEquals("ca-app-pub-1/11 ca-app-pub-1 11 2.5;ca-app-pub-1/22 ca-app-pub-1 22 0.0;ca-app-pub-1/33 ca-app-pub-1 33 0.0;"
                + "ca-app-pub-1/44 ca-app-pub-1 44 1.5;ca-app-pub-1/55 ca-app-pub-1 55 0.0;", parsed.toString());

        // Revenue is tracked when the first interstitial unit has a floor, and only then.
        AdConfig config = new AdConfig();
        // Only the first entry's floor counts: "11|2.5,22" has one, while "11,22|2.5" has none on
        // unit 11.
        config.interstitials = "11|2.5,22";
        assertTrue(config.hasPriceFloor(app));
        config.interstitials = "11,22|2.5";
        assertFalse(config.hasPriceFloor(app));
    }

    @Test
    public void waitDurationBuckets() {
        InterstitialManager manager = new InterstitialManager(app, "test", null, false);
        // Mid-bucket values (the clock moves a little). Negative: ads had answered that long before the
        // action; positive: the action waited that long.
        Object[][] cases = {{-7000L, "adv >5s"}, {-4000L, "adv 3-5s"}, {-2500L, "adv 2-3s"}, {-1500L, "adv 1-2s"},
                {-800L, "adv 0.6-1s"}, {-450L, "adv 300-600ms"}, {-200L, "adv 100-300ms"}, {0L, "-100 - 100ms"},
                {200L, "wait <300ms"}, {450L, "wait 300-600ms"}, {800L, "wait 0.6-1s"}, {1500L, "wait 1-2s"},
                {2500L, "wait 2-3s"}, {4000L, "wait 3-5s"}, {7000L, "wait >5s"}};
        for (Object[] c : cases) {
            long millis = (Long) c[0];
            // Offsets both times from now by the case value. For 200, the last callback is 200 ms
            // ahead of now and the wait began 200 ms ago.
            manager.lastCallbackTime = System.currentTimeMillis() + millis;
            manager.waitStartTime = System.currentTimeMillis() - millis;
            // The first argument is true for zero and positive cases and false for negative ones.
            manager.tryShowAd(millis >= 0, "test");
            String attempt = last(events("AdShowTry"));
            // Matches the label only when it is followed by a comma or a closing brace, so one
            // label is not found inside a longer one.
            assertTrue(c[1] + " in " + attempt, attempt.contains("wait_duration_group=" + c[1] + ",")
                    || attempt.contains("wait_duration_group=" + c[1] + "}"));
        }
    }
}
