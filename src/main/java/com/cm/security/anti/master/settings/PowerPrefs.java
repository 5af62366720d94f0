/*
 * Keeps saved power-related device settings in the "power" preferences: Wi-Fi, Bluetooth, sync,
 * brightness, automatic brightness, auto-rotation and a mode number. Each setter writes one key
 * and applies it asynchronously, each getter falls back to a fixed default, and the has methods
 * tell a stored value from that default.
 */
package com.cm.security.anti.master.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class PowerPrefs {

    private SharedPreferences prefs;

    public PowerPrefs(Context context) {
        prefs = context.getSharedPreferences("power", Context.MODE_PRIVATE);
    }

    /**
     * With no stored value this returns 1 and hasAutoRotation returns false, which is how callers
     * know the 1 is a default.
     */
    public int getAutoRotation() {
        return prefs.getInt("autorotation", 1);
    }

    /**
     * 255 is returned when nothing was stored; hasBrightness tells it apart from a saved 255.
     */
    public int getBrightness() {
        return prefs.getInt("brightness", 255);
    }

    public boolean hasAutoRotation() {
        return prefs.contains("autorotation");
    }

    public boolean hasBluetooth() {
        return prefs.contains("bluetooth");
    }

    public boolean hasBrightness() {
        return prefs.contains("brightness");
    }

    public boolean hasSync() {
        return prefs.contains("sync");
    }

    public boolean hasWifi() {
        return prefs.contains("wifi");
    }

    public boolean isBrightnessAuto() {
        return prefs.getBoolean("brightness_auto", true);
    }

    /**
     * Defaults to true when unset, as do sync and Wi-Fi; only the matching has method shows
     * whether a value was ever saved.
     */
    public boolean isBluetoothOn() {
        return prefs.getBoolean("bluetooth", true);
    }

    public boolean isSyncOn() {
        return prefs.getBoolean("sync", true);
    }

    public boolean isWifiOn() {
        return prefs.getBoolean("wifi", true);
    }

    /**
     * Automatic brightness has no has method, so an unset value and a stored true read the same.
     */
    public void setBrightnessAuto(boolean auto) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("brightness_auto", auto);
        editor.apply();
    }

    public void setAutoRotation(int rotation) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("autorotation", rotation);
        editor.apply();
    }

    public void setBluetooth(boolean on) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("bluetooth", on);
        editor.apply();
    }

    public void setBrightness(int brightness) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("brightness", brightness);
        editor.apply();
    }

    public void setPowerMode(int selectedMode) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("mode", selectedMode);
        editor.apply();
    }

    public void setSync(boolean on) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("sync", on);
        editor.apply();
    }

    public void setWifi(boolean on) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("wifi", on);
        editor.apply();
    }
}
