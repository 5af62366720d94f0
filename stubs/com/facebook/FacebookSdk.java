// Stand-in for the Facebook SDK (facebook-core), not the library: it starts no background work and sends nothing.
package com.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * SDK start-up and its global switches. The start-up callback comes afterwards on the main
 * thread, as it does once the real SDK has finished starting.
 */
public final class FacebookSdk {
    private static final String TAG = "FacebookSdk";

    private static boolean sdkInitialized = false;
    private static boolean autoLogAppEventsEnabled = true;

    public interface InitializeCallback {
        void onInitialized();
    }

    /**
     * The context is unused and a null callback throws here, whereas the real SDK sets itself up
     * from the context and accepts a null callback.
     */
    public static synchronized void sdkInitialize(Context applicationContext, final InitializeCallback callback) {
        sdkInitialized = true;
        new Handler(Looper.getMainLooper()).post(callback::onInitialized);
    }

    public static synchronized boolean isInitialized() {
        return sdkInitialized;
    }

    public static boolean getAutoLogAppEventsEnabled() {
        return autoLogAppEventsEnabled;
    }

    public static void setAutoLogAppEventsEnabled(boolean flag) {
        autoLogAppEventsEnabled = flag;
    }

    public static void setAdvertiserIDCollectionEnabled(boolean flag) {
        Log.d(TAG, "advertiser id collection enabled = " + flag);
    }
}
