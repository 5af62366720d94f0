/*
 * Helpers that drive the UI synchronously. Each click waits for the queued AsyncTasks and then
 * idles the main looper, so assertions see the finished screen. rows forces a measure and layout
 * so the RecyclerView creates its row views without a real window.
 */
package cm;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.security.anti.master.R;
import com.cm.security.anti.master.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Shared steps of the app manager and device info tests: the main screen, waits and rows. */
final class AppScreens {
    /**
     * Holds static helpers only, so it is never instantiated.
     */
    private AppScreens() {
    }

    /** The main screen as it starts. */
    static MainActivity main() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    /** Waits for the AsyncTasks queued so far (serial executor), then runs the main looper a little. */
    static void settle() throws Exception {
        awaitTasks();
        // 100 ms of main looper time lets posted results and short delays run.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Waits for the AsyncTasks queued so far; what they post to the main thread has not run yet. */
    static void awaitTasks() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so a marker queued last runs only
        // after every earlier task.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // Returns after at most 20 s, even if the marker has not run by then.
        done.await(20, TimeUnit.SECONDS);
    }

    static void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        settle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The app list's rows as laid out on a 720x2000 screen. */
    static List<View> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        // An exact measure and layout make the RecyclerView bind as many rows as fit in 2000 px,
        // enough for the three test apps.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children are collected in their order in the RecyclerView.
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(activity)) {
            titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }
}
