/*
 * Keeps billing state in the private "billing" shared preferences file, an ad-free flag and a
 * country code, read and written through static helpers that take any Context.
 */
package com.cm.security.anti.master.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.fentavik.SmartManager;

public class BillingPrefs {

    private static String prefsName = "billing";

    /**
     * Reads the flag twice, once for the log and once to return it, and gives false until
     * setAdFree has stored a value.
     */
    public static boolean isAdFree(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        Log.d("SubsManager", "isAdFree " + prefs.getBoolean("ad_free", false));
        return prefs.getBoolean("ad_free", false);
    }

    public static void setAdFree(Context context, boolean value) {
        Log.d("SubsManager", "setAdFree");
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putBoolean("ad_free", value).apply();
        Log.d("SubsManager", "setAdFree isAdFree " + isAdFree(context));
        // The same value is also copied to SmartManager.enabled on every call, whether it is true
        // or false.
        SmartManager.enabled = value;
    }

    public static void setCountry(Context context, String value) {
        // Missing or unknown country codes fall back to "WW"
        if (value == null || value.isEmpty() || value.equals("YY")) {
            value = "WW";
        }

        String finalValue = value;
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putString("country", finalValue).apply();
    }
}
