/*
 * Sets one fixed typeface on a TextView.
 */
package com.cm.security.anti.master.utils.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Gives text views the app's font, the system's medium sans-serif.
 */
public class FontHelper {

    /**
     * The context is not used; the typeface is created again from the system family name on each
     * call.
     */
    public static void applyFont(Context context, TextView textView) {
        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
