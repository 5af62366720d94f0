// Stand-in for Google Mobile Ads (play-services-ads 19.x), not the library: it contacts no server.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Global ad settings; each call is written to the log.
 */
public class MobileAds {
    private static final String TAG = "MobileAds";

    public static void initialize(Context context, String applicationCode) {
        Log.d(TAG, "initialize " + applicationCode);
    }

    /**
     * Only logged here; the real SDK applies it to later requests.
     */
    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
        Log.d(TAG, "test device ids " + requestConfiguration.getTestDeviceIds());
    }
}
