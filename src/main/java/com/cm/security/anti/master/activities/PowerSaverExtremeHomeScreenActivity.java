/*
 * Runs a minimal launcher for extreme power mode. onCreate finds the six slot views and wires them
 * through bindSlots, then wires the normal-mode button. onResume draws each slot from the id
 * ExtremePrefs holds for it. Tapping a filled slot launches its app through appIntent. Tapping an
 * empty slot records the slot index in ExtremePrefs and opens SelectAppActivity to fill it. The
 * same ids index both APP_ICONS and appIntent's category table, so both must keep the same order.
 */
package com.cm.security.anti.master.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.cm.security.anti.master.R;
import com.cm.security.anti.master.settings.ExtremePrefs;

/**
 * Home screen while the extreme power profile is on: six shortcut slots kept in ExtremePrefs and a
 * button that restores the normal profile. An empty slot opens SelectAppActivity to fill it.
 */
public class PowerSaverExtremeHomeScreenActivity extends Activity {
    /**
     * Index i is slot i, the same index passed to ExtremePrefs.getButtonAt and setButton.
     */
    ImageView[] slots;
    ExtremePrefs shortcutStore;

    /**
     * Icons of the apps SelectAppActivity offers, by the id it stores: contacts, camera,
     * calculator, alarm, map, Play Store.
     */
    private static final int[] APP_ICONS = {android.R.drawable.sym_contact_card, android.R.drawable.ic_menu_camera,
            android.R.drawable.ic_dialog_dialer, android.R.drawable.ic_lock_idle_alarm,
            android.R.drawable.ic_dialog_map, android.R.drawable.stat_sys_download};

    /**
     * Opens whichever installed app handles that kind, for the same ids as APP_ICONS.
     */
    private Intent appIntent(int app) {
        // Camera and alarms have no app category, so they use their own actions and return before
        // the table lookup.
        switch (app) {
            case 1:
                return new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            case 3:
                return new Intent(AlarmClock.ACTION_SHOW_ALARMS);
        }
        // This table lines up with APP_ICONS. Its null entries are ids 1 and 3, which never reach
        // it. An id outside 0 to 5 throws ArrayIndexOutOfBoundsException.
        String[] categories = {Intent.CATEGORY_APP_CONTACTS, null, Intent.CATEGORY_APP_CALCULATOR, null,
                Intent.CATEGORY_APP_MAPS, Intent.CATEGORY_APP_MARKET};
        // For example, id 2 gives a main-action selector intent with the calculator category, so
        // the system opens any calculator app.
        return Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, categories[app]);
    }

    private void bindSlots() {
        for (int i = 0; i < slots.length; i++) {
            // Copied into a final local because the listener runs long after the loop has moved
            // on.
            final int index = i;
            slots[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int app = shortcutStore.getButtonAt(index);
                    // A negative id marks an empty slot.
                    if (app < 0) {
                        // SelectAppActivity stores its pick in the slot named here.
                        shortcutStore.setButton(index);
                        startActivity(new Intent(PowerSaverExtremeHomeScreenActivity.this, SelectAppActivity.class));
                    } else {
                        startActivity(appIntent(app));
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.power_saver_extreme_home);
        shortcutStore = new ExtremePrefs(this);

        slots = new ImageView[6];
        slots[0] = findViewById(R.id.slot0);
        slots[1] = findViewById(R.id.slot1);
        slots[2] = findViewById(R.id.slot2);
        slots[3] = findViewById(R.id.slot3);
        slots[4] = findViewById(R.id.slot4);
        slots[5] = findViewById(R.id.slot5);
        bindSlots();

        findViewById(R.id.normal_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PowerSaverExtremeHomeScreenActivity.this, PowerModeNormalApplyActivity.class));
                // Finishing here takes this home screen off the back stack, so Back from the next
                // screen does not return to it.
                finish();
            }
        });
    }

    /**
     * Slots are redrawn on every resume, so a pick made in SelectAppActivity shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        for (int i = 0; i < slots.length; i++) {
            int app = shortcutStore.getButtonAt(i);
            // A negative id shows the add icon; any other id indexes APP_ICONS directly.
            slots[i].setImageResource(app < 0 ? android.R.drawable.ic_input_add : APP_ICONS[app]);
        }
    }

    /**
     * Back is ignored: extreme mode is left only through the normal-mode button.
     */
    @Override
    public void onBackPressed() {
    }
}
