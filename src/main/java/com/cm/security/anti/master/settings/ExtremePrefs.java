/*
 * Stores button ids in the "extreme" preferences: one current id under "button", and indexed ids
 * under "button0", "button1" and so on, where a missing index reads as -1.
 */
package com.cm.security.anti.master.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class ExtremePrefs {

    private SharedPreferences prefs;
    public ExtremePrefs (Context ctx) {
        prefs = ctx.getSharedPreferences("extreme", Context.MODE_PRIVATE);
    }

    public int getButton() {
        return prefs.getInt("button", 0);
    }

    public int getButtonAt(int index) {
        return prefs.getInt("button" + index, -1);
    }

    public SharedPreferences.Editor getEditor() {
        return prefs.edit();
    }

    public void setButton(int id) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("button", id);
        editor.apply();
    }

    /**
     * Only writes into the caller's editor; nothing is saved until that editor, for instance one
     * from getEditor, is applied or committed, so several indices can be stored in one batch.
     */
    public void putButtonAt(SharedPreferences.Editor editor, int index, int id) {
        editor.putInt("button" + index, id);
    }
}
