/*
 * Exercises the remove-ads purchase under Robolectric. MainActivity's no-ads button starts
 * PaywallActivity, whose start button runs a purchase through Adapty. The outcome is read from
 * BillingPrefs, the analytics log tags, and the views of a freshly started MainActivity and
 * splash. The Adapty purchase result is set on the class for one test and cleared in finally, so
 * it does not carry into other tests. A last test calls SubsManager's private load-time bucketing
 * by reflection.
 */
package cm;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.adapty.Adapty;
import com.android.billingclient.api.Purchase;
import com.cm.security.anti.master.R;
import com.cm.security.anti.master.activities.MainActivity;
import com.cm.security.anti.master.activities.SplashActivity;
import com.cm.security.anti.master.billing.BillingPrefs;
import com.cm.security.anti.master.billing.PaywallActivity;
import com.cm.security.anti.master.billing.SubsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import static cm.Flows.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The remove-ads purchase: MainActivity's no-ads button, the paywall, and what a purchase changes. */
@RunWith(RobolectricTestRunner.class)
public class PaywallTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static MainActivity startMain() {
        // setup runs the activity through resume; 300 ms lets the first layout give the no-ads
        // label its width.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(300);
        return main;
    }

    private static PaywallActivity openPaywall(MainActivity main) {
        main.findViewById(R.id.btn_noAds).performClick();
        // Robolectric only records the start; the paywall is then built from that intent.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PaywallActivity.class.getName(), started.getComponent().getClassName());
        PaywallActivity paywall = Robolectric.buildActivity(PaywallActivity.class, started).setup().get();
        run(300);
        return paywall;
    }

    private static void assertBackToMain(PaywallActivity paywall) {
        Intent back = shadowOf(paywall).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP sends the user back to the existing MainActivity instead of stacking a new
        // one.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void unpaidPurchaseEndsInBillingIssueAndKeepsAds() {
        MainActivity main = startMain();
        // A positive width shows the label is laid out while ads are on.
        assertTrue(main.findViewById(R.id.label_noAds).getWidth() > 0);
        PaywallActivity paywall = openPaywall(main);
        // The product's price, period and trial (the stand-in's data, not the default strings).
        assertEquals("Try it free for 7 days, then $2.99 per month. Cancel anytime.",
                ((TextView) paywall.findViewById(R.id.agree)).getText().toString());
        assertTrue(((TextView) paywall.findViewById(R.id.policy)).getText().toString().contains("at $2.99 per month"));

        // With no purchase result set, the purchase does not end in a paid state and is reported
        // as a billing issue.
        paywall.findViewById(R.id.StartBtn).performClick();
        run(300);
        for (String tag : new String[]{"AppEventsLogger", "FirebaseAnalytics", "AppMetrica"}) {
            // Each of the three analytics tags logs the event exactly once.
            assertEquals(tag, 1, events(tag, "SUBS_billing_issue_detected").size());
        }
        assertFalse(BillingPrefs.isAdFree(app));
        paywall.onBackPressed();
        assertBackToMain(paywall);
    }

    @Test
    public void paidPurchaseHidesNoAdsAndSplashSkipsInterstitial() throws Exception {
        // Every purchase in this test returns this premium_monthly result until the finally block
        // clears it.
        Adapty.setPurchaseResultForTest(new Purchase("{\"productId\":\"premium_monthly\",\"purchaseState\":0}", "sig"));
        try {
            PaywallActivity paywall = openPaywall(startMain());
            paywall.findViewById(R.id.StartBtn).performClick();
            run(300);
            assertTrue(BillingPrefs.isAdFree(app));
            paywall.findViewById(R.id.close).performClick();
            assertBackToMain(paywall);
            MainActivity main = startMain();
            assertEquals(View.GONE, main.findViewById(R.id.btn_noAds).getVisibility());
            // Zero width: the label takes no room once ads are off.
            assertEquals(0, main.findViewById(R.id.label_noAds).getWidth());

            // The next start: the splash goes on to MainActivity without trying an interstitial.
            SplashActivity splash = startSplash();
            // 2.6 s covers the splash's wait before it moves on.
            run(2600);
            assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            // An ad-free start logs no show attempt for the Splash placement.
            for (String attempt : events("AdShowTry")) {
                assertFalse(attempt, attempt.contains("placement=Splash"));
            }
        } finally {
            Adapty.setPurchaseResultForTest(null);
        }
    }

    @Test
    public void productLoadTimeBuckets() throws Exception {
        Method bucket = SubsManager.class.getDeclaredMethod("loadTimeBucket", long.class);
        // The method is private and static, hence setAccessible and the null target below.
        bucket.setAccessible(true);
        // Bounds are lower-inclusive: 99 is <100ms, 100 moves to <300ms, and 300 starts 300-600ms;
        // zero and negative waits read as No wait, and 5000 and above as >5s.
        Object[][] cases = {{-1L, "No wait"}, {0L, "No wait"}, {99L, "<100ms"}, {100L, "<300ms"}, {299L, "<300ms"},
                {300L, "300-600ms"}, {600L, "0.6-1s"}, {1000L, "1-2s"}, {2000L, "2-3s"}, {4999L, "3-5s"}, {5000L, ">5s"}};
        for (Object[] c : cases) {
            // c[0] is a Long, which reflection unboxes for the long parameter; the returned label
            // is compared with equals.
            assertEquals("load " + c[0] + " ms", c[1], bucket.invoke(null, c[0]));
        }
    }
}
