// Stand-in for the Facebook SDK (facebook-core), not the library: events go to the log and nothing is sent.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * App events, purchases and user data, each written to the log.
 */
public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    /**
     * Only logged here; the real SDK also starts tracking the application's sessions.
     */
    public static void activateApp(Application application) {
        Log.d(TAG, "activateApp " + application.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.d(TAG, "event " + eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.d(TAG, "event " + eventName + " " + parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Log.d(TAG, "event " + eventName + " value " + valueToSum + " " + parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Log.d(TAG, "purchase " + purchaseAmount + " " + currency + " " + parameters);
    }

    /**
     * Only logged here; the real SDK keeps the id and attaches it to later events.
     */
    public static void setUserID(String userID) {
        Log.d(TAG, "user id " + userID);
    }

    /**
     * Logs the properties. As nothing is sent, the callback then gets, on the main thread, an
     * answer with no raw response.
     */
    public static void updateUserProperties(Bundle userProperties, GraphRequest.Callback callback) {
        Log.d(TAG, "user properties " + userProperties);
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(new GraphResponse(null)));
    }
}
