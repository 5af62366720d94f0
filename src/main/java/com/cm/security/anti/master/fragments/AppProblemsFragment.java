/*
 * Shows the last scan result and the threat-monitoring state, and lets the user start a scan or
 * switch monitoring on or off. refreshStatus reads the monitor service from the application,
 * writes the status text and hasIssues, then refreshes the tab and the enable/disable buttons. It
 * runs on creation, on resume, after each monitoring button press, and on callbacks from the
 * application and MonitoringService. Those listeners are registered in onCreateView and removed in
 * onDestroyView. hasThreats applies the same issue test without needing a fragment instance.
 */
package com.cm.security.anti.master.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cm.security.anti.master.HunterApplication;
import com.cm.security.anti.master.R;
import com.cm.security.anti.master.scan.listener.MonitorClient;
import com.cm.security.anti.master.scan.listener.MonitorServiceListener;
import com.cm.security.anti.master.problems.activities.ScanningActivity;
import com.cm.security.anti.master.problems.services.MonitorShieldService;
import com.cm.security.anti.master.problems.services.MonitoringService;
import com.cm.security.anti.master.settings.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppProblemsFragment extends BaseTabFragment implements MonitorServiceListener, MonitorClient {

    @BindView(R.id.btScan) Button btScan;
    @BindView(R.id.tv_scan_status)
    TextView tv_scan_status;
    @BindView(R.id.action_bg) View actionBackground;
    @BindView(R.id.animated_comets) ImageView animatedComets;
    @BindView(R.id.animated_wave) ImageView animatedWave;
    @BindView(R.id.tv_monitor_title) TextView tv_monitor_title;
    @BindView(R.id.btMonitorEnable) Button btMonitorEnable;
    @BindView(R.id.btMonitorDisable) Button btMonitorDisable;

    /**
     * Written only by refreshStatus and read by refreshTab to show or hide the action background.
     */
    private boolean hasIssues = false;

    /**
     * True only when the application and its service are non-null, a scan has run (time above 0),
     * and the issue count is positive. Any null gives false.
     */
    public static boolean hasThreats(HunterApplication application) {
        if (application == null) return false;
        MonitorShieldService service = application.getMonitorService();
        if (service == null) return false;
        if (service.getLastScanTime() > 0 && service.getScanSummary().getIssueCount()>0) return true;
        return false;
    }

    private void refreshStatus() {

        Log.d("VHunterAv-Problems","refresh");

        MonitorShieldService mon = getHunterApplication().getMonitorService();
        if (mon != null) {

            long lastScanTime = mon.getLastScanTime();
            if (lastScanTime > 0) {
                int issuesFound = mon.getScanSummary().getIssueCount();
                // While monitoring runs, only the issue count is shown. Otherwise the last scan
                // time comes first.
                if (!MonitoringService.isRunning()) {
                    // A no-break space joins date and time so the text never wraps between them.
                    SimpleDateFormat sdfWithLz = new SimpleDateFormat("yyyy-MM-dd\u00a0HH:mm");
                    tv_scan_status.setText(String.format(getResources().getString(R.string.last_scan),
                            sdfWithLz.format(new Date(lastScanTime))) + "\n" + String.format(getResources().getString(R.string.found_issues),
                            issuesFound));
                } else {
                    tv_scan_status.setText(String.format(getResources().getString(R.string.found_issues),
                            issuesFound));
                }
                hasIssues = (issuesFound > 0) ? true : false;
            } else {
                tv_scan_status.setText(getResources().getString(R.string.run_first_analysis_to_check_threats));
                hasIssues = false;
            }

        } else {
            tv_scan_status.setText(R.string.run_first_analysis_to_check_threats);
            hasIssues = false;
        }

        // Called after hasIssues is set, so that refreshTab shows the background for the new
        // value.
        refreshTab(getTabIndex());

        boolean isRunning = MonitoringService.isRunning();
        // Exactly one of the two buttons is visible. Both are re-enabled because their click
        // handlers disable them before starting or stopping the service.
        btMonitorDisable.setVisibility(isRunning?View.VISIBLE:View.GONE);
        btMonitorDisable.setEnabled(true);
        btMonitorEnable.setVisibility(isRunning?View.GONE:View.VISIBLE);
        btMonitorEnable.setEnabled(true);

        tv_monitor_title.setText(isRunning?R.string.threat_monitoring_enabled:R.string.threat_monitoring_disabled);
        tv_monitor_title.setTextColor(getResources().getColor(isRunning?R.color.textOK:R.color.textNormal));

    }

    @Override
    public void onScanStarted() {

    }

    @Override
    public void onShieldUpdated(MonitorShieldService monitor) {
        refreshStatus();
    }

    @Override
    public void onScanFinished() {
        refreshStatus();
    }

    @Override
    public void onMonitorToggled() {
        refreshStatus();
    }

    /**
     * The binder wires this to the wave image through a debouncing listener, and btScan calls it
     * as well.
     */
    @OnClick(R.id.animated_wave)
    public void onScanClicked() {
        Log.d("VHunterAv-Problems", "onScanClicked");
        Intent intent = new Intent(getActivity(), ScanningActivity.class);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_app_problems, container, false);
        ButterKnife.bind(this, rootView);

        btScan.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onScanClicked();
            }
        });

        btMonitorEnable.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled until the refreshStatus call below enables it again, which blocks a
                // repeat press in between.
                btMonitorEnable.setEnabled(false);
                MonitoringService.start(getContext());
                refreshStatus();
            }
        });
        btMonitorDisable.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btMonitorDisable.setEnabled(false);
                MonitoringService.stop();
                refreshStatus();
            }
        });

        // Registered here and removed in onDestroyView. The pairing stops callbacks from reaching a destroyed
        // view.
        getHunterApplication().addListener(this);
        MonitoringService.addClient(this);

        refreshStatus();

        animatedComets = rootView.findViewById(R.id.animated_comets);
        Animation cometAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scan_start_animation);
        animatedComets.startAnimation(cometAnimation);

        animatedWave.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bg_animation_scan));
        ToastUtils.disableClipping(animatedWave);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Removes both registrations made in onCreateView before the view is torn down.
        getHunterApplication().removeListener(this);
        MonitoringService.removeClient(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up changes made while the fragment was away, such as a scan run in
        // ScanningActivity.
        refreshStatus();
    }

    @Override
    protected int getTabIndex() {
        return 0;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.app_problems_title);
    }

    /**
     * After the base refresh, it stops when the fragment is detached, this tab is not selected, or
     * the views have been unbound (animatedComets is null). Otherwise it shows the background only
     * when issues were found.
     */
    @Override
    void refreshTab(int index) {
        super.refreshTab(index);
        if (getActivity()==null) return;
        if (getSelectedTab()!= index) return;
        if (animatedComets==null) return;
        actionBackground.setVisibility(hasIssues?View.VISIBLE:View.GONE);
    }
}
