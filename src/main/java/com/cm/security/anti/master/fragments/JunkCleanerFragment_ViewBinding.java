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

public class JunkCleanerFragment_ViewBinding implements Unbinder {
  private JunkCleanerFragment target;
  private View cleanButtonView;

  public JunkCleanerFragment_ViewBinding(final JunkCleanerFragment junkCleanerFragment, View view) {
    this.target = junkCleanerFragment;
    junkCleanerFragment.animatedComets = Utils.findRequiredViewAsType(view, R.id.animated_comets, "field 'animatedComets'", ImageView.class);
    junkCleanerFragment.animatedWave = Utils.findRequiredViewAsType(view, R.id.animated_wave, "field 'animatedWave'", ImageView.class);
    junkCleanerFragment.junkCleanButtonBg = Utils.findRequiredView(view, R.id.action_bg, "field 'junkCleanButtonBg'");
    View cleanButton = Utils.findRequiredView(view, R.id.clean_button, "field 'cleanButton' and method 'onCleanClicked'");
    junkCleanerFragment.cleanButton = Utils.castView(cleanButton, R.id.clean_button, "field 'cleanButton'", ImageView.class);
    this.cleanButtonView = cleanButton;
    cleanButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view2) {
        junkCleanerFragment.onCleanClicked();
      }
    });
    junkCleanerFragment.animJunkCleanRequired = Utils.findRequiredViewAsType(view, R.id.anim_junk_clean_required, "field 'animJunkCleanRequired'", LottieAnimationView.class);
    junkCleanerFragment.animNoJunk = Utils.findRequiredViewAsType(view, R.id.anim_no_junk, "field 'animNoJunk'", LottieAnimationView.class);
    junkCleanerFragment.cacheProgress = Utils.findRequiredViewAsType(view, R.id.cache_progress_value, "field 'cacheProgress'", ImageView.class);
    junkCleanerFragment.tempProgress = Utils.findRequiredViewAsType(view, R.id.tmp_progress_value, "field 'tempProgress'", ImageView.class);
    junkCleanerFragment.residualProgress = Utils.findRequiredViewAsType(view, R.id.residual_progress_value, "field 'residualProgress'", ImageView.class);
    junkCleanerFragment.systemProgress = Utils.findRequiredViewAsType(view, R.id.system_progress_value, "field 'systemProgress'", ImageView.class);
    junkCleanerFragment.statusText = Utils.findRequiredViewAsType(view, R.id.junk_status_text, "field 'statusText'", TextView.class);
    junkCleanerFragment.junkDetails = Utils.findRequiredViewAsType(view, R.id.junk_details, "field 'junkDetails'", LinearLayout.class);
    junkCleanerFragment.cacheValue = Utils.findRequiredViewAsType(view, R.id.cache_value, "field 'cacheValue'", TextView.class);
    junkCleanerFragment.tempValue = Utils.findRequiredViewAsType(view, R.id.tmp_value, "field 'tempValue'", TextView.class);
    junkCleanerFragment.residualValue = Utils.findRequiredViewAsType(view, R.id.residual_value, "field 'residualValue'", TextView.class);
    junkCleanerFragment.systemValue = Utils.findRequiredViewAsType(view, R.id.system_value, "field 'systemValue'", TextView.class);
  }

  public void unbind() {
    JunkCleanerFragment junkCleanerFragment = this.target;
    if (junkCleanerFragment != null) {
      this.target = null;
      junkCleanerFragment.animatedComets = null;
      junkCleanerFragment.animatedWave = null;
      junkCleanerFragment.junkCleanButtonBg = null;
      junkCleanerFragment.cleanButton = null;
      junkCleanerFragment.animJunkCleanRequired = null;
      junkCleanerFragment.animNoJunk = null;
      junkCleanerFragment.cacheProgress = null;
      junkCleanerFragment.tempProgress = null;
      junkCleanerFragment.residualProgress = null;
      junkCleanerFragment.systemProgress = null;
      junkCleanerFragment.statusText = null;
      junkCleanerFragment.junkDetails = null;
      junkCleanerFragment.cacheValue = null;
      junkCleanerFragment.tempValue = null;
      junkCleanerFragment.residualValue = null;
      junkCleanerFragment.systemValue = null;
      this.cleanButtonView.setOnClickListener(null);
      this.cleanButtonView = null;
      return;
    }
    throw new IllegalStateException("Bindings already cleared.");
  }
}
