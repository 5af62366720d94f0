/*
 * Tab fragment that estimates battery time for each power mode and opens the matching screen.
 * minutesLeft scales a fixed full-charge time by the current charge, read from the sticky battery
 * broadcast. onCreateView binds the click handlers with ButterKnife and collects the three time
 * views. onResume fills those views. The extreme handler passes both the normal and extreme
 * estimates to PowerModeExtremeInfoActivity as string extras. Mode indexes 0, 1 and 2 match both
 * FULL_CHARGE_MINUTES and timeViews.
 */
package com.cm.security.anti.master.fragments;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cm.security.anti.master.R;
import com.cm.security.anti.master.activities.PowerModeExtremeInfoActivity;
import com.cm.security.anti.master.activities.PowerModeNormalApplyActivity;

/**
 * Tab offering the three power modes (normal, saving, extreme), each with the battery time it
 * would leave at the current charge.
 */
public class BatterySaverFragment extends BaseTabFragment {

    /**
     * Battery time of a full charge in each mode, in minutes: normal, saving, extreme.
     */
    private static final int[] FULL_CHARGE_MINUTES = {600, 840, 1440};

    /**
     * Ordered normal, saving, extreme, so each index equals its mode.
     */
    private TextView[] timeViews;

    @Override
    protected int getTabIndex() {
        return 4;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.battery_saver_title);
    }

    /**
     * Minutes left in the given mode, from the sticky battery broadcast. A charging battery counts
     * as full; with no broadcast yet the battery reads as full.
     */
    private int minutesLeft(int mode) {
        // Registering a null receiver only returns the last sticky ACTION_BATTERY_CHANGED intent;
        // nothing stays registered.
        Intent battery = requireContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) battery = new Intent();
        // Multiplying before dividing keeps the whole percent. For example, level 45 of scale 100
        // gives 45, and level 1 of scale 3 gives 33. Missing extras default to 100/100, which
        // reads as full.
        int percent = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 100) * 100 / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Only the charging status forces 100. A full battery that is no longer charging already
        // reports a level of 100.
        if (battery.getIntExtra(BatteryManager.EXTRA_STATUS, 0) == BatteryManager.BATTERY_STATUS_CHARGING) percent = 100;
        // For example, saving mode at 45% gives 840 * 45 / 100 = 378 minutes, which shows as 6 h
        // 18 min.
        return FULL_CHARGE_MINUTES[mode] * percent / 100;
    }

    @OnClick(R.id.battery_normal_animation)
    void onNormalModeClicked() {
        startActivity(new Intent(getActivity(), PowerModeNormalApplyActivity.class));
    }

    /**
     * The app has no saving profile of its own (PowerPrefs knows normal 0 and extreme 2 only, and
     * each apply screen runs one fixed profile), so saving hands over to the system's battery
     * saver. Its settings action exists from API 22; on API 21 the battery screen holds it.
     */
    @OnClick(R.id.battery_saving_animation)
    void onSavingModeClicked() {
        startActivity(new Intent(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ? Settings.ACTION_BATTERY_SAVER_SETTINGS
                : Intent.ACTION_POWER_USAGE_SUMMARY));
    }

    @OnClick(R.id.battery_extreme_animation)
    void onExtremeModeClicked() {
        int normal = minutesLeft(0);
        // At 50%, normal is 300 minutes, which sends hournormal "5" and minutesnormal "0". Extreme
        // is 720 minutes, which sends hour "12" and minutes "0".
        int extreme = minutesLeft(2);
        Intent intent = new Intent(getActivity(), PowerModeExtremeInfoActivity.class);
        // Sent as strings rather than ints, so the receiving screen has to read them with
        // getStringExtra.
        intent.putExtra("hour", String.valueOf(extreme / 60));
        intent.putExtra("minutes", String.valueOf(extreme % 60));
        intent.putExtra("hournormal", String.valueOf(normal / 60));
        intent.putExtra("minutesnormal", String.valueOf(normal % 60));
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_battery_saver, container, false);
        ButterKnife.bind(this, view);
        timeViews = new TextView[]{view.findViewById(R.id.battery_normal_time),
                view.findViewById(R.id.battery_saving_time), view.findViewById(R.id.battery_extreme_time)};
        return view;
    }

    /**
     * The estimates are read again on every resume, so they follow the charge.
     */
    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so timeViews is already set. The minutes are split
        // into whole hours and the remainder for the battery_time format.
        for (int mode = 0; mode < timeViews.length; mode++) {
            int minutes = minutesLeft(mode);
            timeViews[mode].setText(getString(R.string.battery_time, minutes / 60, minutes % 60));
        }
    }
}
