/*
 * Shows a device-info tab with the OS release, root state, storage and RAM in use, and a live CPU
 * percentage. Storage and RAM are read once when the view is created and shown as text and
 * progress bars. CPU use is sampled from /proc/stat by a Timer. The Timer runs only while
 * setUserVisibleHint reports the tab visible, and onDestroyView stops it. Each tick reads on the
 * timer thread and posts the view update through a Handler tied to the thread that started the
 * timer.
 */
package com.cm.security.anti.master.fragments;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cm.security.anti.master.R;
import com.cm.security.anti.master.utils.helpers.FontHelper;
import com.cm.security.anti.master.utils.helpers.MonitorNotifications;
import com.cm.security.anti.master.utils.helpers.RootChecker;
import com.liulishuo.magicprogresswidget.MagicProgressBar;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Timer;
import java.util.TimerTask;

import org.fentavik.tracking.EventTracker;

public class DeviceInfoFragment extends BaseTabFragment {

    @BindView(R.id.tv_title_cpu)
    TextView tv_title_cpu;
    @BindView(R.id.tv_title_ram)
    TextView tv_title_ram;
    @BindView(R.id.tv_title_storage)
    TextView tv_title_storage;
    @BindView(R.id.tv_basic_information)
    TextView tv_basic_information;
    @BindView(R.id.tv_title_system_os_version)
    TextView tv_title_system_os_version;
    @BindView(R.id.tv_title_imei)
    TextView tv_title_imei;
    @BindView(R.id.tv_title_root_state)
    TextView tv_title_root_state;
    @BindView(R.id.pb_cpu)
    MagicProgressBar pb_cpu;
    @BindView(R.id.pb_ram)
    MagicProgressBar pb_ram;
    @BindView(R.id.pb_storage)
    MagicProgressBar pb_storage;
    @BindView(R.id.tv_imei)
    TextView tvIMEI;
    /**
     * These views are looked up by hand in bindInfoViews, not bound by annotation. The CPU task
     * later writes to cpuPercentView.
     */
    private TextView storageView;
    private TextView ramView;
    private TextView cpuPercentView;
    private TimerTask refreshTask;
    private Timer refreshTimer;

    /**
     * Used storage is total minus free, and the bar gets the used/total ratio. For example, 24 of
     * 32 GB gives 0.75. RAM is shown the same way with available RAM.
     */
    private void bindInfoViews(View rootView) {

        TextView tv_system_os_version = rootView.findViewById(R.id.tv_system_os_version);
        tv_system_os_version.setText("Android " + Build.VERSION.RELEASE);

        TextView tv_root_state = rootView.findViewById(R.id.tv_root_state);
        tv_root_state.setText(getString(RootChecker.isRooted() ? R.string.device_rooted : R.string.device_not_rooted));

        // get a reference to the storage info TextView
        storageView = rootView.findViewById(R.id.tv_info_storage);
        // get a reference to the RAM info TextView
        ramView = rootView.findViewById(R.id.tv_info_ram);
        cpuPercentView = rootView.findViewById(R.id.tv_info_cpu);

        FontHelper.applyFont(getContext(), tv_title_cpu);
        FontHelper.applyFont(getContext(), tv_title_ram);
        FontHelper.applyFont(getContext(), tv_title_storage);

        FontHelper.applyFont(getContext(), cpuPercentView);
        FontHelper.applyFont(getContext(), ramView);
        FontHelper.applyFont(getContext(), storageView);

        FontHelper.applyFont(getContext(), tv_basic_information);
        FontHelper.applyFont(getContext(), tv_title_system_os_version);
        FontHelper.applyFont(getContext(), tv_system_os_version);
        FontHelper.applyFont(getContext(), tv_title_imei);
        FontHelper.applyFont(getContext(), tv_title_root_state);
        FontHelper.applyFont(getContext(), tv_root_state);

        long systemTotalStorage = MonitorNotifications.getTotalStorage();
        storageView.setText(MonitorNotifications.formatSize(systemTotalStorage - MonitorNotifications.getFreeStorage()));
        pb_storage.setSmoothPercent((float) (systemTotalStorage - MonitorNotifications.getFreeStorage()) / (float) systemTotalStorage);

        long ramAvailable = MonitorNotifications.getAvailableRam(getContext());
        long totalram = MonitorNotifications.getTotalRam(getContext());

        ramView.setText(MonitorNotifications.formatSize(totalram - ramAvailable));
        pb_ram.setSmoothPercent((float) (totalram - ramAvailable) / (float) totalram);
    }

    /**
     * Reads the first /proc/stat line twice, 360 ms apart. Returns busy-tick growth over
     * total-tick growth as 0–1; for example, 90 busy of 300 total gives 0.3. toks[4] and 5 (idle
     * and iowait) count as idle, and toks[1]–3 and 6–8 count as busy. Returns 0 when the file
     * can't be read; parse errors are not caught here.
     */
    private float readCpuUsage() {
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
            String load = reader.readLine();

            // toks[0] is the "cpu" label. Splitting on one or more spaces treats the double space
            // after it as one separator, so toks[1] is the first counter.
            String[] toks = load.split(" +");  // Split on one or more spaces

            long idle1 = Long.parseLong(toks[4]) + Long.parseLong(toks[5]);
            long cpu1 = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3])
                    + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

            try {
                Thread.sleep(360);
            } catch (Exception e) {
            }

            // Rewinds the same handle to read the counters again after the pause.
            reader.seek(0);
            load = reader.readLine();
            reader.close();

            toks = load.split(" +");

            long idle2 = Long.parseLong(toks[4]) + Long.parseLong(toks[5]);
            long cpu2 = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3])
                    + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

            // If no ticks elapsed, 0/0 in float gives NaN. The caller's int cast turns NaN into 0.
            return (float) (cpu2 - cpu1) / ((cpu2 + idle2) - (cpu1 + idle1));

        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return 0;
    }

    /**
     * Only builds refreshTask; startTimer schedules it. It must therefore run on a thread with a
     * Looper, normally the main thread.
     */
    public void createCpuTask() {

        // The Handler binds to the looper of the thread calling createCpuTask. The read and its
        // 360 ms sleep run on the timer thread; only the views are updated on that looper.
        final Handler handler = new Handler();

        refreshTask = new TimerTask() {
            @Override
            public void run() {
                // The percent is truncated when shown. For example, 0.347 becomes 34.7, shown as
                // "34%" with the bar at 0.34.
                final float cpuUsage = readCpuUsage() * 100;
                handler.post(new Runnable() {
                    public void run() {
                        cpuPercentView.setText((int) (cpuUsage) + "%");
                        pb_cpu.setSmoothPercent((float) (int) (cpuUsage) / 100);
                    }
                });
            }
        };
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Becoming visible starts sampling and logs the "DeviceInfo" event. Becoming hidden stops
        // sampling, so CPU reads happen only while the tab is shown.
        if (isVisibleToUser) {
            startTimer();

            Log.d("VHunter-DeviceInfo", "Start timer");

            EventTracker.logEvent(getContext(), "DeviceInfo");
            onMonitorPlaceholder();
        } else {
            stopTimer();
            Log.d("VHunter-DeviceInfo", "Stop timer");
        }
    }

    private void onMonitorPlaceholder() {
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    protected int getTabIndex() {
        // Tab position of this fragment, used by BaseTabFragment.
        return 6;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.device_info_title);
    }

    /**
     * Replaces any running Timer with a new Timer and task. The first tick comes after 500 ms, then
     * one every 1000 ms.
     */
    public void startTimer() {
        stopTimer();
        refreshTimer = new Timer();
        createCpuTask();
        refreshTimer.schedule(refreshTask, 500, 1000);
    }

    /**
     * Timer.cancel drops pending ticks, but a tick already running may still post one last update.
     * refreshTask is left as is, and createCpuTask replaces it on the next start.
     */
    public void stopTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_info, container, false);
        ButterKnife.bind(this, rootView);

        // Runs after ButterKnife.bind, because it styles the bound title views and fills
        // pb_storage and pb_ram.
        bindInfoViews(rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer updates this view's texts, so it ends with them.
        stopTimer();
    }
}
