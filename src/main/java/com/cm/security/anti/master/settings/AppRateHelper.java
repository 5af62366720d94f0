/*
 * Decides on each call whether to show the rating dialog, counting calls in the "apprate"
 * preferences that RatingDialog also uses. Once RatingDialog stores its "disabled" flag, each
 * later call returns at once; otherwise every third counted call shows the dialog with a four-star
 * threshold and reports the outcome to an event tracker.
 */
package com.cm.security.anti.master.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cm.security.anti.master.R;

public class AppRateHelper {

    private static void showRateDialog(final Context context) {

        Log.d("DemoAppRate", "Show");
        RatingDialog dialog = new RatingDialog(context, context.getString(R.string.rate_support_email)).setMinStars(4)
                .setRatingListener(new RatingDialog.OnRatedListener() {

                    @Override
                    public void onRated(int stars, boolean storeOpened) {
                        // onRated fires only for a chosen rating; storeOpened tells the logged
                        // event whether the store was launched for it.
                        org.fentavik.tracking.EventTracker.logEvent(context, storeOpened ? "rated_ok" : "rated_bad");
                    }

                });
        dialog.showAfterLaunches(0);
    }

    public static void maybeShowRateDialog(Context context) {

        Log.d("DemoAppRate", "Try show");
        SharedPreferences prefs = context.getSharedPreferences("apprate", Context.MODE_PRIVATE);
        if (prefs.getBoolean("disabled", false)) {
            Log.d("DemoAppRate", "Never ask again");
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // A stored 0 means no first launch yet, so the current time is saved once and kept
        // afterwards.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
            Log.d("DemoAppRate", "Is first try");
        }

        // Counts 1 and 2 skip, 3 shows, 4 and 5 skip, 6 shows, and so on.
        if (launch_count % 3 == 0) {
            Log.d("DemoAppRate", "Launch count OK, " + launch_count);
            if (System.currentTimeMillis() >= date_firstLaunch + 0) {
                Log.d("DemoAppRate", "Call show");
                showRateDialog(context);
            }
        } else {
            Log.d("DemoAppRate", "Skip show, count " + launch_count);
        }

        // commit writes the counter and first-launch time synchronously after any dialog was set
        // up; RatingDialog writes other keys of the same file.
        editor.commit();
    }
}
