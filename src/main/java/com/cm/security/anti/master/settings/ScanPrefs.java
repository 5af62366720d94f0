/*
 * Keeps scan-related settings in the "sample_user" preferences: the last scan time, booster and
 * junk switches, a consent flag and a notification id counter. Flags are stored as the strings "1"
 * and "0", and each write uses commit, so the value is on disk when the method returns.
 */
package com.cm.security.anti.master.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class ScanPrefs {

    private SharedPreferences prefs;
    public ScanPrefs(Context context) {
        prefs = context.getSharedPreferences("sample_user", Context.MODE_PRIVATE);
    }

    /**
     * The first call returns 2: id 1 is the monitoring notification's (MonitoringService). The new
     * id is committed synchronously before it is returned, so the next call gets a higher one.
     */
    public static int nextNotificationId(Context context) {
        ScanPrefs prefs = new ScanPrefs(context);
        int id = prefs.prefs.getInt("notificationId", 1) + 1;
        SharedPreferences.Editor editor = prefs.prefs.edit();
        editor.putInt("notificationId", id);
        editor.commit();
        return id;
    }

    public long getLastScan() {
        // 0 means no scan has been recorded.
        return prefs.getLong("lastscan", 0);
    }

    public boolean isBoosterEnabled() {
        // Unset reads as "1", so the booster counts as enabled until switched off; any stored
        // string other than "1" counts as off.
        return prefs.getString("booster", "1").equals("1");
    }

    public boolean needsConsent() {
        // Consent is needed until giveConsent stores "1"; any stored value other than "0" counts
        // as given.
        return prefs.getString("consent", "0").equals("0");
    }

    public boolean isJunkEnabled() {
        return prefs.getString("junk", "1").equals("1");
    }

    public void disableBooster() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("booster", "0");
        editor.commit();
    }

    public void setBoosterEnabled(boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("booster", enabled ? "1" : "0");
        editor.commit();
    }

    public void giveConsent() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("consent", "1");
        editor.commit();
    }

    public void setJunkEnabled(boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("junk", enabled ? "1" : "0");
        editor.commit();
    }

    public void setLastScan(long time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("lastscan", time);
        editor.commit();
    }
}
