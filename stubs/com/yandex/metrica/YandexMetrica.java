// Stand-in for Yandex AppMetrica (mobmetricalib 3.x), not the library: reports go to the log and nothing is sent.
package com.yandex.metrica;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.yandex.metrica.profile.UserProfile;

import java.util.Map;

/**
 * Activation, events, the user profile and revenue, each written to the log. Activation refuses an
 * empty API key.
 */
public final class YandexMetrica {
    private static final String TAG = "AppMetrica";

    private YandexMetrica() {
    }

    public static void activate(Context context, YandexMetricaConfig config) {
        if (TextUtils.isEmpty(config.apiKey)) {
            throw new IllegalArgumentException("Invalid ApiKey: the API key is empty");
        }
        Log.d(TAG, "activated for " + context.getPackageName());
    }

    /**
     * Only logged here; the real library registers for activity callbacks to track sessions.
     */
    public static void enableActivityAutoTracking(Application application) {
        Log.d(TAG, "activity auto tracking enabled");
    }

    /**
     * The receivers are only counted here; the real library passes the install referrer broadcast
     * on to each of them.
     */
    public static void registerReferrerBroadcastReceivers(BroadcastReceiver... anotherReferrerReceivers) {
        Log.d(TAG, "referrer receivers registered: " + anotherReferrerReceivers.length);
    }

    public static void reportEvent(String eventName) {
        Log.d(TAG, "event " + eventName);
    }

    public static void reportEvent(String eventName, Map<String, Object> attributes) {
        Log.d(TAG, "event " + eventName + " " + attributes);
    }

    public static void setUserProfileID(String profileID) {
        Log.d(TAG, "user profile id " + profileID);
    }

    public static void reportUserProfile(UserProfile profile) {
        Log.d(TAG, "user profile " + profile.getUserProfileUpdates());
    }

    public static void reportRevenue(Revenue revenue) {
        Log.d(TAG, "revenue " + revenue.priceMicros + " micros " + revenue.currency + " x" + revenue.quantity
                + " product " + revenue.productID + " payload " + revenue.payload);
    }
}
