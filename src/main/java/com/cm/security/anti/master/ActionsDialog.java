/*
 * Builds a three-row list dialog and sends the tapped row to one of three one-method callbacks.
 * The caller stores listeners through the setters and then calls show. The click handler reads the
 * listener fields only when a row is tapped, so it always calls whatever listener is set at that
 * moment. Row labels come from string resources read through the stored context.
 */
package com.cm.security.anti.master;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Quick-fix dialog offering boost, junk clean and CPU cooldown. A tap closes it and calls the
 * matching listener; all three must be set before show.
 */
public class ActionsDialog {

    public interface BoostFixListener {
        void onFix();
    }

    public interface JunkFixListener {
        void onFix();
    }

    public interface CooldownFixListener {
        void onFix();
    }

    /**
     * Used both to read the row strings and as the dialog's context, so it must be able to host a
     * dialog, such as an Activity.
     */
    private Context context;
    private BoostFixListener boostListener;
    private JunkFixListener junkListener;
    private CooldownFixListener cooldownListener;

    public ActionsDialog(Context context) {
        this.context = context;
    }

    public void setBoostListener(BoostFixListener listener) {
        this.boostListener = listener;
    }

    public void setJunkListener(JunkFixListener listener) {
        this.junkListener = listener;
    }

    public void setCooldownListener(CooldownFixListener listener) {
        this.cooldownListener = listener;
    }

    public void show() {
        // Rows in this order: boost, junk clean, cooldown.
        CharSequence[] fixes = {context.getString(R.string.charge_booster),
                context.getString(R.string.junk_cleaner), context.getString(R.string.cpu_cooler)};
        new AlertDialog.Builder(context)
                .setTitle(R.string.actions_dialog_title)
                .setItems(fixes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's position: 0 goes to boost and 1 to junk. Every
                        // other index, which here can only be 2, goes to cooldown.
                        if (which == 0) {
                            boostListener.onFix();
                        } else if (which == 1) {
                            junkListener.onFix();
                        } else {
                            cooldownListener.onFix();
                        }
                    }
                })
                .show();
    }
}
