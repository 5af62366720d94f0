/*
 * Connects DeviceBoosterFragment's annotated view fields and click handler to a given view tree.
 * The constructor looks up each id in source, casts the view and assigns it to the fragment's
 * package-private field. It also routes boost button clicks through a debouncing listener to
 * onBoostClicked. unbind reverses all of this, and a second call throws IllegalStateException.
 * Once unbound, the null fields make refreshTab's animatedComets check return early.
 */
package com.cm.security.anti.master.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.cm.security.anti.master.R;

public class DeviceBoosterFragment_ViewBinding implements Unbinder {
    private DeviceBoosterFragment target;
    /**
     * Kept so that unbind can detach the click listener after the fragment field has been nulled.
     */
    private View boostButtonView;

    /**
     * Required lookups fail with an exception when an id is missing from source, so the layout
     * must contain every id listed here.
     */
    public DeviceBoosterFragment_ViewBinding(final DeviceBoosterFragment target, View source) {
        this.target = target;
        target.animatedComets = Utils.findRequiredViewAsType(source, R.id.animated_comets, "field 'animatedComets'", ImageView.class);
        target.animatedWave = Utils.findRequiredViewAsType(source, R.id.animated_wave, "field 'animatedWave'", ImageView.class);
        target.actionBackground = Utils.findRequiredView(source, R.id.action_bg, "field 'actionBackground'");
        // One lookup serves both the field and the click handler, and its description names both
        // for the error message.
        View view = Utils.findRequiredView(source, R.id.boost_button, "field 'boostButton' and method 'onBoostClicked'");
        target.boostButton = Utils.castView(view, R.id.boost_button, "field 'boostButton'", ImageView.class);
        boostButtonView = view;
        // DebouncingOnClickListener lets a quick second click through only after the first has
        // been handled, which limits double boosts.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBoostClicked();
            }
        });
        target.lottieBoostStatus = Utils.findRequiredViewAsType(source, R.id.anim_boost_status, "field 'lottieBoostStatus'", LottieAnimationView.class);
        target.lottieRocket = Utils.findRequiredViewAsType(source, R.id.anim_rocket, "field 'lottieRocket'", LottieAnimationView.class);
        target.lottieCheckmark = Utils.findRequiredViewAsType(source, R.id.final_checkmark, "field 'lottieCheckmark'", LottieAnimationView.class);
        target.optimizationSize = Utils.findRequiredViewAsType(source, R.id.optimization_size, "field 'optimizationSize'", TextView.class);
        target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
        target.memCpuDetails = Utils.findRequiredViewAsType(source, R.id.mem_cpu_details, "field 'memCpuDetails'", LinearLayout.class);
        target.processes = Utils.findRequiredViewAsType(source, R.id.processes, "field 'processes'", TextView.class);
        target.appused = Utils.findRequiredViewAsType(source, R.id.appsused, "field 'appused'", TextView.class);
        target.appsfreed = Utils.findRequiredViewAsType(source, R.id.appsfreed, "field 'appsfreed'", TextView.class);
        target.ramperct = Utils.findRequiredViewAsType(source, R.id.ramperct, "field 'ramperct'", TextView.class);
        target.usedram = Utils.findRequiredViewAsType(source, R.id.usedram, "field 'usedram'", TextView.class);
        target.totalram = Utils.findRequiredViewAsType(source, R.id.totalram, "field 'totalram'", TextView.class);
    }

    public void unbind() {
        DeviceBoosterFragment target = this.target;
        // target being null marks that unbind has already run.
        if (target != null) {
            this.target = null;
            target.animatedComets = null;
            target.animatedWave = null;
            target.actionBackground = null;
            target.boostButton = null;
            target.lottieBoostStatus = null;
            target.lottieRocket = null;
            target.lottieCheckmark = null;
            target.optimizationSize = null;
            target.status = null;
            target.memCpuDetails = null;
            target.processes = null;
            target.appused = null;
            target.appsfreed = null;
            target.ramperct = null;
            target.usedram = null;
            target.totalram = null;
            // The listener holds the fragment, so removing it lets the fragment be released along
            // with the fields.
            boostButtonView.setOnClickListener(null);
            boostButtonView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
