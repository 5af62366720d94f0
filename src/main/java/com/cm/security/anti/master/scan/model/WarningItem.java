/*
 * Plain holder with public fields and no logic; a field stays null until the adapter sets it.
 */
package com.cm.security.anti.master.scan.model;

import android.graphics.drawable.Drawable;

/**
 * One row of WarningAdapter, filled in by the adapter.
 */
public class WarningItem {
    public Drawable icon;
    public String title;
    public String message;
}
