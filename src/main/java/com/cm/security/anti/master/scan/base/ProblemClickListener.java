/*
 * Single-method callback from scan result rows; it passes the tapped item along with a Context.
 */
package com.cm.security.anti.master.scan.base;

import android.content.Context;
import android.widget.ImageView;

/**
 * Told when a scan result row is tapped, with the row's icon view.
 */
public interface ProblemClickListener {
    void onProblemClick(ScanItem problem, ImageView icon, Context context);
}
