package com.cm.security.anti.master.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.b;
import butterknife.b.c_2;

import com.airbnb.lottie.LottieAnimationView;
import com.cm.security.anti.master.R;

public class DeviceBoosterFragment_ViewBinding implements Unbinder {
    private View boostButtonView;

    public DeviceBoosterFragment_ViewBinding(final DeviceBoosterFragment target, View source) {
        target.animatedComets = c_2.c(source, R.id.animated_comets, "field 'animatedComets'", ImageView.class);
        target.animatedWave = c_2.c(source, R.id.animated_wave, "field 'animatedWave'", ImageView.class);
        target.actionBackground = c_2.b(source, R.id.action_bg, "field 'actionBackground'");
        // The boost button is looked up once and used for both the field and the click listener.
        // boostButtonView keeps a reference to the view carrying the listener.
        View view = c_2.b(source, R.id.boost_button, "field 'boostButton' and method 'onBoostClicked'");
        target.boostButton = c_2.a(view, R.id.boost_button, "field 'boostButton'", ImageView.class);
        boostButtonView = view;
        view.setOnClickListener(new b() {
            @Override
            public void a(View view) {
                // Clicks go straight to onBoostClicked, which checks the booster flag itself.
                target.onBoostClicked();
            }
        });
        target.lottieBoostStatus = c_2.c(source, R.id.anim_boost_status, "field 'lottieBoostStatus'", LottieAnimationView.class);
        target.lottieRocket = c_2.c(source, R.id.anim_rocket, "field 'lottieRocket'", LottieAnimationView.class);
        target.lottieCheckmark = c_2.c(source, R.id.final_checkmark, "field 'lottieCheckmark'", LottieAnimationView.class);
        target.optimizationSize = c_2.c(source, R.id.optimization_size, "field 'optimizationSize'", TextView.class);
        target.status = c_2.c(source, R.id.status, "field 'status'", TextView.class);
        target.memCpuDetails = c_2.c(source, R.id.mem_cpu_details, "field 'memCpuDetails'", LinearLayout.class);
        target.processes = c_2.c(source, R.id.processes, "field 'processes'", TextView.class);
        target.appused = c_2.c(source, R.id.appsused, "field 'appused'", TextView.class);
        target.appsfreed = c_2.c(source, R.id.appsfreed, "field 'appsfreed'", TextView.class);
        target.ramperct = c_2.c(source, R.id.ramperct, "field 'ramperct'", TextView.class);
        target.usedram = c_2.c(source, R.id.usedram, "field 'usedram'", TextView.class);
        target.totalram = c_2.c(source, R.id.totalram, "field 'totalram'", TextView.class);
    }
}
