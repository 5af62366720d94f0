/*
 * Helpers shared by the attribution and paywall tests. They step the main looper frame by frame,
 * poll a condition while background HTTP work completes, pass the splash screen as a user would,
 * and read analytics events back from the Robolectric log. Events are matched on their log text
 * "event <name>", so a name never matches a longer name that only starts with it.
 */
package cm;

import android.Manifest;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.cm.security.anti.master.R;
import com.cm.security.anti.master.activities.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the ad and billing tests: the splash as a user passes it, time, and the analytics logged. */
final class Flows {
    /** Runs the main looper a frame (16 ms) at a time: with the Choreographer paused, a frame comes only
     * when the clock moves, and until then a pending layout holds back the looper's plain messages. */
    static void run(long millis) {
        // A length that is not a multiple of 16 rounds up: run(50) runs four frames, 64 ms.
        for (long t = 0; t < millis; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    /** Waits for work on OkHttp's threads, running the main looper meanwhile. */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        // At most 100 tries of a 50 ms sleep plus one frame, about 5 s of real time.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            run(16);
        }
        // Checks once more so a condition met on the last try still counts; false means it timed
        // out.
        return condition.getAsBoolean();
    }

    /** Starts the app: agrees to the terms if asked, allows location, and answers "No" to monitoring. */
    static SplashActivity startSplash() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        run(100);
        // The terms screen shows only until accepted, so the agree button is tapped only when it
        // is shown.
        if (splash.findViewById(R.id.btnAgree).isShown()) {
            splash.findViewById(R.id.btnAgree).performClick();
            run(100);
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        return splash;
    }

    /** The events of that name an analytics stand-in (its log tag) received, as logged. */
    static List<String> events(String tag, String name) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg)
                .filter(msg -> msg.equals("event " + name) || msg.startsWith("event " + name + " ")).collect(Collectors.toList());
    }

    static List<String> events(String name) {
        // AppMetrica is the default tag, used by the ad tests.
        return events("AppMetrica", name);
    }

    static String last(List<String> events) {
        // Fails with "no such event" rather than an index error when the list is empty.
        assertFalse("no such event", events.isEmpty());
        return events.get(events.size() - 1);
    }

    static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }
}
