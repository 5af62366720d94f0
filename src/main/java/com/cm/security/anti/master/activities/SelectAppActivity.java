/*
 * Screen offering six app shortcuts. Tapping one stores that shortcut's index in the ExtremePrefs
 * slot chosen by getButton and then closes the screen, unless the index is already in one of slots
 * 0 to 7.
 */
package com.cm.security.anti.master.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cm.security.anti.master.R;
import com.cm.security.anti.master.settings.ExtremePrefs;
import com.cm.security.anti.master.settings.ToastUtils;

public class SelectAppActivity extends Activity {
    ImageView[] appButtons;
    ExtremePrefs shortcutStore;

    /**
     * A duplicate shows a toast and leaves the screen open. Otherwise the index is written to the
     * selected slot, and the edit is applied asynchronously before the screen finishes.
     */
    private void addApp(int id) {
        for (int i = 0; i < 8; i++)
            if (shortcutStore.getButtonAt(i) == id) {
                ToastUtils.showToastRes(this, R.string.this_app_is_already_added, Toast.LENGTH_LONG);
                return;
            }

        SharedPreferences.Editor editor = shortcutStore.getEditor();
        shortcutStore.putButtonAt(editor, shortcutStore.getButton(), id);
        editor.apply();
        finish();
    }

    private void bindAppButtons() {
        for (int i = 0; i < appButtons.length; i++) {
            // A separate copy of the loop counter, so each listener passes its own position in
            // appButtons.
            final int index = i;
            appButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addApp(index);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pick_apps);
        shortcutStore = new ExtremePrefs(this);

        // The array order sets the index that addApp stores for each view, from 0 to 5.
        appButtons = new ImageView[6];
        appButtons[0] = findViewById(R.id.add_contacts);
        appButtons[1] = findViewById(R.id.add_camera);
        appButtons[2] = findViewById(R.id.add_calculator);
        appButtons[3] = findViewById(R.id.add_alarm);
        appButtons[4] = findViewById(R.id.add_map);
        appButtons[5] = findViewById(R.id.add_playstore);

        bindAppButtons();
    }
}
