/*
 * Plays a timed cooldown animation over a horizontal row of app icons, then hands off to an
 * interstitial ad. onCreate copies the app list and builds the adapter over the still-empty items
 * list. It then posts coolStep, which reposts itself every 500 ms and uses step as its counter.
 * The activity is the ReadyCallback, and its onReady leaves the screen. onDestroy drops any
 * pending step and unbinds the ad connection.
 */
package com.cm.security.anti.master.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.security.anti.master.R;
import com.cm.security.anti.master.adapters.ScanAppAdapter;
import com.cm.security.anti.master.fragments.CPUCoolerFragment;
import com.cm.security.anti.master.model.AppItem;

import java.util.ArrayList;
import java.util.List;

import org.fentavik.ads.services.SmartInterstitialConnection;
import org.fentavik.banner.ReadyCallback;
import org.fentavik.tracking.EventTracker;

/**
 * Cooldown screen: the apps CPUCoolerFragment listed go into the row one every 500 ms, then leave
 * it one by one. Once the row is empty the result is shown and an interstitial requested; when it
 * is done the screen returns to MainActivity.
 */
public class CpuCooldownActivity extends Activity implements ReadyCallback {
    List<AppItem> apps;
    /**
     * The list the adapter shows. coolStep changes it and then reports the exact position to the
     * adapter, which keeps the two in step.
     */
    List<AppItem> items = new ArrayList<>();
    ScanAppAdapter adapter;
    TextView statusText;
    SmartInterstitialConnection adsService;
    Handler handler = new Handler();
    /**
     * Counts every run that changed the row. With n apps it reaches n after the inserts and 2n
     * once the row is empty.
     */
    int step = 0;

    /**
     * Steps 0..n-1 insert app n at the end, the next n steps remove row 0, the last shows the
     * result and asks for the interstitial.
     */
    Runnable coolStep = new Runnable() {
        @Override
        public void run() {
            // With 3 apps, runs 0, 1 and 2 insert at positions 0, 1 and 2. Runs 3, 4 and 5 each
            // remove the head. The seventh run finds the row empty and shows the result. With an
            // empty app list, the first run goes straight to the result.
            if (step < apps.size()) {
                items.add(apps.get(step));
                // step equals the new item's index because every insert happens before any
                // removal.
                adapter.notifyItemInserted(step);
            } else if (!items.isEmpty()) {
                items.remove(0);
                adapter.notifyItemRemoved(0);
            } else {
                statusText.setText(R.string.cpu_temperature_is_good);
                adsService.show("CpuCooldown");
                // Returning without reposting ends the loop, and the screen then waits for
                // onReady.
                return;
            }
            step++;
            handler.postDelayed(this, 500);
        }
    };

    @Override
    public void onReady() {
        // Posting to the main looper keeps the navigation on the UI thread whichever thread calls
        // onReady.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(CpuCooldownActivity.this, MainActivity.class);
                // CLEAR_TOP together with SINGLE_TOP returns to a running MainActivity instead of
                // stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_cpu_cooldown);
        statusText = findViewById(R.id.cooldown_status);
        // A copy, so a reload of the fragment's list cannot change the row while it runs.
        apps = new ArrayList<>(CPUCoolerFragment.apps);
        adsService = new SmartInterstitialConnection(this, true);
        EventTracker.logEvent(this, "CpuCooldown");
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        adapter = new ScanAppAdapter(items);
        recyclerView.setAdapter(adapter);
        handler.postDelayed(coolStep, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the runnable keeps a pending step from touching views after the activity is
        // gone.
        handler.removeCallbacks(coolStep);
        adsService.unbind();
    }
}
