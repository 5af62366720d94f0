/*
 * Reads the global ADB setting to decide whether USB debugging is on. It supplies fixed strings
 * and icons for both the result row and the warning.
 */
package com.cm.security.anti.master.scan.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.cm.security.anti.master.R;

/**
 * USB debugging is switched on in the developer options, so a connected computer can install apps
 * and read data.
 */
public class UsbDebuggingProblem extends SystemProblem {

    @Override
    public boolean isPresent(Context context) {
        // A missing setting defaults to 0, which counts as off; only exactly 1 counts as present.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.usb_debugging_title);
    }

    @Override
    public Drawable getIcon(Context context) {
        // Loaded from mipmap resources on each call.
        return ContextCompat.getDrawable(context, R.mipmap.phone_icon);
    }

    @Override
    public boolean isHighRisk() {
        // A computer needs a cable and the user's approval on the device first.
        return false;
    }

    @Override
    public Drawable getWarningIcon(Context context) {
        return ContextCompat.getDrawable(context, R.mipmap.information);
    }

    @Override
    public String getWarningTitle(Context context) {
        // The warning title and message come from string resources separate from the row title.
        return context.getString(R.string.usb_debugging_warning_title);
    }

    @Override
    public String getWarningMessage(Context context) {
        return context.getString(R.string.usb_debugging_warning_message);
    }
}
