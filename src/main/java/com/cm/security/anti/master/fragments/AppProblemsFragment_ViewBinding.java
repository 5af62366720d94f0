/*
 * ButterKnife binder for AppProblemsFragment. It assigns eight view fields from the inflated
 * layout and sends clicks on the wave image to onScanClicked through a debouncing listener. unbind
 * nulls those fields and removes the click listener.
 */
package com.cm.security.anti.master.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cm.security.anti.master.R;

public class AppProblemsFragment_ViewBinding implements Unbinder {
    private AppProblemsFragment target;
    /**
     * Kept so that unbind can detach the click listener set on it.
     */
    private View waveView;

    public AppProblemsFragment_ViewBinding(final AppProblemsFragment target, View source) {
        this.target = target;
        target.btScan = Utils.findRequiredViewAsType(source, R.id.btScan, "field 'btScan'", Button.class);
        target.tv_scan_status = Utils.findRequiredViewAsType(source, R.id.tv_scan_status, "field 'tv_scan_status'", TextView.class);
        target.actionBackground = Utils.findRequiredView(source, R.id.action_bg, "field 'actionBackground'");
        target.animatedComets = Utils.findRequiredViewAsType(source, R.id.animated_comets, "field 'animatedComets'", ImageView.class);

        // Looked up once as a plain View so it can take the listener, then cast for the field. The
        // description names both the field and the method so a lookup failure can report them.
        View wave = Utils.findRequiredView(source, R.id.animated_wave, "field 'animatedWave' and method 'onScanClicked'");
        target.animatedWave = Utils.castView(wave, R.id.animated_wave, "field 'animatedWave'", ImageView.class);
        this.waveView = wave;
        // DebouncingOnClickListener ignores further clicks that arrive in quick succession, so a
        // double tap opens the scan screen only once.
        this.waveView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onScanClicked();
            }
        });

        target.tv_monitor_title = Utils.findRequiredViewAsType(source, R.id.tv_monitor_title, "field 'tv_monitor_title'", TextView.class);
        target.btMonitorEnable = Utils.findRequiredViewAsType(source, R.id.btMonitorEnable, "field 'btMonitorEnable'", Button.class);
        target.btMonitorDisable = Utils.findRequiredViewAsType(source, R.id.btMonitorDisable, "field 'btMonitorDisable'", Button.class);

    }

    public void unbind() {
        AppProblemsFragment target = this.target;
        if (target != null) {
            this.target = null;
            target.btScan = null;
            target.tv_scan_status = null;
            target.actionBackground = null;
            target.animatedComets = null;
            target.animatedWave = null;
            target.tv_monitor_title = null;
            target.btMonitorEnable = null;
            target.btMonitorDisable = null;
            // Detaching the listener removes the view's reference to the fragment held through the
            // anonymous listener.
            this.waveView.setOnClickListener(null);
            this.waveView = null;
            return;
        }
        // Reached when unbind is called a second time.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
