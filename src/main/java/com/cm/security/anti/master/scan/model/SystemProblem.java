/*
 * Base for problems that come from a device setting. isPresent decides whether the item belongs in
 * a result. The title and icon getters fill its result row. The three warning getters match
 * WarningItem's icon, title and message. Methods that load strings or drawables take a Context for
 * that reason.
 */
package com.cm.security.anti.master.scan.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.cm.security.anti.master.scan.base.ScanItem;

/**
 * A device setting that weakens security. Each subclass checks its setting in isPresent and gives
 * the texts and icons of its result row and warning.
 */
public abstract class SystemProblem extends ScanItem {

    @Override
    public Type getType() {
        return Type.SystemProblem;
    }

    public abstract boolean isPresent(Context context);

    public abstract String getTitle(Context context);

    public abstract Drawable getIcon(Context context);

    public abstract boolean isHighRisk();

    public abstract Drawable getWarningIcon(Context context);

    public abstract String getWarningTitle(Context context);

    public abstract String getWarningMessage(Context context);
}
