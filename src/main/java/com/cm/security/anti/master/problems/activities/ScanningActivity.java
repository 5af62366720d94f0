/*
 * Screen that runs the threat scan from start to results. onCreate gets the problem list from
 * MonitorShieldService.scan, tells listeners the scan has started, and passes that list with the
 * installed packages to ScanningTask. onPause and onResume pause and resume the task, and
 * onDestroy cancels it. onScanFinished makes the same list the service's current problems and
 * builds the results list. onProblemClick opens a dialog for one problem.
 */
package com.cm.security.anti.master.problems.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.security.anti.master.HunterApplication;
import com.cm.security.anti.master.R;
import com.cm.security.anti.master.core.model.ScanCallback;
import com.cm.security.anti.master.problems.services.ScanningTask;
import com.cm.security.anti.master.scan.adapter.ThreatAdapter;
import com.cm.security.anti.master.scan.adapter.WarningAdapter;
import com.cm.security.anti.master.scan.base.ProblemClickListener;
import com.cm.security.anti.master.scan.base.ScanItem;
import com.cm.security.anti.master.scan.model.AppProblem;
import com.cm.security.anti.master.scan.model.SystemProblem;
import com.cm.security.anti.master.utils.helpers.MonitorNotifications;

import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

import java.util.ArrayList;

/**
 * Threat scan screen. The problems are looked up first, then ScanningTask steps through the
 * installed packages with them. When it ends the scan is recorded, the listeners hear of it, and
 * the results are listed in two sections. Tapping a problem shows its warnings.
 */
public class ScanningActivity extends Activity implements ScanCallback, ProblemClickListener {
    private HunterApplication application;
    private ArrayList<ScanItem> problems;
    private ScanningTask task;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_scanning);
        application = (HunterApplication) getApplication();
        // scan reads the info of every installed package here, on the main thread, before the task
        // starts.
        problems = application.getMonitorService().scan();
        application.notifyScanStarted();
        // getInstalledPackages(0) fetches packages without the permission and component details
        // that scan used. The task receives the same list object that recordScan stores later.
        task = new ScanningTask(this, getPackageManager().getInstalledPackages(0), problems);
        task.setCallback(this);
        task.execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here and resuming in onResume keeps the task from advancing while the screen is
        // hidden. onResume also runs right after onCreate, so resume is called once before any
        // pause.
        task.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        task.resume();
    }

    @Override
    protected void onDestroy() {
        // Cancelled whenever the screen is destroyed, including a rotation or close in the middle
        // of a scan.
        task.cancel(true);
        super.onDestroy();
    }

    /**
     * The task hands the screen over here (with no problems it returns before its own step text),
     * so the step reads "scan completed" in both cases.
     */
    @Override
    public void onScanFinished() {
        ((TextView) findViewById(R.id.tv_step)).setText(R.string.scan_completed);
        // Recording sets the last-scan time, which MonitorShieldService checks after a restart to
        // decide whether to look the problems up again.
        application.getMonitorService().recordScan(problems);
        // Listeners are told after recordScan, so any listener reading the service sees the new
        // problems and time.
        application.notifyScanFinished();
        ThreatAdapter adapter = new ThreatAdapter(this, problems);
        adapter.setListener(this);
        RecyclerView results = findViewById(R.id.rv_scan_results);
        // StickyHeaderLayoutManager keeps each section's header pinned while its items scroll
        // past.
        results.setLayoutManager(new StickyHeaderLayoutManager());
        results.setAdapter(adapter);
    }

    @Override
    public void onProblemClick(ScanItem problem, ImageView icon, Context context) {
        // A fresh warnings list is built for each tap and becomes the dialog's whole content.
        RecyclerView warnings = new RecyclerView(context);
        warnings.setLayoutManager(new LinearLayoutManager(context));
        warnings.setAdapter(new WarningAdapter(context, problem));
        // The problem type decides the title: an app problem shows its package's app name, and any
        // other problem is cast to SystemProblem for its own title.
        CharSequence title = problem.getType() == ScanItem.Type.AppProblem
                ? MonitorNotifications.getAppName(context, ((AppProblem) problem).getPackageName())
                : ((SystemProblem) problem).getTitle(context);
        // The dialog's icon is taken from the tapped row's ImageView, so it matches that row.
        new AlertDialog.Builder(context)
                .setIcon(icon.getDrawable())
                .setTitle(title)
                .setView(warnings)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
